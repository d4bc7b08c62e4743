/*
 * Holds one answer record as six public strings; init() sets all of them to empty strings so none
 * of them reads as null.
 */
package com.syranix.pandevida.io.model;

public class UpdateAnswersDetails {
	
	public String text;
	public String imageUrl;
	public String id;
	public String author;
	public String source;
	public String quoteId;
	
	public void init() {
		this.text = "";
		this.imageUrl = "";
		this.id = "";
		this.author = "";
		this.source = "";
		this.quoteId = "";
	}

}
