/*
 * Fans one install-referrer broadcast out to two handlers: the analytics campaign receiver gets
 * the original intent, then InstallReferrerReceiver gets the intent that AppInviteReferral builds
 * from the original and a copy of it.
 */
package com.syranix.pandevida.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.gms.appinvite.AppInviteReferral;

public class ManyInstallTrackersReceiver extends BroadcastReceiver {
    public ManyInstallTrackersReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        /*calling google analytics*/
        CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
        receiver.onReceive(context, intent);

        /*calling other tracking*/
        Log.i("AppInvitesGoogle","ManyInstallTrackersReceiver() calling InstallReferrerReceiver");
        InstallReferrerReceiver installReferrerReceiver =  new InstallReferrerReceiver();
        // The copy starts with the original action and extras, and InstallReferrerReceiver checks
        // that action before it stores anything.
        Intent aIntent = new Intent(intent);
        intent = AppInviteReferral.addPlayStoreReferrerToIntent(intent, aIntent);

        installReferrerReceiver.onReceive(context, intent);

    }

}
