/*
 * Holds one application's settings as public strings, such as locale, title, type, layout, API
 * credentials, theme and bundle identifiers. Every field is public and may be null until init() is
 * called.
 */
package com.syranix.pandevida.io.model;

public class UpdateAppDetails {

	// APPLICATIONS
	public String locale;
	public String applicationTitle;
	public String applicationType;
	public String imageLayout;
	public String facebookId;
	public String canvasurl;
	public String action;
	public String api_key;
    public String api_secret;
	public String hashtag;
	public String photoSet;
	public String iconSet;
	public String article;
	public String item;
	public String keywords;
	public String bundleDisplay;
	public String bundleId;
	public String theme;
	public String backgroundSet;
	public String friendlyUrlName;
	public String applicationId;
	
	/**
	 * Blanks every field except applicationId, which keeps whatever value it already had (null on
	 * a new object). A caller that relies on init() must set applicationId itself.
	 */
	public void init() {
		this.locale = "";
		this.applicationTitle = "";
		this.applicationType = "";
		this.imageLayout = "";
		this.facebookId = "";
		this.canvasurl = "";
		this.action = "";
		this.api_key = "";
		this.api_secret = "";
		this.hashtag = "";
		this.photoSet = "";
		this.iconSet = "";
		this.article = "";
		this.item = "";
		this.keywords = "";
		this.bundleDisplay = "";
		this.bundleId = "";
		this.theme = "";
		this.backgroundSet = "";
		this.friendlyUrlName = "";
	}
	
}
