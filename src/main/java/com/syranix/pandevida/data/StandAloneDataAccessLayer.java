/*
 * Builds the shared model objects that the DataAccessLayer contract asks for out of rows returned
 * by a DbRQuotesHelper. Each query method asks the helper for a map or a list of maps keyed by
 * column name and copies chosen keys into the setters of Collection, Background, Article, Answer
 * or Tag. The class is a lazily created singleton, and the helper it holds is static, so all
 * callers share one database helper. UpdateBBDD is the one write path: it hands a server update
 * response to the helper and then reports an analytics event.
 */
package com.syranix.pandevida.data;

import android.content.Context;

import com.syranix.pandevida.app.StandAloneApp;
import com.syranix.pandevida.io.model.AppUpdateResponse;
import com.syranix.quotes.shared.data.DataAccessLayer;
import com.syranix.quotes.shared.model.Answer;
import com.syranix.quotes.shared.model.Article;
import com.syranix.quotes.shared.model.Background;
import com.syranix.quotes.shared.model.Collection;
import com.syranix.quotes.shared.model.Tag;
import com.syranix.quotes.shared.model.analytics.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StandAloneDataAccessLayer
        extends DataAccessLayer {

        private static StandAloneDataAccessLayer myStandAloneDataAccessLayer = null;
        /**
         * Static and set only by the constructor, so it stays null until getInstance has run once.
         */
        private static DbRQuotesHelper myDbHelper;

        private StandAloneDataAccessLayer(Context appContext) {
                super();
                myDbHelper = DbRQuotesHelper.getInstance(appContext);
        }

    /**
     * Only the context given on the first call is used; later calls return the existing instance
     * and ignore their argument.
     */
    public static DataAccessLayer getInstance(Context appContext) {
        if (myStandAloneDataAccessLayer == null) {
            myStandAloneDataAccessLayer = new StandAloneDataAccessLayer(appContext);

        }
        return myStandAloneDataAccessLayer;
    }

        public DbRQuotesHelper getDbOpenHelper() {
                return myDbHelper;
        }

        /**
         * Reports the helper's own readiness flag; no state is kept in this class.
         */
        public boolean isDDBBReady() {
                return getDbOpenHelper().isReady();

        }

        @Override
        public Collection getCollection(Context context, String applicationId) {
                // Stays null when the helper returns no config map for the id, and the caller then
                // gets null back.
                Collection col = null;
                Map<String, String> map = getDbOpenHelper().getConfigData(applicationId);
                if (map != null) {
                        col = new Collection();
                        // Each key fills one field, and a key absent from the map leaves that
                        // field null. The collection id comes from facebookApplicationId, a
                        // different key from FACEBOOK_ID, which fills the Facebook app id below.
                        col.setId(map.get("facebookApplicationId"));
                        col.setTitle(map.get("applicationTitle"));
                        col.setTheme(map.get("THEME"));
                        col.setBackgroundSet(map.get("BACKGROUND_SET"));
                        col.setCheckoutText(map.get("checkOutText"));
                        col.setHashTag(map.get("hashtag"));
                        col.setLocale(map.get("LOCALE"));
                        col.setFacebookAppId(map.get("FACEBOOK_ID"));
                        col.setArticle(map.get("ARTICLE"));
                        col.setItem(map.get("ITEM"));
                        col.setIcon(map.get("attachmentImage"));
                        col.setBundleId(map.get("BUNDLE_ID"));
                        col.setBundleDisplay(map.get("BUNDLE_DISPLAY"));
                        col.setFriendlyUrlName(map.get("FRIENDLY_URL_NAME"));
                }
                return col;
        }

        @Override
        public List<Background> getBackgroundsBySetName(Context context,
                                                        String applicationId) {
                List<Background> list = new ArrayList<Background>();
                // Each row gives one Background with its set name and path, and an empty row list
                // gives an empty result list rather than null.
                ArrayList<Map<String, String>> backgroundMapList = getDbOpenHelper().getBackgroundsBySetName(applicationId);
                Background back = null;
                for (Map<String, String> map : backgroundMapList) {
                        back = new Background();
                        back.setSetName(map.get("SET_NAME"));
                        back.setExternalPath(map.get("PATH"));
                        list.add(back);
                }

                return list;
        }

        @Override
        public List<Article> getCollectionArticles(Context context, String applicationId) {
                ArrayList<Map<String, String>> quoteList = getDbOpenHelper().getArticlesByAppId(applicationId);
                return fromMapToArticles(quoteList);
        }

        /**
         * Shared mapping from article rows: source becomes the title, quote the text and author
         * the category.
         */
        private List<Article> fromMapToArticles(ArrayList<Map<String, String>> quoteList) {
                List<Article> list = new ArrayList<Article>();
                Article article = null;
                for (Map<String, String> map : quoteList) {
                        article = new Article();
                        article.setId(map.get("id"));
                        article.setTitle(map.get("source"));
                        article.setText(map.get("quote"));
                        article.setCategory(map.get("author"));
                        article.setType(map.get("TYPE"));
                        article.setMediaUrl(map.get("imageurl"));
                        article.setThumbUrl(map.get("THUMBURL"));
                        article.setUpdateTime(map.get("UPDATE_TIME"));
                        // The three counter columns must hold integer text: "12" gives 12, while a
                        // missing key (null) or non-numeric text makes Integer.valueOf throw
                        // NumberFormatException, and no list is returned.
                        article.setVotesSum(Integer.valueOf(map.get("VOTES_SUM")));
                        article.setVotesCount(Integer.valueOf(map.get("VOTES_COUNT")));
                        article.setSentTimes(Integer.valueOf(map.get("SENT_TIMES")));
                        list.add(article);
                }
                return list;
        }

        @Override
        public List<Answer> getCollectionAnswers(Context context,
                                                 String applicationId) {
                List<Answer> list = new ArrayList<Answer>();
                ArrayList<Map<String, String>> answerList = getDbOpenHelper().getAnswersByAppId(applicationId);
                Answer ans = null;
                for (Map<String, String> map : answerList) {
                        ans = new Answer();
                        ans.setId(map.get("id"));
                        // quote_id is copied as the answer's article id, which ties each answer to
                        // an article.
                        ans.setArticleId(map.get("quote_id"));
                        ans.setTitle(map.get("source"));
                        ans.setText(map.get("quote"));
                        ans.setAuthor(map.get("author"));
                        ans.setMediaUrl(map.get("imageurl"));
                        list.add(ans);
                }

                return list;
        }

        @Override
        public List<String> getCollectionTags(Context context, String applicationId) {
                List<String> list = new ArrayList<String>();
                ArrayList<Map<String, String>> tagList = getDbOpenHelper().getCollTagsByAppId(applicationId);
                for (Map<String, String> map : tagList) {
                        // Only the tag column is kept, in row order, and tags repeated across rows
                        // are kept as well.
                        list.add(map.get("tag"));
                }
                return list;
        }

        @Override
        public List<Tag> getTagsByArticle(Context context, String applicationId) {
                List<Tag> list = new ArrayList<Tag>();
                ArrayList<Map<String, String>> tagsList = getDbOpenHelper().getTagsByAppId(applicationId);
                Tag tag = null;
                for (Map<String, String> map : tagsList) {
                        tag = new Tag();
                        // Unlike getCollectionTags, each Tag here keeps the application id and
                        // quote id it belongs to.
                        tag.setAppId(map.get("application_id"));
                        tag.setQuoteId(map.get("quote_id"));
                        tag.setTag(map.get("tag"));
                        list.add(tag);
                }

                return list;
        }

        public boolean UpdateBBDD(AppUpdateResponse appUpdateResponse, boolean isFirstUpdate) {
                boolean bResult;
                // The helper's result is returned unchanged, but the analytics event below is sent
                // whether the update succeeded or failed.
                bResult = getDbOpenHelper().updateBBDD(appUpdateResponse, isFirstUpdate);

                StandAloneApp app = StandAloneApp.getInstance();
                // Needs StandAloneApp's tracker helper to be available, since the event is built
                // from its tracker and analytics label.
                Event mAnalyticalEvent = new Event(app.getTrackerHelper().getTracker(),
                        app.getAnalyticsLabel());
                mAnalyticalEvent.sendUpdateBBDD();

                return bResult;
        }

        public String[] getWidgetQuote(Context context, String applicationId) {
                // Returns the helper's array as it is, with no conversion to a model type.
                return getDbOpenHelper().getWidgetRandom(applicationId);
        }

}
