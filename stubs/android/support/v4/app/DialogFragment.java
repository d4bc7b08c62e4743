/** Stand-in for the Android support library's DialogFragment (not served by any registry here): hands the work to the framework's android.app.DialogFragment. */
package android.support.v4.app;

public class DialogFragment extends android.app.DialogFragment {
}
