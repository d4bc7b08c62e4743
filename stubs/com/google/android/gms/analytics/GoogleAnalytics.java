/** Stand-in for Google Analytics (not served by any registry here): only logs, so the app can run. */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {
    private static final String TAG = "GoogleAnalytics";
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(int configResId) {
        Log.d(TAG, "newTracker " + configResId);
        return new Tracker();
    }

    public void reportActivityStart(Activity activity) {
        Log.d(TAG, "reportActivityStart " + activity.getClass().getName());
    }

    public void reportActivityStop(Activity activity) {
        Log.d(TAG, "reportActivityStop " + activity.getClass().getName());
    }
}
