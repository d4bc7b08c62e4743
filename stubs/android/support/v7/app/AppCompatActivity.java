/** Stand-in for the Android support library's AppCompatActivity (not served by any registry here): hands the work to the framework's android.app.Activity. */
package android.support.v7.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    /** Returns the framework action bar. */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
