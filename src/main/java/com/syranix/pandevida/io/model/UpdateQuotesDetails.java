/*
 * Holds one quote record as public strings plus a tags array, covering text, authorship, media
 * URLs, category and order.
 */
package com.syranix.pandevida.io.model;

public class UpdateQuotesDetails{
	public String text;
	public String type;
	public String imageUrl;
	public String id;
	public String updateTime;
	public String author;
	public String source;
	public String applicationId;
	public String category;
	public String order;
	public String imagePostUrl;
	public String thumbUrl;
	public String[] tags;
	/**
	 * Empties every string field but leaves tags as it was, so tags stays null on a new object.
	 */
	public void init() {
		text = "";
		imageUrl = "";
		id ="";
		updateTime = "";
		author = "";
		source = "";
		applicationId = "";
		type = "";
		category = "";
		order = "";
		imagePostUrl = "";
		this.thumbUrl = "";
	}

}
