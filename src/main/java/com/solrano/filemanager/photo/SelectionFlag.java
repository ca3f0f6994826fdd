package com.solrano.filemanager.photo;

/**
 * Class SelectionFlag is used as a flag of whether something is selected
 * 
 */
public class SelectionFlag {
	/**
	 * Starts false. Nothing here sets it back once select has run.
	 */
	public boolean selected = false;

	/**
	 * @Function: select
	 * @Description: method to set the flag as selected
	 */
	public void select() {
		this.selected = true;
	}
}
