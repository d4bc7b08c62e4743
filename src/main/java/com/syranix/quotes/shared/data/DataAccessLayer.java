/*
 * Source of a collection and its articles, answers, tags and backgrounds, keyed by application id.
 * QuotesApp installs a subclass in setDataAccessLayer and calls getCollection, then
 * getCollectionArticles when a collection exists.
 */
package com.syranix.quotes.shared.data;

import android.content.Context;

import com.syranix.quotes.shared.model.Answer;
import com.syranix.quotes.shared.model.Article;
import com.syranix.quotes.shared.model.Background;
import com.syranix.quotes.shared.model.Collection;
import com.syranix.quotes.shared.model.Tag;

import java.util.List;

/**
 * Where the quotes apps read their collections from.
 */
public abstract class DataAccessLayer {

    /**
     * QuotesApp treats a null result as no collection and does not ask for its articles.
     */
    public abstract Collection getCollection(Context context, String applicationId);

    public abstract List<Background> getBackgroundsBySetName(Context context, String applicationId);

    /**
     * QuotesApp iterates the result, so for an existing collection it must be a list, possibly
     * empty.
     */
    public abstract List<Article> getCollectionArticles(Context context, String applicationId);

    public abstract List<Answer> getCollectionAnswers(Context context, String applicationId);

    public abstract List<String> getCollectionTags(Context context, String applicationId);

    public abstract List<Tag> getTagsByArticle(Context context, String applicationId);
}
