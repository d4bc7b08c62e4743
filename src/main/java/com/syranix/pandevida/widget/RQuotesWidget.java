/*
 * Shows a quote from the app's data layer in a home-screen widget, with a refresh button and taps
 * that open or share it in the app. onUpdate and the "next" refresh both call getFrase, which
 * fills the instance fields. They then copy those fields into a State, save it through
 * StandAloneApp's widget setters and rebuild the RemoteViews. The refresh button sends a broadcast
 * with a custom action that onReceive routes to onHandleAction; other broadcasts go to the base
 * provider. getState, storeState and deleteStateForId ignore appWidgetId, so every placed widget
 * reads and writes one shared set of values.
 */
package com.syranix.pandevida.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.syranix.pandevida.R;
import com.syranix.pandevida.app.StandAloneApp;
import com.syranix.pandevida.data.StandAloneDataAccessLayer;
import com.syranix.pandevida.screens.RandomQuotesStandAlone;
import com.syranix.quotes.shared.app.QuotesApp;

public class RQuotesWidget extends AppWidgetProvider {

	private static final String ACTION_WIDGET_CONTROL = "com.syranix.pandevida.widget.WIDGET_CONTROL";

	public static String ACTION_WIDGET_CONFIGURE = "ConfigureWidget";

	/**
	 * getFrase writes its result into these fields; the callers copy them into a State right
	 * after.
	 */
	String strFrase = "";
	String appId = "";
	String quoteId = "";
	String author = "";
	String source = "";
	String imageUrl = "";
	private QuotesApp mQuotesApp;

	public static final String URI_SCHEME = "rquotes_widget";

	ContextWrapper contextWrap;

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		for (int appWidgetId : appWidgetIds) {

			State state = getState(context, appWidgetId);
			// getFrase reads the app id resource through contextWrap, so it must be set before
			// that call.
			contextWrap = new ContextWrapper(context);

			// Depends on getState having run first, because getFrase uses mQuotesApp without a
			// null check.
			getFrase(context);

			state.widget_quote = strFrase;

			state.widget_appId = appId;
			state.widget_quoteId = quoteId;
			state.widget_author = author;
			state.widget_source = source;
			state.widget_imageUrl = imageUrl;

			// Removes carriage returns, then turns each blank-line pair into a space: "A\r\n\r\nB"
			// becomes "A\n\nB", then "A B". Single newlines stay as they are.
			String widgetText = strFrase.replaceAll("\\r", "").replaceAll("\\n\\n",
					" ");
			// Construct the RemoteViews object
			RemoteViews remoteView = new RemoteViews(context.getPackageName(),
					R.layout.widget_word);

			remoteView.setTextViewText(R.id.word_type, widgetText);

			// The state is saved before the views are pushed, so the app reads the quote now on
			// screen.
			storeState(context, appWidgetId, state);
			updateDisplayState(context, remoteView, state, appWidgetId);
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			deleteStateForId(context, appWidgetId);
		}

