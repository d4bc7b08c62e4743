/** Stand-in for the Android support library's AlertDialog (not served by any registry here): hands the work to the framework's android.app.AlertDialog. */
package android.support.v7.app;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    /** Minimal builder: creates an empty dialog to be filled by the caller. */
    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public AlertDialog create() {
            return new AlertDialog(context);
        }
    }
}
