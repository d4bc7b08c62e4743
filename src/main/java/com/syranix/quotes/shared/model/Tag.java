/*
 * Data holder that links a tag string to a quote id within an app, filled through setters only.
 */
package com.syranix.quotes.shared.model;

/**
 * A tag of a quote.
 */
public class Tag {

    private String appId;
    private String quoteId;
    private String tag;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setQuoteId(String quoteId) {
        this.quoteId = quoteId;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
