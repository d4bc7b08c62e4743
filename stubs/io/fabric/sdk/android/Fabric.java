/** Stand-in for Fabric (not served by any registry here): only logs, so the app can run. */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {
    private static final String TAG = "Fabric";

    private Fabric() {
    }

    /**
     * Only logs the kit count here, whereas the real Fabric.with initializes the given kits.
     */
    public static void with(Context context, Object... kits) {
        Log.d(TAG, "with: " + (kits == null ? 0 : kits.length) + " kit(s)");
    }
}
