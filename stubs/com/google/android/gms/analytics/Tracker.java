/** Stand-in for Google Analytics' Tracker (not served by any registry here): only logs what it is sent. */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private static final String TAG = "Tracker";

    public void send(Map<String, String> params) {
        Log.d(TAG, "send " + params);
    }
}
