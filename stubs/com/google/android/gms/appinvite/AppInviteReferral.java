/** Stand-in for Google Play services' AppInviteReferral (not served by any registry here): reads the invitation id from the Play Store referrer. */
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.net.Uri;

public final class AppInviteReferral {
    private static final String REFERRER = "referrer";
    private static final String INVITATION_ID = "invitation_id";

    private AppInviteReferral() {
    }

    /** Copies the invitation_id parameter of the referrer extra (a query string) into target. */
    public static Intent addPlayStoreReferrerToIntent(Intent referrerIntent, Intent target) {
        String referrer = referrerIntent == null ? null : referrerIntent.getStringExtra(REFERRER);
        if (referrer != null && target != null) {
            String id = Uri.parse("?" + referrer).getQueryParameter(INVITATION_ID);
            if (id != null && !id.isEmpty()) {
                target.putExtra(INVITATION_ID, id);
            }
        }
        return target;
    }

    public static String getInvitationId(Intent intent) {
        return intent == null ? null : intent.getStringExtra(INVITATION_ID);
    }

    public static boolean hasReferral(Intent intent) {
        String id = getInvitationId(intent);
        return id != null && !id.isEmpty();
    }
}
