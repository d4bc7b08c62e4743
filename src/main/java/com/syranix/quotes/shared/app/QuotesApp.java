/*
 * Base application that keeps its state in static fields, so any instance, even one Android never
 * attached, sees the same data. onCreate resets that state, opens the preferences and lets the
 * subclass install its data access layer and tracker. The active collection is loaded lazily for
 * the selected app id and cached until reloadActiveCollection. NavigationCollHelper holds the
 * reader's place in that collection. A background flag is set by checkIfAppIsGoingToBackground on
 * a stop and consumed once by AppCameFromBackground.
 */
package com.syranix.quotes.shared.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.syranix.quotes.shared.data.DataAccessLayer;
import com.syranix.quotes.shared.model.Article;
import com.syranix.quotes.shared.model.Collection;
import com.syranix.quotes.shared.themes.ThemeFactory;
import com.syranix.quotes.shared.utils.TrackerHelper;
import com.syranix.quotes.shared.utils.Utils;

import java.util.List;

/**
 * Base application of the quotes apps. Subclasses hand out an instance that Android never
 * attaches, so all state lives in static fields set up in onCreate of the real application.
 */
public abstract class QuotesApp extends Application {

    /**
     * Set only in onCreate; getContext returns null before that.
     */
    private static Context myContext;
    protected static SharedPreferences myQuotesAppPrefs;
    /**
     * Cache of the loaded collection; null means not loaded yet or not found, and either way the
     * next getActiveCollection asks the data access layer again.
     */
    protected static Collection activeCollection;
    protected static DataAccessLayer myDataAccessLayer;
    protected static TrackerHelper myTrackerHelper;
    /**
     * Replaced in onCreate, which drops any reading position held before it.
     */
    private static NavigationCollHelper myNavigationCollHelper = new NavigationCollHelper();
    private static String appIdSelected;
    private static String categorySelected = "";
    private static boolean wentToBackground = false;

    @Override
    public void onCreate() {
        super.onCreate();
        myContext = this;
        // Package name plus "_preferences" is the same file Android's default shared preferences
        // use.
        myQuotesAppPrefs = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
        activeCollection = null;
        myNavigationCollHelper = new NavigationCollHelper();
        // Until the subclass sets myDataAccessLayer, getActiveCollection returns null without
        // querying.
        setDataAccessLayer();
        setTrackerHelper();
    }

    protected abstract void setDataAccessLayer();

    protected abstract void setTrackerHelper();

    public abstract String getAnalyticsLabel();

    public abstract String getManifestMetadata(String argKey);

    public static Context getContext() {
        return myContext;
    }

    public String getAppIdSelected() {
        return appIdSelected;
    }

    public void setAppIdSelected(String appId) {
        appIdSelected = appId;
    }

    public String getMainAppId() {
        return getManifestMetadata("MAIN_APP_ID");
    }

    public String getHashtag() {
        Collection coll = getActiveCollection();
        // An empty string, not null, when no collection is loaded.
        return coll != null ? coll.getHashTag() : "";
    }

    public DataAccessLayer getDataAccessLayer() {
        return myDataAccessLayer;
    }

    public TrackerHelper getTrackerHelper() {
        return myTrackerHelper;
    }

    /**
     * Loads the collection of the selected app id, with its articles, the first time it is asked
     * for; null when the data access layer has no such collection.
     */
    public synchronized Collection getActiveCollection() {
        if (activeCollection == null && myDataAccessLayer != null) {
            String appId = getAppIdSelected();
            // The collection query comes first; articles are fetched only when it exists, so a
            // missing collection costs a single query.
            Collection coll = myDataAccessLayer.getCollection(myContext, appId);
            if (coll != null) {
                List<Article> articles = myDataAccessLayer.getCollectionArticles(myContext, appId);
                for (Article article : articles) {
                    // Each article gets a back reference to its collection before the list is
                    // attached.
                    article.setCollection(coll);
                }
                coll.setArticles(articles);
            }
            activeCollection = coll;
        }
        return activeCollection;
    }

    public synchronized void reloadActiveCollection() {
        // Clearing under the same lock as getActiveCollection means no caller can see a half-built
        // collection between the clear and the reload.
        activeCollection = null;
        getActiveCollection();
    }

    public void loadActiveTheme() {
        Collection coll = getActiveCollection();
        // Without a collection the theme factory receives null.
        ThemeFactory.setActiveTheme(coll != null ? coll.getTheme() : null);
    }

    public void setCategorySelected(String category) {
        categorySelected = category;
    }

    public boolean appInstalled(String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which this maps
            // to false.
            myContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True once after an activity stopped while the app left the foreground.
     */
    public boolean AppCameFromBackground() {
        boolean cameFromBackground = wentToBackground;
        wentToBackground = false;
        return cameFromBackground;
    }

    public void checkIfAppIsGoingToBackground(Activity activity) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // Fills info with this process's state; importance is FOREGROUND only while the app has a
        // visible activity.
        ActivityManager.getMyMemoryState(info);
        // A stop caused by rotation or another configuration change is ignored. For example,
        // pressing home stops the activity with the process out of the foreground, so the flag is
        // set; rotating the device is not counted.
        if (!activity.isChangingConfigurations()
                && info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            wentToBackground = true;
        }
    }

    public NavigationCollHelper getNavigationCollHelper() {
        return myNavigationCollHelper;
    }

    /**
     * Keeps the reader's place in the active collection.
     */
    public static class NavigationCollHelper {

        /**
         * Navigation type that makes nextArticle return the selected article once.
         */
        private static final String NAV_TO_SELECTED = "nav_to_selected";

        private Article activeArticle;
        /**
         * One-shot mode; nextArticle clears it after each call.
         */
        private String navigationType;
        /**
         * Pointer of the selected article, copied into lastReadPointer when that article is shown.
         */
        private long selectedPointer;
        /**
         * Starts at 0, which matches no article, so the first nextArticle call shows position 0.
         */
        private long lastReadPointer;

        public Article getActiveArticle() {
            return activeArticle;
        }

        public void setActiveArticle(Article article) {
            activeArticle = article;
        }

        public void setNavigationType(String type) {
            navigationType = type;
        }

        public void setSelectedPointer(long pointer) {
            selectedPointer = pointer;
        }

        public long getLastReadPointer() {
            return lastReadPointer;
        }

        /**
         * The article the reader shows next: the selected one after "nav_to_selected", else the
         * one after the last read. It becomes the active and last read article.
         */
        public Article nextArticle(Collection coll) {
            // In selected mode the active article is returned as set through setActiveArticle, and
            // the read position jumps to it. The next call then continues after the selected
            // article.
            if (NAV_TO_SELECTED.equals(navigationType) && activeArticle != null) {
                lastReadPointer = selectedPointer;
            } else {
                // Needs a non-empty collection, because get(0) on an empty list throws
                // IndexOutOfBoundsException. With articles A, B, C and lastReadPointer equal to
                // B's pointer, position 2 gives C; C's pointer then gives (2+1)%3 = 0, so A.
                activeArticle = coll.getArticles().get(coll.getArticlePointedNextPosition(lastReadPointer));
                lastReadPointer = Utils.fromTwoStringToALong(activeArticle.getUpdateTime(), activeArticle.getId());
            }
            // Cleared on both paths, so a selection applies to one call only.
            navigationType = null;
            return activeArticle;
        }
    }
}
