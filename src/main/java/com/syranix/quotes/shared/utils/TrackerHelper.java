/*
 * Builds the analytics instance and one tracker from an xml resource on the first getInstance
 * call, then returns the same pair on every later call.
 */
package com.syranix.quotes.shared.utils;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds the app's analytics and its tracker, made from the tracker configuration xml.
 */
public class TrackerHelper {

    private static TrackerHelper mInstance;

    private final GoogleAnalytics mAnalytics;
    private final Tracker mTracker;

    private TrackerHelper(Context context, int trackerXmlRes) {
        mAnalytics = GoogleAnalytics.getInstance(context);
        mTracker = mAnalytics.newTracker(trackerXmlRes);
    }

    /**
     * Only the first call's context and resource are used; the arguments of later calls are
     * ignored, even a different tracker resource.
     */
    public static synchronized TrackerHelper getInstance(Context context, int trackerXmlRes) {
        if (mInstance == null) {
            mInstance = new TrackerHelper(context, trackerXmlRes);
        }
        return mInstance;
    }

    public Tracker getTracker() {
        return mTracker;
    }

    public GoogleAnalytics getAnalytics() {
        return mAnalytics;
    }
}
