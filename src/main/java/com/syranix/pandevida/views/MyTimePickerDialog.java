package com.syranix.pandevida.views;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * Time picker of the notification time, in the app's dialog style.
 */
public class MyTimePickerDialog extends TimePickerDialog {

    /**
     * Passes every argument to TimePickerDialog unchanged; themeResId selects the dialog style.
     */
    public MyTimePickerDialog(Context context, int themeResId, OnTimeSetListener listener,
            int hourOfDay, int minute, boolean is24HourView) {
        super(context, themeResId, listener, hourOfDay, minute, is24HourView);
    }
}
