/*
 * Represents one pending notification and persists it in SharedPreferences under keys built from
 * the app's package name plus a fixed suffix. An instance is built from an Article or field by
 * field, then saveNotif writes every field in one commit, loadNotif fills an existing instance
 * from the same keys and deleteNotif removes them. isANotifValid decides whether the content is
 * usable. The type drives navigation: collection opens the random quotes screen with extras, and
 * anything else opens the splash screen without them.
 */
package com.syranix.pandevida.model.notifications;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.syranix.pandevida.app.StandAloneApp;
import com.syranix.pandevida.screens.RandomQuotesStandAlone;
import com.syranix.pandevida.screens.SplashScreenStandAlone;
import com.syranix.quotes.shared.model.Article;

public class NotifRandomQuotes {
	private String mAppId;
	/**
	 * Icon resource id; isANotifValid rejects 0 or negative values.
	 */
	private int mResIconId;
	private String mArticleId;
	private String mArticleType;
	private String mTitle;
	private String mText;
	private String mMediaResName;
	private String mThumbUrl;
	private String mMediaUrl;
	private NotifType mType;
	
	/**
	 * Leaves every field null or 0, so the instance is usable only after loadNotif or the setters
	 * fill it.
	 */
	public NotifRandomQuotes() {
		super();
	}
	
	public NotifRandomQuotes(String anAppId, int aResIconId, String anArticleId,
			String aArticleType, String aTitle, String aText,
			String aMediaResName, String aThumbUrl, String aMediaUrl,
			NotifType aType) {
		super();
		this.mAppId = anAppId;
		this.mResIconId = aResIconId;
		this.mArticleId = anArticleId;
		this.mArticleType = aArticleType;
		this.mTitle = aTitle;
		this.mText = aText;
		this.mMediaResName = aMediaResName;
		this.mThumbUrl = aThumbUrl;
		this.mMediaUrl = aMediaUrl;
		this.mType = aType;
	}
	
	/**
	 * Takes the app id and title from the article's collection and the rest from the article
	 * itself, and always sets the type to collection. Carriage returns are stripped from the text,
	 * so "a\r\nb" becomes "a\nb". The article, its collection and its text must be non-null, or
	 * this throws.
	 */
	public NotifRandomQuotes(Article anArticle, int aResIconId) {
		this.mAppId = anArticle.getCollection().getId();
		this.mResIconId = aResIconId;
		this.mArticleId = anArticle.getId();
		this.mArticleType = anArticle.getType();
		this.mTitle = anArticle.getCollection().getTitle();
		this.mText = anArticle.getText().replaceAll("\\r", "");
		this.mMediaResName = anArticle.getMediaResourceName();
		this.mMediaUrl = anArticle.getMediaUrl();
		this.mThumbUrl = anArticle.getThumbUrl();
		this.mType = NotifType.collection;
	}

	public String getAppId() {
		return mAppId;
	}

	public void setAppId(String mAppId) {
		this.mAppId = mAppId;
	}

	public int getResIconId() {
		return mResIconId;
	}

	public void setResIconId(int anIconId) {
		this.mResIconId = anIconId;
	}

	public String getArticleId() {
		return mArticleId;
	}

	public void setArticleId(String anArticleId) {
		this.mArticleId = anArticleId;
	}

	public String getArticleType() {
		return mArticleType;
	}

	public void setArticleType(String mArticleType) {
		this.mArticleType = mArticleType;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String aTitle) {
		this.mTitle = aTitle;
	}

	public String getText() {
		return mText;
	}

	public void setText(String aText) {
		this.mText = aText;
	}

	/**
	 * An empty string counts as absent, the same as null.
	 */
	public boolean hasMediaResName() {
		return (getMediaResName() != null && !getMediaResName().equals(""));
	}
	
	public String getMediaResName() {
		return mMediaResName;
	}

	public void setMediaResName(String aMediaResName) {
		this.mMediaResName = aMediaResName;
	}

	public String getThumbUrl() {
		return mThumbUrl;
	}

	public void setThumbUrl(String aThumbUrl) {
		this.mThumbUrl = aThumbUrl;
	}

	public String getMediaUrl() {
		return mMediaUrl;
	}

	public void setMediaUrl(String aMediaUrl) {
		this.mMediaUrl = aMediaUrl;
	}

	public NotifType getType() {
		return mType;
	}

	public void setType(NotifType mType) {
		this.mType = mType;
	}
	
	public Class<? extends Activity> getToActivity() {
		return ((getType() == NotifType.collection) ? 
				RandomQuotesStandAlone.class : SplashScreenStandAlone.class);
	}
	
	/**
	 * Returns true exactly when getToActivity picks the collection screen.
	 */
	public boolean toActivityNeedsExtras() {
		return (getType() == NotifType.collection);
	}
	
