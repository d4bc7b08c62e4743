/*
 * Collection of one app's quotes together with settings such as theme, hashtag and locale. It
 * holds the ordered article list. getArticle finds an article by id, and
 * getArticlePointedNextPosition finds the position after the article with a given pointer, which
 * NavigationCollHelper.nextArticle uses to move through the list.
 */
package com.syranix.quotes.shared.model;

import com.syranix.quotes.shared.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A collection of quotes (one app's content) with its configuration.
 */
public class Collection {

    private String id;
    private String title;
    private String theme;
    private String backgroundSet;
    private String checkoutText;
    private String hashTag;
    private String locale;
    private String facebookAppId;
    private String article;
    private String item;
    private String icon;
    private String bundleId;
    private String bundleDisplay;
    private String friendlyUrlName;
    /**
     * Starts as an empty list so getArticles is non-null before setArticles; setArticles replaces
     * the list rather than copying it.
     */
    private List<Article> articles = new ArrayList<Article>();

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

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setBackgroundSet(String backgroundSet) {
        this.backgroundSet = backgroundSet;
    }

    public void setCheckoutText(String checkoutText) {
        this.checkoutText = checkoutText;
    }

    public String getHashTag() {
        return hashTag;
    }

    public void setHashTag(String hashTag) {
        this.hashTag = hashTag;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setBundleDisplay(String bundleDisplay) {
        this.bundleDisplay = bundleDisplay;
    }

    public void setFriendlyUrlName(String friendlyUrlName) {
        this.friendlyUrlName = friendlyUrlName;
    }

    public List<Article> getArticles() {
        return articles;
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }

    /**
     * The article with that id, or null.
     */
    public Article getArticle(String articleId) {
        // Linear scan where the first match wins; equals is called on each article's id, so every
        // id must be non-null.
        for (Article art : articles) {
            if (art.getId().equals(articleId)) {
                return art;
            }
        }
        return null;
    }

    /**
     * Position of the article after the one with that pointer (update time and id joined),
     * wrapping to 0 after the last; 0 when no article has it.
     */
    public int getArticlePointedNextPosition(long pointer) {
        // Scans in list order and compares the joined pointer of each article, so with duplicate
        // pointers the first wins. An empty list skips the loop and returns 0.
        for (int i = 0; i < articles.size(); i++) {
            Article art = articles.get(i);
            if (Utils.fromTwoStringToALong(art.getUpdateTime(), art.getId()) == pointer) {
                // With 3 articles and a match at index 2, (2+1)%3 = 0 wraps to the first.
                return (i + 1) % articles.size();
            }
        }
        // An unknown pointer, such as 0 on a first read, starts from the first article.
        return 0;
    }
}
