/*
 * Has no screen of its own: on creation it shares the active article's text along with a store
 * link to this app's own package, then finishes whether or not anything was shared. With the
 * Facebook app installed, it sends plain text straight to that package. Otherwise it opens the web
 * share page in whatever app handles the url.
 */
package com.syranix.quotes.shared.sharing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.syranix.quotes.shared.app.QuotesApp;
import com.syranix.quotes.shared.model.Article;

/**
 * Shares the active article to the Facebook app, or to Facebook's web share page without it.
 */
public abstract class FacebookActivity extends Activity {

    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static final String FACEBOOK_SHARER = "https://www.facebook.com/sharer/sharer.php";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuotesApp app = getApplicationClass();
        Article article = app.getNavigationCollHelper().getActiveArticle();
        // With no active article, nothing is started and the activity only finishes.
        if (article != null) {
            String storeUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
            Intent share;
            if (app.appInstalled(FACEBOOK_PACKAGE)) {
                share = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(FACEBOOK_PACKAGE)
                        .putExtra(Intent.EXTRA_TEXT, article.getText() + "\n" + storeUrl);
            } else {
                // appendQueryParameter encodes both values, so spaces and accents in the quote
                // survive in the url.
                share = new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_SHARER).buildUpon()
                        .appendQueryParameter("u", storeUrl)
                        .appendQueryParameter("quote", article.getText()).build());
            }
            startActivity(share);
        }
        finish();
    }

    protected abstract QuotesApp getApplicationClass();
}
