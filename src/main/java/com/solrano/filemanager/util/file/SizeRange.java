/*
 * Holds a low and a high long bound, both zero until set.
 */
package com.solrano.filemanager.util.file;

public class SizeRange
{
	public long low;
	public long high;
	
	public SizeRange()
	{		
	}
}
