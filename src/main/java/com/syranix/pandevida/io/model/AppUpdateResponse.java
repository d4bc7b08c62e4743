/*
 * Holds one update payload in public fields: quote and answer maps keyed by string, photo and
 * asset string arrays, and arrays of application and background records. The helper methods only
 * test whether data is present and count it.
 */
package com.syranix.pandevida.io.model;

import java.util.Map;

public class AppUpdateResponse{
	
	public Map<String, UpdateQuotesDetails> quotes;
	public String[] photos;
	public String[] assets;
	public UpdateAppDetails[] applications;
	public Map<String, UpdateAnswersDetails> answers;
	public UpdateBackgroundsDetails[] backgrounds;
	
	// --------------------------------------------------------------------------------------------
 	// Methods
	// --------------------------------------------------------------------------------------------
	
	public boolean hasConfigData(){ return this.applications != null && this.applications.length > 0 && this.applications[0] != null; }
	
	public boolean hasQuotes() { return this.quotes != null && !this.quotes.isEmpty(); } 
	/**
	 * Counts the map's values, which equals its number of keys; a null map gives 0 rather than an
	 * exception.
	 */
	public int getNumberOfQuotes() { return (this.quotes != null && this.quotes.values() != null) ? this.quotes.values().size() : 0; };
	
}
