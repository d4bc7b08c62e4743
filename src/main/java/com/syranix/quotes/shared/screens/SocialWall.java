/*
 * Shows the collection's social wall in the web view that WebViewActivity sets up, loading a url
 * built from the screen width and the device language. Links whose url contains the wall's page
 * name load inside the view, and any other link goes to an outside ACTION_VIEW activity. When a
 * page finishes loading, setScreenContent replaces the progress bar with the page.
 */
package com.syranix.quotes.shared.screens;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syranix.pandevida.Constants;
import com.syranix.quotes.shared.app.QuotesApp;
import com.syranix.quotes.shared.screens.utils.ScreenUtils;

/**
 * The social wall web page of the collection.
 */
public abstract class SocialWall extends WebViewActivity {

    protected QuotesApp mQuotesApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Subclass hook, called before super.onCreate so that it runs ahead of any base setup.
        setApplicationClass();
        super.onCreate(savedInstanceState);
        // Set after super.onCreate because mWebview exists only once the base has inflated its
        // layout.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Pages of the wall stay here; any other link opens outside.
                if (url.contains(getPageName(Constants.URL_WEBVIEW))) {
                    return false;
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                setScreenContent();
            }
        });
        mWebview.loadUrl(armadoUrl());
    }

    /**
     * URL_WEBVIEW's two bare "%" take the screen width and the language by plain replacement.
     */
    @Override
    protected String armadoUrl() {
        // For example, a 1080-pixel width and the language "es" fill the first and second "%" in
        // that order, since each replaceFirst takes the leftmost "%" still left.
        String width = String.valueOf(ScreenUtils.getScreen(this).getWidth());
        String language = getResources().getConfiguration().locale.getLanguage();
        return Constants.URL_WEBVIEW.replaceFirst("%", width).replaceFirst("%", language)
                + Constants.URL_WEBVIEW_PARAM_VIEWPORT;
    }

    protected abstract void setApplicationClass();
}
