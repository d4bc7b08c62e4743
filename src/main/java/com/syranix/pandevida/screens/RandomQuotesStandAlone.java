/*
 * Standalone quote-browsing screen built on the shared RandomQuotes activity. It reads the launch
 * source and an article id from the intent in both onCreate and onNewIntent. The check methods use
 * them to point the app's navigation helper at a notification or widget article. Image and
 * WhatsApp sharing first ask for permission to write external storage, and they save the article
 * and method so onRequestPermissionsResult can retry once it is granted. Lifecycle callbacks
 * report starts and stops to analytics and send a default event when the app returns from
 * background.
 */
package com.syranix.pandevida.screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syranix.pandevida.Constants;
import com.syranix.pandevida.R;
import com.syranix.pandevida.app.StandAloneApp;
import com.syranix.pandevida.helpers.GenerateNotifsHelper;
import com.syranix.pandevida.sharing.FacebookStandAloneActivity;
import com.syranix.quotes.shared.app.QuotesApp;
import com.syranix.quotes.shared.model.Article;
import com.syranix.quotes.shared.model.analytics.Event;
import com.syranix.quotes.shared.screens.RandomQuotes;
import com.syranix.quotes.shared.utils.Utils;
import com.google.android.gms.analytics.Tracker;

public class RandomQuotesStandAlone extends RandomQuotes {

	private static final String TAG = "RandomQuotesStandAlone";
	
	/**
	 * Zero means no widget article has been applied. Once checkIfStartFromWidget sets it, it stays
	 * non-zero and blocks later runs of that check.
	 */
	private long firstArticleId = 0;
	/**
	 * Stays "" unless the intent carries the extra; getStringExtra can still store null here,
	 * which the check methods test for.
	 */
	private String cameFrom = "";
	private String startArticleId = "";
	/**
	 * Article and method saved while a permission request is pending; onRequestPermissionsResult
	 * replays them.
	 */
	private Article mArticleToShare = null;
	protected String mShareMethod = null;
	
