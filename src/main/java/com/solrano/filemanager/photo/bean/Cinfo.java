/*
 * Pairs a title and key with remote and local paths, including a local preview path, for one item.
 */
package com.solrano.filemanager.photo.bean;

import java.io.Serializable;

public class Cinfo implements Serializable {
	private static final long serialVersionUID = 6695579774140677164L;
	public String title;
	public String key;
	public String http_path;
	public String local_path;
	public String local_prevpath;
	public String http_actpath;
}
