/*
 * Links a tag string to a quote id and an application id; init() blanks all three.
 */
package com.syranix.pandevida.io.model;

public class UpdateTagsDetails {

	public String application_id;
	public String quote_id;
	public String tag;
	
	public void init() {
		this.application_id = "";
		this.quote_id = "";
		this.tag = "";
	}
}
