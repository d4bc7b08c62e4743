/*
 * Pairs a background set name with a path; init() blanks both.
 */
package com.syranix.pandevida.io.model;

public class UpdateBackgroundsDetails {
	
	public String setName;
	public String path;
	
	public void init() {
		setName = "";
		path = "";
	}

}
