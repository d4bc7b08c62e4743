/*
 * Binds the shared social wall screen to the StandAloneApp instance and adds analytics. Start and
 * stop are reported to the tracker's analytics. Stop also lets the app check whether it is moving
 * to background, and resume sends a default event when the app came back from background.
 */
package com.syranix.pandevida.screens;

import com.syranix.pandevida.app.StandAloneApp;
import com.syranix.quotes.shared.model.analytics.Event;
import com.syranix.quotes.shared.screens.SocialWall;

public class SocialWallStandAlone extends SocialWall {

	@Override
	public void onResume(){
		super.onResume();
		
		if(mQuotesApp.AppCameFromBackground()){
			Event mAnalyticalEvent = new Event(mQuotesApp.getTrackerHelper().getTracker(), mQuotesApp.getAnalyticsLabel());
	        mAnalyticalEvent.sendDefaultEvent();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		mQuotesApp.getTrackerHelper().getAnalytics().reportActivityStart(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();

		mQuotesApp.checkIfAppIsGoingToBackground(this);
		mQuotesApp.getTrackerHelper().getAnalytics().reportActivityStop(this);
	}
	
	@Override
	protected void setApplicationClass() {
		if(mQuotesApp == null)
			mQuotesApp = StandAloneApp.getInstance();
	}
}
