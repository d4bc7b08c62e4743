/*
 * Home activity that opens the reader, social wall, suggestions and more-apps screens from four
 * buttons. It hosts the frequency fragment and the time dialog, and reacts to their callbacks by
 * rescheduling alarms through GenerateNotifsHelper. onStart reports to analytics and starts a
 * content update once enough hours have passed, registering this activity as the update listener;
 * onDestroy releases it. onStop and onResume share the app's background flag, so one
 * came-from-background event is sent per return.
 */
package com.syranix.pandevida.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.syranix.pandevida.Constants;
import com.syranix.pandevida.R;
import com.syranix.pandevida.app.StandAloneApp;
import com.syranix.pandevida.fragments.AboutFreqFragment;
import com.syranix.pandevida.fragments.AboutTimeDialogFragment;
import com.syranix.pandevida.helpers.GenerateNotifsHelper;
import com.syranix.pandevida.helpers.UpdateHelper;
import com.syranix.pandevida.helpers.listeners.UpdateListener;
import com.syranix.pandevida.interfaces.AboutFreqFragmentListener;
import com.syranix.pandevida.interfaces.AboutTimeDialogFragmentListener;
import com.syranix.quotes.shared.model.analytics.Event;

/**
 * Home screen: opens the other screens, holds the notification settings and checks for content
 * updates.
 */
public class HomeStandAlone extends AppCompatActivity implements AboutFreqFragmentListener,
		AboutTimeDialogFragmentListener, UpdateListener {

	/**
	 * Shows the notification time; tapping it opens the time dialog.
	 */
	private TextView textNotifsTime;

	/**
	 * The StandAloneApp singleton, read once in onCreate and used by the lifecycle methods.
	 */
	private StandAloneApp mQuotesApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mQuotesApp = StandAloneApp.getInstance();
		setContentView(R.layout.home);

		openOnClick(R.id.btnRead, RandomQuotesStandAlone.class);
		openOnClick(R.id.btnSocialWall, SocialWallStandAlone.class);
		openOnClick(R.id.btnSuggestions, SuggestionsFormStandAlone.class);
		openOnClick(R.id.btnMoreApps, MoreAppsStandAlone.class);

		AboutFreqFragment freqFragment = (AboutFreqFragment) getSupportFragmentManager().findFragmentById(R.id.freq_container);
		// After a recreation the fragment manager restores the fragment, so a new one is added
		// only on a first start; otherwise two would stack in the container.
		if (freqFragment == null) {
			freqFragment = new AboutFreqFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.freq_container, freqFragment).commit();
		}
		// Set on both a new and a restored fragment so that frequency clicks reach this activity
		// instance.
		freqFragment.setAboutFreqFragmentListener(this);
		// A retained time dialog that outlived the previous Home reports to this one.
		AboutTimeDialogFragment timeDialog = (AboutTimeDialogFragment) getSupportFragmentManager().findFragmentByTag("time_dialog");
		if (timeDialog != null) {
			timeDialog.setAboutTimeDialogFragmentListener(this);
		}

		textNotifsTime = (TextView) findViewById(R.id.textNotifsTime);
		textNotifsTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AboutTimeDialogFragment timeDialog = new AboutTimeDialogFragment();
				timeDialog.setAboutTimeDialogFragmentListener(HomeStandAlone.this);
				// The tag matches the one onCreate searches for, so a dialog that survives a
				// recreation can be found and reattached.
				timeDialog.show(getSupportFragmentManager(), "time_dialog");
			}
		});
		showNotifsTime();
	}

	/**
	 * The screen class is final so the anonymous listener can capture it; each tap starts a fresh
	 * activity.
	 */
	private void openOnClick(int buttonId, final Class<? extends Activity> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeStandAlone.this, screen));
			}
		});
	}

	private void showNotifsTime() {
		// Called on create and after each time change, so the label follows the stored time.
		textNotifsTime.setText(mQuotesApp.getNotifications().actualTimeToString());
	}

	@Override
	public void onResume() {
		super.onResume();

		// AppCameFromBackground reads and clears the flag, so a second onResume without a new trip
		// to the background sends nothing.
		if (mQuotesApp.AppCameFromBackground()) {
			Event mAnalyticalEvent = new Event(mQuotesApp.getTrackerHelper().getTracker(), mQuotesApp.getAnalyticsLabel());
			mAnalyticalEvent.sendDefaultEvent();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		mQuotesApp.getTrackerHelper().getAnalytics().reportActivityStart(this);
		UpdateHelper updateHelper = UpdateHelper.getInstance();
		// An update starts only when the hours since the last one reach Constants.MIN_TIME_UPDATE;
		// this activity is passed as the UpdateListener.
		if (updateHelper.getHoursSinceLastUpdate() >= Constants.MIN_TIME_UPDATE) {
			updateHelper.Update(this, true);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Runs on every stop; the app ignores stops caused by configuration changes and sets the
		// flag only when the process has left the foreground.
		mQuotesApp.checkIfAppIsGoingToBackground(this);
		mQuotesApp.getTrackerHelper().getAnalytics().reportActivityStop(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops this activity as the listener it registered through Update in onStart.
		UpdateHelper.getInstance().releaseUpdateListener(this);
	}

	@Override
	public void onListFreqItemClicked() {
		// Alarms are rebuilt from the stored frequency before the list is refreshed.
		GenerateNotifsHelper.getInstance().generateAlarma();
		// The list's adapter keeps the frequency it was built with, so the fragment's view is
		// rebuilt to tick only the stored one.
		AboutFreqFragment freqFragment = (AboutFreqFragment) getSupportFragmentManager().findFragmentById(R.id.freq_container);
		getSupportFragmentManager().beginTransaction().detach(freqFragment).commit();
		getSupportFragmentManager().beginTransaction().attach(freqFragment).commit();
	}

	@Override
	public void onTimeChanged() {
		// Reschedules with the new time, then updates the label to match.
		GenerateNotifsHelper.getInstance().generateAlarma();
		showNotifsTime();
	}

	@Override
	public void onUpdateSuccess(int numberOfQuotes) {
		// Notifications are regenerated only when the update brought at least one quote.
		if (numberOfQuotes > 0) {
			mQuotesApp.triggerRegenerateNotifs();
		}
	}

	@Override
	public void onUpdateError() {
	}
}
