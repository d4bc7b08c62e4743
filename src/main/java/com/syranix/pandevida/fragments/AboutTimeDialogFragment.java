/*
 * Shows a time picker that starts at the saved notification time and follows the device's
 * 12/24-hour setting. When the user confirms, it saves the chosen time through StandAloneApp's
 * notifications object and then tells an optional listener.
 */
package com.syranix.pandevida.fragments;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.syranix.pandevida.R;
import com.syranix.pandevida.app.StandAloneApp;
import com.syranix.pandevida.interfaces.AboutTimeDialogFragmentListener;
import com.syranix.pandevida.views.MyTimePickerDialog;

public class AboutTimeDialogFragment extends DialogFragment implements
		TimePickerDialog.OnTimeSetListener{

	
	private AboutTimeDialogFragmentListener mListener;

	public AboutTimeDialogFragment() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Creo la instancia de nuestro TimePickerDialog personalizado
        setRetainInstance(true);

		StandAloneApp app = StandAloneApp.getInstance();

		// The picker opens at the hour and minute last saved, which are read fresh each time the
		// dialog is built.
		int hour = app.getNotifications().getActualHour();
		int minute = app.getNotifications().getActualMinute();

		// Passing this fragment as the callback sends the confirmed time to onTimeSet.
		return (new MyTimePickerDialog(getActivity(), R.style.AlertDialog_StandAlone,
				this, hour, minute, DateFormat.is24HourFormat(getActivity())));
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		StandAloneApp app = StandAloneApp.getInstance();

		// The time is saved before the listener runs, so onTimeChanged can read the new value.
		app.getNotifications().saveActualTime(app.getPreferences(),
				hourOfDay, minute);
		// Si necesitara hacer algo al establecer la hora
		if (mListener != null) {
			mListener.onTimeChanged();
		}
	}
	public void setAboutTimeDialogFragmentListener(
			AboutTimeDialogFragmentListener mAboutTimeDialogFragmentListener) {
		mListener = mAboutTimeDialogFragmentListener;

	}

}
