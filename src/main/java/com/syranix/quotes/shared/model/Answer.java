/*
 * Data holder for an answer, filled through setters only; it names its article by id.
 */
package com.syranix.quotes.shared.model;

/**
 * An answer to an article.
 */
public class Answer {

    private String id;
    /**
     * Id of the article it answers, held as a string rather than as an Article reference.
     */
    private String articleId;
    private String title;
    private String text;
    private String author;
    private String mediaUrl;

    public void setId(String id) {
        this.id = id;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }
}