	private static final String SHARE_WHATSAPP = "SHARE_WHATSAPP";
	private static final String SHARE_IMG_LOCAL = "SHARE_IMG_LOCAL";
			
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(!isFinishing()){
			getIntentParameters(getIntent());
		}
	}
	
	/**
	 * A field is overwritten only when its extra is present, so values from an earlier intent
	 * survive a new intent that lacks them.
	 */
	private void getIntentParameters(Intent startIntent){
		if (startIntent != null) {
			if (startIntent.hasExtra("cameFrom")) {
				cameFrom = startIntent.getStringExtra("cameFrom");
			}
			if (startIntent.hasExtra("articleId")) {
				startArticleId = startIntent.getStringExtra("articleId");
			}
		}
	}
	
	public String getCameFrom() {
		return cameFrom;
	}
	
	public String getStartArticleId() {
		return startArticleId;
	}
	
	@Override
	public void loadArticleFragment(){
		ArticleFragmentStandAlone mArticleFragment = (ArticleFragmentStandAlone) getSupportFragmentManager().findFragmentByTag("article_fragment");
		// An attached fragment is detached and reattached so its view is rebuilt. Otherwise a new
		// one is added to the container under the tag "article_fragment".
		if (mArticleFragment != null && !mArticleFragment.isDetached()) {
			getSupportFragmentManager().beginTransaction().detach(mArticleFragment).commit();
			getSupportFragmentManager().beginTransaction().attach(mArticleFragment).commit();
		} 
		else {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_randomquotes_container, new ArticleFragmentStandAlone(), "article_fragment").commit();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
	}
	
	@SuppressLint("NewApi")
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		boolean onOptionsItemSelected;
    	switch (item.getItemId()) {
			case android.R.id.home:
				// When this screen is the task root, the parent is started first so that Up leads
				// back into the app instead of closing it.
				if (isTaskRoot()) {
					Intent upIntent = NavUtils.getParentActivityIntent(this);
					startActivity(upIntent);
					finish();
		        } else {
		            finish();
		        }
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				onOptionsItemSelected = true;
				break;
			case R.id.menu_share:
				onMenuShare();
			default:
				onOptionsItemSelected = super.onOptionsItemSelected(item);
				break;
		}
        
        return onOptionsItemSelected;
	}
	
	private void onMenuShare() {
		// Nothing is shared when the navigation helper has no active article.
		Article theArticle = StandAloneApp.getInstance().getNavigationCollHelper().getActiveArticle();
		if (theArticle != null) {
			triggerShare(theArticle);
		}
	}
	
	public void checkIfStartFromNotification(){
		// Acts only on a "NOTIFICATION" launch that has a non-empty article id.
		if(getCameFrom() != null && getCameFrom().equals("NOTIFICATION")){
			if(getStartArticleId() != null && !getStartArticleId().equals("")){
		        Event mAnalyticalEvent = new Event(getTracker(), mQuotesApp.getAnalyticsLabel());
		        mAnalyticalEvent.sendLocalNotifEvent();
		        
				// If the id isn't in the active collection, navigation is left as it was, but the
				// category is still cleared.
				Article art = mQuotesApp.getActiveCollection().getArticle(getStartArticleId());
				if(art != null){
					QuotesApp.NavigationCollHelper navHelper = mQuotesApp.getNavigationCollHelper();
					navHelper.setActiveArticle(art);
					navHelper.setNavigationType("nav_to_selected");
					// The selection pointer is derived from the article's update time and id
					// through Utils.fromTwoStringToALong.
					navHelper.setSelectedPointer(Utils.fromTwoStringToALong(art.getUpdateTime(), art.getId()));
				}
				mQuotesApp.setCategorySelected("");
				
				// The flag is cleared before the snackbar is shown, so the indefinite snackbar
				// appears only for the first notification launch. Its OK action just dismisses it.
				if (((StandAloneApp) mQuotesApp).itsFirstNotification()) {
					((StandAloneApp) mQuotesApp).setFirstNotification(false);
					Snackbar snack = Snackbar.make(findViewById(R.id.fragment_randomquotes_container), R.string.snack_notifs_text, Snackbar.LENGTH_INDEFINITE);
					snack.setAction("OK", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Nothing to do
						}
					});
					snack.show();
				}
			}
		}
	}
	
	public void checkIfStartFromWidget(){
		// Guarded by firstArticleId, so the widget article is applied at most once per activity
		// instance.
		if(firstArticleId == 0){
			int appWidgetId = getIntent().getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				// parseLong needs the stored widget quote id to be numeric: "42" gives 42, and a
				// non-numeric value throws.
				firstArticleId = Long.parseLong(((StandAloneApp) mQuotesApp).getWidget_QuoteId());
			}
			if(firstArticleId != 0){
				Article art = mQuotesApp.getActiveCollection().getArticle(String.valueOf(firstArticleId));
				if(art != null){
					QuotesApp.NavigationCollHelper navHelper = mQuotesApp.getNavigationCollHelper();
					navHelper.setActiveArticle(art);
					navHelper.setNavigationType("nav_to_selected");
					navHelper.setSelectedPointer(Utils.fromTwoStringToALong(art.getUpdateTime(), art.getId()));
				}
				mQuotesApp.setCategorySelected("");
				
				// A "WIDGET_SHARE" launch goes straight to sharing the article that was just made
				// active.
				if(getCameFrom() != null && getCameFrom().equals("WIDGET_SHARE")){
					onMenuShare();
				}
			}
		}
	}
	
	@Override
	public void SendToImageGallery(Article article){
		// Without the permission, the request is saved and the shared implementation runs later
		// from onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			mShareMethod = SHARE_IMG_LOCAL;
			mArticleToShare  = article;
			
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
		}
		else{
			super.SendToImageGallery(article);			
		}
	}
	
	@Override
	public void ConnectWhatsApp(Article article) {
		Uri uri = getSharePictureUri(article);
		// Permission is requested only when WhatsApp is installed, the article is an image and a
		// share URI exists. Every other case goes straight to the shared implementation.
		if (mQuotesApp.appInstalled("com.whatsapp") && article.isImage() && uri != null) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				mShareMethod = SHARE_WHATSAPP;
				mArticleToShare  = article;
				
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
			}
			else{
				super.ConnectWhatsApp(article);	
			}
		}
		else{
			super.ConnectWhatsApp(article);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
        case Constants.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
            // An empty result array, as when the request is cancelled, counts as denied and shows
            // the dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            	// Any method other than SHARE_WHATSAPP, including null, retries the image gallery
            	// path.
            	if(SHARE_WHATSAPP.equals(mShareMethod)){
            		ConnectWhatsApp(mArticleToShare);
            	}
            	else{
            		SendToImageGallery(mArticleToShare);	
            	}
                
            } 
            else{
               AlertDialog alertDialog = new AlertDialog.Builder(this).create();
               alertDialog.setTitle(getString(R.string.title_no_granted));
               alertDialog.setMessage(getString(R.string.text_permission_request_write_external));
               alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
             		    public void onClick(DialogInterface dialog, int which) {
             		        dialog.dismiss();
             		    }
               });
               alertDialog.show();
            }
            return;
        }
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown;
        switch(keyCode)
        {
        	// Back is consumed here: the screen finishes with a slide-right animation.
        	case KeyEvent.KEYCODE_BACK:
        		finish();
        		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	            onKeyDown = true;
	            break;
	        default:
	        	onKeyDown = super.onKeyDown(keyCode, event);
	            break;
        }

        return onKeyDown;
    }
	
	@Override
	public void onResume(){
		super.onResume();
		
		// The default analytics event is sent only when the app reports it came back from
		// background.
		if(mQuotesApp.AppCameFromBackground()){
			Event mAnalyticalEvent = new Event(getTracker(), mQuotesApp.getAnalyticsLabel());
	        mAnalyticalEvent.sendDefaultEvent();
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
	}
	
	@Override
	protected void onNewIntent (Intent intent){
		Log.i(TAG, "onNewIntent()");
		// setIntent makes later getIntent calls, such as the one in the widget check, read the new
		// extras.
		setIntent(intent);
		getIntentParameters(intent);
		if (mArticleFragment != null) {
			((ArticleFragmentStandAlone)mArticleFragment).onFragmentLoaded();
		} 
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Runs GenerateNotifsHelper's regeneration on every start, before analytics records the
		// start.
		GenerateNotifsHelper.getInstance().regenerateAlarmaPorEntrada();
		mQuotesApp.getTrackerHelper().getAnalytics().reportActivityStart(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();

		// Lets the app check whether it is going to background before analytics records the stop.
		mQuotesApp.checkIfAppIsGoingToBackground(this);
		mQuotesApp.getTrackerHelper().getAnalytics().reportActivityStop(this);
	}
	
	@Override
    public void onDestroy() {
		super.onDestroy();
		
		mArticleFragment = null;
		System.gc();
		Runtime.getRuntime().gc();
	}
	
	@Override
	protected void setApplicationClass() {
		// Keeps an existing app instance; every other method here reads mQuotesApp.
		if(mQuotesApp == null)
			mQuotesApp= StandAloneApp.getInstance();
	}
	
	@Override
	protected Tracker getTracker(){
		return mQuotesApp.getTrackerHelper().getTracker();
	}

	@Override
	protected Class<? extends Activity> getFacebookImplementClass() {
		return FacebookStandAloneActivity.class;
	}
}
