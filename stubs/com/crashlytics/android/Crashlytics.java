/** Stand-in for Crashlytics (not served by any registry here): only logs, so the app can run. */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public Crashlytics() {
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
    }

    public static void setBool(String key, boolean value) {
        Log.d(TAG, "setBool " + key + "=" + value);
    }

    public static void setString(String key, String value) {
        Log.d(TAG, "setString " + key + "=" + value);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }
}
