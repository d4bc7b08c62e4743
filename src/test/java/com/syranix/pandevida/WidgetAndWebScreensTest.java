package com.syranix.pandevida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.syranix.pandevida.app.StandAloneApp;
import com.syranix.pandevida.broadcastreceivers.InstallReferrerReceiver;
import com.syranix.pandevida.screens.MoreAppsStandAlone;
import com.syranix.pandevida.screens.RandomQuotesStandAlone;
import com.syranix.pandevida.screens.SocialWallStandAlone;
import com.syranix.pandevida.screens.SuggestionsFormStandAlone;
import com.syranix.pandevida.widget.RQuotesWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The widget, the social wall, suggestions, more apps and the install referrer. */
@RunWith(RobolectricTestRunner.class)
public class WidgetAndWebScreensTest extends AppTestSupport {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String quoteOf(View widget) {
        return ((TextView) widget.findViewById(R.id.word_type)).getText().toString();
    }

    @Test
    public void widgetShowsAQuoteRefreshChangesItAndShareOpensTheReadersShareChoiceOnIt() throws Exception {
        // Robolectric registers manifest receivers with their actions only; the refresh intent carries
        // a data uri, so the widget is registered here with the manifest's full filter.
        IntentFilter control = new IntentFilter("com.syranix.pandevida.widget.WIDGET_CONTROL");
        control.addDataScheme(RQuotesWidget.URI_SCHEME);
        app.registerReceiver(new RQuotesWidget(), control);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(RQuotesWidget.class, R.layout.widget_word);
        String first = quoteOf(widgets.getViewFor(widgetId));
        assertEquals(StandAloneApp.getInstance().getActiveCollection()
                .getArticle(StandAloneApp.getInstance().getWidget_QuoteId()).getText(), first);

        for (int i = 0; i < 30 && quoteOf(widgets.getViewFor(widgetId)).equals(first); i++) {
            widgets.getViewFor(widgetId).findViewById(R.id.btnRefresh).performClick();
            waitFor(() -> true);
        }
        String shown = quoteOf(widgets.getViewFor(widgetId));
        assertNotEquals(first, shown);

        widgets.getViewFor(widgetId).findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Constants.EXTRA_VALUE_CAME_FROM_WIDGET_SHARE, share.getStringExtra(Constants.EXTRA_KEY_CAME_FROM));
        RandomQuotesStandAlone reader = Robolectric.buildActivity(RandomQuotesStandAlone.class, share).setup().get();
        assertEquals(shown, ((TextView) reader.findViewById(R.id.articleText)).getText().toString());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        new RQuotesWidget().onDeleted(app, new int[]{widgetId});
        assertEquals("0", StandAloneApp.getInstance().getWidget_QuoteId());
    }

    @Test
    public void socialWallLoadsTheWallWithWidthAndLanguagePutInAndOpensOutsideLinksOutside() {
        SocialWallStandAlone wall = Robolectric.buildActivity(SocialWallStandAlone.class).setup().get();
        ShadowWebView web = shadowOf((WebView) wall.findViewById(R.id.webview));
        String width = String.valueOf(app.getResources().getDisplayMetrics().widthPixels);
        String language = app.getResources().getConfiguration().locale.getLanguage();
        assertEquals("http://webviews.vendor.example/webview/index.php?searchIcon=false&ref=Android&width=" + width
                + "&language=" + language + Constants.URL_WEBVIEW_PARAM_VIEWPORT, web.getLastLoadedUrl());

        WebView webView = (WebView) wall.findViewById(R.id.webview);
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(webView, web.getLastLoadedUrl() + "&post=3"));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://friends.example/post/3"));
        assertEquals("http://friends.example/post/3", shadowOf(wall).getNextStartedActivity().getDataString());
    }

    @Test
    public void suggestionsRefuseAnEmptyTextAndSendAFilledOne() {
        SuggestionsFormStandAlone form = Robolectric.buildActivity(SuggestionsFormStandAlone.class).setup().get();
        form.findViewById(R.id.btnSendSuggestion).performClick();
        assertEquals(form.getString(R.string.suggestions_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        ((EditText) form.findViewById(R.id.suggestionText)).setText("Más frases, por favor");
        form.findViewById(R.id.btnSendSuggestion).performClick();
        Intent send = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(form.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Más frases, por favor", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(form.isFinishing());
    }

    @Test
    public void moreAppsLoadsItsPageSendsOutsideLinksOutAndShowsConnErrorOnFailure() {
        MoreAppsStandAlone moreApps = Robolectric.buildActivity(MoreAppsStandAlone.class).setup().get();
        WebView webView = (WebView) moreApps.findViewById(R.id.webview);
        ShadowWebView web = shadowOf(webView);
        String language = app.getResources().getConfiguration().locale.getLanguage();
        assertEquals("http://webviews.quotesmaker.example/webview/moreApplications.php?ref=androidSAloneMApps"
                + "&device=android&version=1.0&language=" + language + "&app=4021", web.getLastLoadedUrl());

        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(webView, web.getLastLoadedUrl() + "&page=2"));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "http://apps.example/app.html?id=7&blank=true"));
        Intent view = shadowOf(moreApps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://apps.example/app.html?id=7", view.getDataString());

        assertEquals(View.INVISIBLE, webView.getVisibility());
        web.getWebViewClient().onReceivedError(webView, -2, "offline", web.getLastLoadedUrl());
        assertTrue(web.getLastLoadData().data.contains(moreApps.getString(R.string.conn_error)));
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void installReferrerBroadcastStoresTheInvitationAndOneWithoutKeepsIt() throws Exception {
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName());
        app.sendBroadcast(new Intent(referrer).putExtra("referrer", "utm_source=invite&invitation_id=INV42"));
        waitFor(() -> InstallReferrerReceiver.getAppInviteId().equals("INV42"));

        app.sendBroadcast(new Intent(referrer).putExtra("referrer", "utm_source=store"));
        waitFor(() -> true);
        assertEquals("INV42", InstallReferrerReceiver.getAppInviteId());

        InstallReferrerReceiver.deleteAppInviteIdParam();
        assertEquals("", InstallReferrerReceiver.getAppInviteId());
    }
}