		super.onDeleted(context, appWidgetIds);
	}

	public void updateDisplayState(Context context, RemoteViews remoteView,
			State state, int appWidgetId) {

		// Cuando pulsa sobre el botón actualizar
		remoteView.setOnClickPendingIntent(R.id.btnRefresh,
				makeControlPendingIntent(context, "next", appWidgetId));

		// Intent para compartir la frase de la app
		// Cuando pulsa sobre el botón compartir
		Intent intent = new Intent(context, RandomQuotesStandAlone.class)
				.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("appWidgetId", appWidgetId);
		intent.putExtra("cameFrom", "WIDGET_SHARE");
		intent.setData(Uri.withAppendedPath(
				Uri.parse(URI_SCHEME + "://widget/id/"), String
						.valueOf(appWidgetId)));
		// Request codes 0 here and 1 below keep the share and open PendingIntents apart.
		// FLAG_UPDATE_CURRENT replaces the extras of a matching one.
		PendingIntent pendingIntentShare = PendingIntent.getActivity(context,
				0 /* no requestCode */, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteView.setOnClickPendingIntent(R.id.btnShare, pendingIntentShare);

		// Intent para a aplicación basica
		// Cuando pulsa sobre la frase o el icono o el link a la aplicación
		Intent intentApp = new Intent(context, RandomQuotesStandAlone.class)
				.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intentApp.putExtra("appWidgetId", appWidgetId);
		intentApp.setData(Uri.withAppendedPath(
				Uri.parse(URI_SCHEME + "://widget/id/"), String
						.valueOf(appWidgetId)));
		PendingIntent pendingIntentApp = PendingIntent.getActivity(context,
				1 /* no requestCode */, intentApp,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// The layout background and the application view share one PendingIntent, so both open the
		// app without the share marker.
		remoteView.setOnClickPendingIntent(R.id.RelativeLayout02,
				pendingIntentApp);
		remoteView.setOnClickPendingIntent(R.id.application, pendingIntentApp);
		AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId,
				remoteView);

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// Only broadcasts built by makeControlPendingIntent carry this action; any other goes to
		// the base class, which dispatches onUpdate and onDeleted.
		if (ACTION_WIDGET_CONTROL.equals(action)) {
			final int appWidgetId = intent.getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);

			// A missing widget id comes back as INVALID_APPWIDGET_ID, and the broadcast is
			// ignored.
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				onHandleAction(context, appWidgetId, intent.getData());
			}
		} else {
			super.onReceive(context, intent);
		}
	}

	// Cuando pulsa sobre el botón actualizar
	public void onHandleAction(Context context, int appWidgetId, Uri data) {

		State state = getState(context, appWidgetId);
		RemoteViews remoteView = new RemoteViews(context.getPackageName(),
				R.layout.widget_word);

		// The command travels in the URI fragment. For any other command, only the saved state and
		// button intents are refreshed, and the text is left unset.
		if (data.getFragment().equalsIgnoreCase("next")) {
			contextWrap = new ContextWrapper(context);

			getFrase(context);

			state.widget_quote = strFrase;
			state.widget_appId = appId;
			state.widget_quoteId = quoteId;
			state.widget_author = author;
			state.widget_source = source;
			state.widget_imageUrl = imageUrl;

			String widgetText = strFrase.replaceAll("\\r", "").replaceAll("\\n\\n",
					" ");
			// Update the RemoteViews object
			remoteView.setTextViewText(R.id.word_type, widgetText);
		}

		// Update the Widget State
		storeState(context, appWidgetId, state);
		// Rebinds every click intent, which gives the one-shot refresh button a fresh
		// PendingIntent after each press.
		updateDisplayState(context, remoteView, state, appWidgetId);
	}

	// Get the quote
	public void getFrase(Context context) {

		// Read the quote from database
		String[] resStrings = ((StandAloneDataAccessLayer) mQuotesApp
				.getDataAccessLayer()).getWidgetQuote(context, contextWrap
				.getResources().getString(R.string.app_id_bbdd));
		// resStrings holds quote, quote id, author, source and image URL at indexes 0 to 4. On
		// null, every field becomes empty except appId.
		if (resStrings != null) {

			strFrase = resStrings[0];
			appId = contextWrap.getResources().getString(R.string.app_id_bbdd);
			quoteId = resStrings[1];
			author = resStrings[2];
			source = resStrings[3];
			imageUrl = resStrings[4];
		} else {
			strFrase = "";
			appId = contextWrap.getResources().getString(R.string.app_id_bbdd);

			quoteId = "";
			author = "";
			source = "";
			imageUrl = "";

		}

	}

	private PendingIntent makeControlPendingIntent(Context context,
			String command, int appWidgetId) {
		Intent active = new Intent();
		active.setAction(ACTION_WIDGET_CONTROL);
		active.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		Uri data = Uri.withAppendedPath(
				Uri.parse(URI_SCHEME + "://widget/id/#" + command),
				String.valueOf(appWidgetId));
		active.setData(data);
		// FLAG_ONE_SHOT lets this intent fire once; updateDisplayState builds a new one on each
		// redraw.
		return (PendingIntent.getBroadcast(context, 0 /* no requestCode */,
				active, PendingIntent.FLAG_ONE_SHOT));
	}

	// Current widget data
	private class State {
		/**
		 * Mirrors the six widget values that StandAloneApp keeps.
		 */
		public String widget_quote;
		public String widget_appId;
		public String widget_quoteId;
		public String widget_author;
		public String widget_source;
		public String widget_imageUrl;
	}

	// ### KEY Methods
	// Read the state
	private State getState(Context context, int appWidgetId) {
		State state = new State();

		// The app singleton is fetched lazily here, and every later call in the class relies on it
		// being set.
		if (mQuotesApp == null) {
			mQuotesApp = StandAloneApp.getInstance();
		}

		state.widget_quote = ((StandAloneApp) mQuotesApp).getWidget_Quote();
		state.widget_appId = ((StandAloneApp) mQuotesApp).getWidget_AppId();
		state.widget_quoteId = ((StandAloneApp) mQuotesApp).getWidget_QuoteId();
		state.widget_author = ((StandAloneApp) mQuotesApp).getWidget_Author();
		state.widget_source = ((StandAloneApp) mQuotesApp).getWidget_Source();
		state.widget_imageUrl = ((StandAloneApp) mQuotesApp)
				.getWidget_ImageUrl();

		return (state);
	}

	// Store the state (counterpart of getState)
	private void storeState(Context context, int appWidgetId, State state) {
		// Same lazy lookup as getState, because storeState may run on a fresh provider instance.
		if (mQuotesApp == null) {
			mQuotesApp = StandAloneApp.getInstance();
		}

		((StandAloneApp) mQuotesApp).setWidget_Quote(state.widget_quote);

		((StandAloneApp) mQuotesApp).setWidget_AppId(state.widget_appId);
		((StandAloneApp) mQuotesApp).setWidget_QuoteId(state.widget_quoteId);
		((StandAloneApp) mQuotesApp).setWidget_Author(state.widget_author);
		((StandAloneApp) mQuotesApp).setWidget_Source(state.widget_source);
		((StandAloneApp) mQuotesApp).setWidget_ImageUrl(state.widget_imageUrl);
	}

	// Delete the state
	private void deleteStateForId(Context context, int appWidgetId) {
		// The lazy lookup repeats because onDeleted may be the first call on this instance; the
		// deletes clear the shared values for all widgets at once.
		if (mQuotesApp == null) {
			mQuotesApp = StandAloneApp.getInstance();
		}

		((StandAloneApp) mQuotesApp).deleteWidget_Quote();
		((StandAloneApp) mQuotesApp).deleteWidget_AppId();
		((StandAloneApp) mQuotesApp).deleteWidget_QuoteId();
		((StandAloneApp) mQuotesApp).deleteWidget_Author();
		((StandAloneApp) mQuotesApp).deleteWidget_Source();
		((StandAloneApp) mQuotesApp).deleteWidget_ImageUrl();

	}

}
