/** Stand-in for the Android support library's MultiDex (not served by any registry here): nothing to install on the JVM host. */
package android.support.multidex;

import android.content.Context;
import android.util.Log;

public final class MultiDex {
    private static final String TAG = "MultiDex";

    private MultiDex() {
    }

    /** No-op: the JVM host has no secondary dex files. */
    public static void install(Context context) {
        Log.d(TAG, "install: no secondary dex files on this host");
    }
}
