/*
 * Captures the invitation id that arrives with the Play Store install-referrer broadcast and keeps
 * it in the application's shared preferences under one key. onReceive first forces the extras to
 * unpack and quits on any exception, then acts only on the install-referrer action by calling
 * storeAppInviteIdParam. The static getter and delete method read and remove that same key through
 * StandAloneApp's preferences, so other code can read the stored id and later clear it.
 */
package com.syranix.pandevida.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.syranix.pandevida.app.StandAloneApp;
import com.google.android.gms.appinvite.AppInviteReferral;

public class InstallReferrerReceiver extends BroadcastReceiver {

    /**
     * Preferences key shared by the store, read and delete methods below.
     */
    private static final String REFERRER_INVITATION_ID = "invitation_id";

    public InstallReferrerReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = null;
        try {
            bundle = intent.getExtras();
            if (bundle != null) {
                // Touching the extras unparcels them; malformed extras end the receiver here
                bundle.containsKey(null);
            }
        }
        catch (Exception e) {
            return;
        }

        // Broadcasts with any other action are ignored, so nothing is stored for them.
        if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
            Log.i("AppInvitesGoogle","InstallReferrerReceiver() dentro de IF que viene de PlayStore");
            storeAppInviteIdParam(intent);
        }
    }

    public static void storeAppInviteIdParam(Intent intent) {
        String invitationId = AppInviteReferral.getInvitationId(intent);
        Log.i("AppInvitesGoogle","InstallReferrerReceiver(), storeAppInviteIdParam() invitationId=" + invitationId);
        // Null or empty ids are skipped, so an id stored earlier is not overwritten with nothing.
        if (invitationId!=null && !invitationId.equals("")) {
            SharedPreferences mPrefs = StandAloneApp.getInstance().getPreferences();
            SharedPreferences.Editor mPrefsEditor = mPrefs.edit();
            mPrefsEditor.putString(REFERRER_INVITATION_ID, invitationId);
            // commit writes synchronously, so getAppInviteId sees the value as soon as this
            // returns.
            mPrefsEditor.commit();
        }
    }

    public static String getAppInviteId() {
        Log.i("AppInvitesGoogle","InstallReferrerReceiver(), getAppInviteId()");
        SharedPreferences mPrefs = StandAloneApp.getInstance().getPreferences();
        // Returns an empty string when no id was stored or after deleteAppInviteIdParam has
        // removed it.
        return mPrefs.getString(REFERRER_INVITATION_ID,"");
    }
    public static void deleteAppInviteIdParam() {
        Log.i("AppInvitesGoogle","InstallReferrerReceiver(), deleteAppInviteIdParam()");
        SharedPreferences mPrefs = StandAloneApp.getInstance().getPreferences();
        SharedPreferences.Editor mPrefsEditor = mPrefs.edit();
        mPrefsEditor.remove(REFERRER_INVITATION_ID);
        mPrefsEditor.commit();

    }

}
