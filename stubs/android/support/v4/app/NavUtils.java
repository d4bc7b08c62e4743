/** Stand-in for the Android support library's NavUtils (not served by any registry here): hands the work to the framework's android.app.Activity. */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public final class NavUtils {

    private NavUtils() {
    }

    public static Intent getParentActivityIntent(Activity activity) {
        return activity.getParentActivityIntent();
    }
}
