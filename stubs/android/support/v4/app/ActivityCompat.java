/** Stand-in for the Android support library's ActivityCompat (not served by any registry here): hands the work to the framework's android.app.Activity. */
package android.support.v4.app;

import android.app.Activity;

public final class ActivityCompat {

    private ActivityCompat() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
