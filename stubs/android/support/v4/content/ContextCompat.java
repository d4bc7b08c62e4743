/** Stand-in for the Android support library's ContextCompat (not served by any registry here): hands the work to the framework's android.content.Context. */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    protected ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
