/** Stand-in for the Android support library's Fragment (not served by any registry here): hands the work to the framework's android.app.Fragment. */
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
