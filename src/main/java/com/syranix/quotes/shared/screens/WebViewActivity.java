package com.syranix.quotes.shared.screens;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;

import com.syranix.pandevida.R;

/**
 * A screen showing one web page, hidden behind a progress bar until it has loaded.
 */
public abstract class WebViewActivity extends AppCompatActivity {

    protected WebView mWebview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        // Subclasses may use mWebview only after this onCreate has run.
        mWebview = (WebView) findViewById(R.id.webview);
        mWebview.getSettings().setJavaScriptEnabled(true);
    }

    protected abstract String armadoUrl();

    /**
     * The page file of a url, e.g. "index.php" for "http://host/webview/index.php?a=b".
     */
    protected String getPageName(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    protected void setScreenContent() {
        // Runs after every finished page; repeated calls leave the same state.
        findViewById(R.id.webviewProgress).setVisibility(View.GONE);
        mWebview.setVisibility(View.VISIBLE);
    }
}
