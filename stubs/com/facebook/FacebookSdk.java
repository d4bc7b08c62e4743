/** Stand-in for the Facebook SDK (not served by any registry here): only logs, so the app can run. */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        Log.d(TAG, "sdkInitialize");
    }
}
