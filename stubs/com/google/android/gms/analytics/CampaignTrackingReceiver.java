/** Stand-in for Google Analytics' CampaignTrackingReceiver (not served by any registry here): only logs the referrer. */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    private static final String TAG = "CampaignTracking";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent == null ? null : intent.getStringExtra("referrer");
        Log.d(TAG, "onReceive referrer=" + referrer);
    }
}