	/**
	 * Requires a non-empty title and a positive icon id; non-empty text is also required, but only
	 * when the article type is exactly "T". For example, type "T" with empty text fails, while a
	 * null type with empty text passes. A null aNotif throws.
	 */
	public static boolean isANotifValid(NotifRandomQuotes aNotif) {
		return (aNotif.getTitle() != null && !aNotif.getTitle().equals("")
						&& aNotif.getResIconId() > 0
						&& ((aNotif.getArticleType() == null
								|| !aNotif.getArticleType().equals("T"))
							|| (aNotif.getText() != null && !aNotif.getText().equals(""))));
	}
	
	public static enum NotifType {
		collection, generic;
		
		/**
		 * Compares s against the constant names. An unknown string gives null, and a null s throws
		 * NullPointerException.
		 */
		public static NotifType getTypeByString(String s) {
			return ((s.equals(collection.toString())) 
					? collection : (s.equals(generic.toString())) ? generic : null);
		}

		/**
		 * Defers to the enum name, which is the text that getTypeByString matches and that
		 * saveNotif stores.
		 */
		@Override
		public String toString() {
			return super.toString();
		}
	}
	
	/**
	 * Overwrites this instance's fields and returns the instance itself. Missing string keys
	 * become null, a missing icon falls back to the app's icon id, and a missing type reads as
	 * generic. A stored type string that matches neither constant leaves the type null.
	 */
	public NotifRandomQuotes loadNotif(SharedPreferences preferences) {
		StandAloneApp app = StandAloneApp.getInstance();
		// Every key is this prefix plus a suffix, and saveNotif and deleteNotif build the same
		// keys, so the three methods must stay in step.
		String package_name = StandAloneApp.getContext().getPackageName();
		
		String default_value = null;
		
		// Load data from shared preferences
		this.setAppId(preferences.getString(package_name + "_NOTIF_APPID", default_value));
		this.setResIconId(preferences.getInt(package_name + "_NOTIF_ICON_ID", app.getAppResIconId()));
		this.setArticleId(preferences.getString(package_name + "_NOTIF_ARTICLEID", default_value));
		this.setArticleType(preferences.getString(package_name + "_NOTIF_ARTICLETYPE", default_value));
		this.setTitle(preferences.getString(package_name + "_NOTIF_TITLE", default_value));
		this.setText(preferences.getString(package_name + "_NOTIF_TEXT", default_value));
		this.setMediaResName(preferences.getString(package_name + "_NOTIF_MEDIARESNAME", default_value));
		this.setThumbUrl(preferences.getString(package_name + "_NOTIF_THUMBURL", default_value));
		this.setMediaUrl(preferences.getString(package_name + "_NOTIF_MEDIAURL", default_value));
		this.setType(NotifType.getTypeByString(preferences.getString(package_name + "_NOTIF_TYPE", 
				NotifType.generic.toString())));
		
		return this;
	}
	
	/**
	 * Removes the same ten keys that saveNotif writes, all in one commit, so a later loadNotif
	 * sees only defaults.
	 */
	public void deleteNotif(SharedPreferences preferences) {
		String package_name = StandAloneApp.getContext().getPackageName();
		
		// Delete data from Shared Preferences
		Editor editPrefs = preferences.edit();
		editPrefs.remove(package_name + "_NOTIF_APPID");
		editPrefs.remove(package_name + "_NOTIF_ICON_ID");
		editPrefs.remove(package_name + "_NOTIF_ARTICLEID");
		editPrefs.remove(package_name + "_NOTIF_ARTICLETYPE");
		editPrefs.remove(package_name + "_NOTIF_TITLE");
		editPrefs.remove(package_name + "_NOTIF_TEXT");
		editPrefs.remove(package_name + "_NOTIF_MEDIARESNAME");
		editPrefs.remove(package_name + "_NOTIF_THUMBURL");
		editPrefs.remove(package_name + "_NOTIF_MEDIAURL");
		editPrefs.remove(package_name + "_NOTIF_TYPE");
		editPrefs.commit();
	}
	
	/**
	 * Stages all ten values on one editor and commits them together.
	 */
	public void saveNotif(SharedPreferences preferences) {
		String package_name = StandAloneApp.getContext().getPackageName();
		
		// Save data to Shared Preferences
		Editor editPrefs = preferences.edit();
		editPrefs.putString(package_name + "_NOTIF_APPID", this.getAppId());
		editPrefs.putInt(package_name + "_NOTIF_ICON_ID", this.getResIconId());
		editPrefs.putString(package_name + "_NOTIF_ARTICLEID", this.getArticleId());
		editPrefs.putString(package_name + "_NOTIF_ARTICLETYPE", this.getArticleType());
		editPrefs.putString(package_name + "_NOTIF_TITLE", this.getTitle());
		editPrefs.putString(package_name + "_NOTIF_TEXT", this.getText());
		editPrefs.putString(package_name + "_NOTIF_MEDIARESNAME", this.getMediaResName());
		editPrefs.putString(package_name + "_NOTIF_THUMBURL", this.getThumbUrl());
		editPrefs.putString(package_name + "_NOTIF_MEDIAURL", this.getMediaUrl());
		// getType() must be non-null here, or this line throws; a type loaded from an unrecognised
		// string is null.
		editPrefs.putString(package_name + "_NOTIF_TYPE", this.getType().toString());
		editPrefs.commit();
	}
}
