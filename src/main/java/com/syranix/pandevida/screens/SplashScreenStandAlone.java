/*
 * Splash screen that binds to StandAloneApp, loads its theme and app id, shows a SplashView and
 * then opens the Home screen. An app-invite intent received on a fresh start is kept so that its
 * content is passed on to Home. If the database layer failed to open while the splash is in front,
 * the screen shows an error toast and closes instead.
 */
package com.syranix.pandevida.screens;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.syranix.pandevida.R;
import com.syranix.pandevida.app.StandAloneApp;
import com.syranix.pandevida.data.StandAloneDataAccessLayer;
import com.syranix.pandevida.views.SplashView;
import com.syranix.quotes.shared.screens.SplashScreen;
import com.google.android.gms.appinvite.AppInviteReferral;

public class SplashScreenStandAlone extends SplashScreen {
	
	private static final String TAG = "SplashScreenStandAlone";
	private SplashView splashView;
	private Intent mCachedInvitationIntent = null;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Only a fresh start caches the invite; a recreated activity leaves it null.
        if (savedInstanceState == null) {
        	Intent intent = getIntent();
			
			if (AppInviteReferral.hasReferral(intent)) {
				mCachedInvitationIntent = intent;
        	}
        }
        
        splashView = new SplashView(getActivity());
		setContentView(splashView);
		
        setAppId();
	}
	
	/**
	 * Stores the id from the app_id_bbdd string resource; MoreAppsStandAlone later reads it back
	 * through getAppIdSelected for its URL.
	 */
	private void setAppId(){
		mQuotesApp.setAppIdSelected(getResources().getString(R.string.app_id_bbdd));
	}
    
	@Override
    public void onDestroy() {
		super.onDestroy();
		
		splashView.onDestroyView();
		splashView = null;
    }
	
	@SuppressLint("NewApi")
	@Override
	protected void exitSplash() {
		// Check if data base opened OK
		StandAloneDataAccessLayer dbHelper = (StandAloneDataAccessLayer) mQuotesApp.getDataAccessLayer();
		// When the database failed to open and the splash is in front, an error toast is shown and
		// the activity finishes without starting Home.
		if ( (dbHelper == null || dbHelper.getDbOpenHelper() == null) && 
				(getActivity() != null) && 
				isInFront()){
			
			
			Toast toast = Toast.makeText(getActivity(), 
              getResources().getString(R.string.copy_base_ko), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			
			finish();
			return;
		}
		
		Intent newIntent;
		if (mCachedInvitationIntent != null) {
			// The copy keeps the invite's data and extras and only changes the target class to
			// HomeStandAlone.
			newIntent = new Intent(mCachedInvitationIntent).setClass(this, HomeStandAlone.class);
		} else {
			newIntent = new Intent(this, HomeStandAlone.class);
		}
		
		newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		
		startActivity(newIntent);
		finish();
		// Called after finish so the slide animation replaces the default transition.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	@Override
	protected void setApplicationClass() {
		if(mQuotesApp == null)
			mQuotesApp= StandAloneApp.getInstance();
		
		// The theme is loaded on every call, even when the app instance was already set.
		mQuotesApp.loadActiveTheme();
	}
}
