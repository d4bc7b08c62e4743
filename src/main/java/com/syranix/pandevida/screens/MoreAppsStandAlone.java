/*
 * Shows a remote page of other apps inside the inherited web view and sends outgoing links to
 * external apps. onCreate installs a WebViewClient and then loads the address that armadoUrl
 * builds by filling the version, language and app id into a URL template. Links that don't contain
 * the page name taken from that template leave through an ACTION_VIEW intent. The page itself
 * stays inside the web view. A finished load and a load error both call setScreenContent; on an
 * error, a centred connection-error message replaces the page first.
 */
package com.syranix.pandevida.screens;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syranix.pandevida.R;
import com.syranix.pandevida.app.StandAloneApp;
import com.syranix.quotes.shared.screens.WebViewActivity;
import com.syranix.quotes.shared.utils.Utils;

public class MoreAppsStandAlone extends WebViewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Skipped when the parent's onCreate has already started finishing, so no client is
		// installed and nothing is loaded.
		if(!isFinishing()){
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setTitle(R.string.menu_masapps_label);
		    
			mWebview.setWebViewClient(new WebViewClient() {
	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url){
	            	if (!url.contains(getPageName("http://webviews.quotesmaker.example/webview/moreApplications.php?ref=androidSAloneMApps&device=android&version=%@&language=%@&app=%@"))) {
	            		// A "blank=true" parameter is removed with Utils.removeParameter before
	            		// the link is opened outside the app.
	            		if(url.contains("blank=true")){
		            		Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.removeParameter(url, "blank=true")));
			                startActivity(viewIntent);
		            	}
		            	else{
		            		view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		            	}
	            		// Returning true tells the WebView the URL was handled here; returning
	            		// false lets it load the URL itself.
	            		return true;
	                } else {
	                    return false;
	               }
	            }
	            
	            @Override
	            public void onPageFinished(WebView view, String url) {
	            	super.onPageFinished(view, url);
	            	setScreenContent();
	            }
	            
	            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    	            view.stopLoading();
    	            // Replaces the failed page with inline HTML that shows the conn_error string.
    	            view.loadData("<div style='width: 100%;height: 100px;position: absolute;top:0;bottom: 0;left: 0;right: 0;margin: auto;text-align:center;font-size: 1.2em'>"+getResources().getString(R.string.conn_error)+"</div>", "text/html", "utf-8"); 
    	            
    	            setScreenContent();
	            }
	        });

			mWebview.loadUrl(armadoUrl());
		}
	}
	
	@Override
	protected String armadoUrl(){
		String url = "http://webviews.quotesmaker.example/webview/moreApplications.php?ref=androidSAloneMApps&device=android&version=%@&language=%@&app=%@";
		
		String versionName = "";
		try {
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// The three %@ placeholders are filled in order: version, then language, then app id. With
		// version "2.1" and language "es", "version=%@&language=%@&app=%@" becomes
		// "version=2.1&language=es&app=%@" before the last replace. If the package lookup fails,
		// the version stays "" and that parameter is left empty.
		url = url.replaceFirst("%@", versionName);
		
		String language = getResources().getConfiguration().locale.getLanguage();
		url = url.replaceFirst("%@", language);
		
		url = url.replace("%@", StandAloneApp.getInstance().getAppIdSelected());
		
		return url;
	}
}
