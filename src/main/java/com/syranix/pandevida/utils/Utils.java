/*
 * Two static helpers: whether the device has a connected active network, and the current time as a
 * Date.
 */
package com.syranix.pandevida.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Date;

/**
 * Helpers of the app.
 */
public class Utils {

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which yields false.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static Date getCurrentTimeStamp() {
        return new Date();
    }
}
