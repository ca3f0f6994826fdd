/*
 * Wraps a list of Cinfo records in one serializable object.
 */
package com.solrano.filemanager.photo.bean;

import java.io.Serializable;
import java.util.List;

public class CList implements Serializable {
	private static final long serialVersionUID = -2392920643506644718L;
	public List<Cinfo> list;
}
