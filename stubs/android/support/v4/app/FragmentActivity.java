/** Stand-in for the Android support library's FragmentActivity (not served by any registry here): hands the work to the framework's android.app.Activity. */
package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentManager;

public class FragmentActivity extends Activity {

    /** Returns the framework fragment manager. */
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
