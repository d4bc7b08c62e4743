/** Stand-in for the Android support library's ListFragment (not served by any registry here): hands the work to the framework's android.app.ListFragment. */
package android.support.v4.app;

public class ListFragment extends android.app.ListFragment {
}
