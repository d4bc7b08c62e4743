/*
 * A quote with its text, title, category, type, media urls and vote counts, plus a back reference
 * to its collection. isImage and getMediaResourceName derive what the reader needs to display and
 * share the picture.
 */
package com.syranix.quotes.shared.model;

/**
 * A quote: text ("T") or image ("I") article of a collection.
 */
public class Article {

    private String id;
    private String title;
    private String text;
    private String category;
    /**
     * Only "I" counts as an image; any other value, null included, is treated as text by isImage.
     */
    private String type;
    private String mediaUrl;
    private String thumbUrl;
    /**
     * Joined with the id into the pointer that Collection and NavigationCollHelper use to find an
     * article's place.
     */
    private String updateTime;
    private int votesSum;
    private int votesCount;
    private int sentTimes;
    /**
     * Set by QuotesApp when the collection loads.
     */
    private Collection collection;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVotesSum(int votesSum) {
        this.votesSum = votesSum;
    }

    public void setVotesCount(int votesCount) {
        this.votesCount = votesCount;
    }

    public void setSentTimes(int sentTimes) {
        this.sentTimes = sentTimes;
    }

    public Collection getCollection() {
        return collection;
    }

    public void setCollection(Collection collection) {
        this.collection = collection;
    }

    public boolean isImage() {
        // Calling equals on the constant keeps a null type from throwing.
        return "I".equals(type);
    }

    /**
     * File name of the media url without its extension, e.g. "quote_1" for
     * "http://host/img/quote_1.jpg", so that a bundled drawable of that name can stand for it;
     * "" when there is no media url.
     */
    public String getMediaResourceName() {
        if (mediaUrl == null || mediaUrl.equals("")) {
            return "";
        }
        // With no slash, lastIndexOf gives -1 and the whole url is kept; a url ending in "/" gives
        // "".
        String name = mediaUrl.substring(mediaUrl.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // Only a dot after the first character is cut, so ".hidden" stays ".hidden" and "quote"
        // without a dot stays "quote".
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
