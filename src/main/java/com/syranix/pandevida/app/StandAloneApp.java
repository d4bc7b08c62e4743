package com.syranix.pandevida.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.syranix.pandevida.R;
import com.syranix.pandevida.data.StandAloneDataAccessLayer;
import com.syranix.pandevida.helpers.GenerateNotifsHelper;
import com.syranix.pandevida.model.notifications.Notifications;
import com.syranix.quotes.shared.app.QuotesApp;
import com.syranix.quotes.shared.utils.TrackerHelper;

import io.fabric.sdk.android.Fabric;

/**
 * This class provides global accessible objects such as constants, data, etc. that the application
 * may need in the course of the application's execution.
 */
public class StandAloneApp extends QuotesApp {

    /**
     * Constants
     */
    private final static String TAG = "StandAloneApp";


    /**
     * Variables
     */
    @SuppressWarnings("StaticVariableMayNotBeInitialized")
    private static StandAloneApp myStandAloneApp = new StandAloneApp();

    /**
     * Created lazily from the shared preferences on the first getNotifications call and kept for
     * the life of the process.
     */
    private static Notifications myNotifications;

    /**
     * The context class loader is set on every construction, including the static instance created
     * when the class loads.
     */
    public StandAloneApp() {

        // A method for fixing the Exception trace of ClassLoader:
        StandAloneApp.fixClassLoaderIssue();
    }

    /**
     * Retrieves the StandAloneApp instance held in the static field of this class.
     *
     * @return StandAloneApp the static instance
     */
    public static StandAloneApp getInstance() {
        return myStandAloneApp;
    }

    @Override
    public void onCreate() {

        // Crashlytics is started before super.onCreate so that crashes during base-class setup are
        // reported too.
        Fabric.with(this, new Crashlytics());

        super.onCreate();

        // The data id comes from a resource, so each build flavour can select its own collection.
        setAppIdSelected(getResources().getString(R.string.app_id_bbdd));

        // Initialize the SDK before executing any other operations,
        FacebookSdk.sdkInitialize(getApplicationContext());

    }

    /**
     * Intercept base context setup to set up MultiDex before anything else happens.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can be loaded when they are first used.
        MultiDex.install(this);
    }

    /**
     * Utils
     */
    public boolean hasActiveCollection() {
        return activeCollection != null;
    }

    /**
     * Preference Management
     */
    public String getWidget_Quote() {
        // Every widget field is stored in its own key; the text fields default to "" and the ids
        // default to "0" when they have not been set.
        return myQuotesAppPrefs.getString("WIDGET_QUOTE", "");
    }

    public boolean setWidget_Quote(String argWidgetQuote) {
        // write the value to the preferences persistent storage
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.putString("WIDGET_QUOTE", argWidgetQuote);

        // commit writes synchronously and returns whether the write succeeded, and the setters
        // pass that result back to the caller.
        return editSharedPrefs.commit();
    }

    public boolean deleteWidget_Quote() {
        // delete from the preferences
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.remove("WIDGET_QUOTE");

        return editSharedPrefs.commit();
    }

    public String getWidget_QuoteId() {
        return myQuotesAppPrefs.getString("WIDGET_QUOTE_ID", "0");
    }

    public boolean setWidget_QuoteId(String argWidgetQuoteId) {
        // write the value to the preferences persistent storage
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.putString("WIDGET_QUOTE_ID", argWidgetQuoteId);

        return editSharedPrefs.commit();
    }

    public boolean deleteWidget_QuoteId() {
        // delete from the preferences
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.remove("WIDGET_QUOTE_ID");

        return editSharedPrefs.commit();
    }

    public String getWidget_AppId() {
        return myQuotesAppPrefs.getString("WIDGET_APP_ID", "0");
    }

    public boolean setWidget_AppId(String argWidgetAppId) {
        // write the value to the preferences persistent storage
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.putString("WIDGET_APP_ID", argWidgetAppId);

        return editSharedPrefs.commit();
    }

    public boolean deleteWidget_AppId() {
        // delete from the preferences
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.remove("WIDGET_APP_ID");

        return editSharedPrefs.commit();
    }

    public String getWidget_Author() {
        return myQuotesAppPrefs.getString("WIDGET_AUTHOR", "");
    }

    public boolean setWidget_Author(String argWidgetAuthor) {
        // write the value to the preferences persistent storage
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.putString("WIDGET_AUTHOR", argWidgetAuthor);

        return editSharedPrefs.commit();
    }

    public boolean deleteWidget_Author() {
        // delete from the preferences
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.remove("WIDGET_AUTHOR");

        return editSharedPrefs.commit();
    }

    public String getWidget_Source() {
        return myQuotesAppPrefs.getString("WIDGET_SOURCE", "");
    }

    public boolean setWidget_Source(String argWidgetSource) {
        // write the value to the preferences persistent storage
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.putString("WIDGET_SOURCE", argWidgetSource);

        return editSharedPrefs.commit();
    }

    public boolean deleteWidget_Source() {
        // delete from the preferences
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.remove("WIDGET_SOURCE");

        return editSharedPrefs.commit();
    }

    public String getWidget_ImageUrl() {
        return myQuotesAppPrefs.getString("WIDGET_IMAGEURL", "");
    }

    public boolean setWidget_ImageUrl(String argWidgetImageUrl) {
        // write the value to the preferences persistent storage
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.putString("WIDGET_IMAGEURL", argWidgetImageUrl);

        return editSharedPrefs.commit();
    }

    public boolean deleteWidget_ImageUrl() {
        // delete from the preferences
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.remove("WIDGET_IMAGEURL");

        return editSharedPrefs.commit();
    }

    /**
     * Static Methods
     */

    private static void fixClassLoaderIssue() {
        // Sets the current thread's context class loader to the one that loaded this class
        ClassLoader myClassLoader = StandAloneApp.class.getClassLoader();
        Thread.currentThread().setContextClassLoader(myClassLoader);
    }

    /**
     * getAnalyticsLabel
     */
    @Override
    public String getAnalyticsLabel() {
        // The label is made of the main app id and the hashtag joined by " - ", with the fixed
        // suffix "AE=NO".
        return getMainAppId() + " - " + getHashtag() + " - AE=NO";
    }

    /**
     * The method getManifestMetadata gets the requested value from the AndroidManifest.xml
     * Metadata. If it's not found or can't be found, it returns null.
     */
    @Override
    public String getManifestMetadata(String argKey) {
        String retVal = null;
        try {
            ApplicationInfo ai
                    = getContext().getPackageManager().getApplicationInfo(
                    getContext().getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // If there is no metadata bundle, or the key is missing, this throws a
            // NullPointerException; it is caught below and null is returned.
            retVal = bundle.get(argKey).toString();
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.w(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        // This is logged on every call, including when the result is null.
        Log.i(TAG, "ManifestMetadata for " + argKey + " is value: " + retVal);

        return retVal;
    }

    /**
     * Getters
     */
    public int getAppResIconId() {
        return R.drawable.icon;
    }

    /**
     * Returns the shared preferences.
     */
    public SharedPreferences getPreferences() {
        return myQuotesAppPrefs;
    }

    public Notifications getNotifications() {
        if (myNotifications == null) {
            myNotifications = Notifications.getInstance(myQuotesAppPrefs);
        }
        return myNotifications;
    }

    /**
     * Returns true until setFirstNotification(false) has been stored.
     */
    public boolean itsFirstNotification() {
        return getPreferences().getBoolean("ITS_FIRST_NOTIF", true);
    }

    public void setFirstNotification(boolean isFirstNotif) {
        SharedPreferences.Editor myPrefsEditor = getPreferences().edit();
        myPrefsEditor.putBoolean("ITS_FIRST_NOTIF", isFirstNotif);
        // This result of commit is not checked, unlike the widget setters.
        myPrefsEditor.commit();
    }

    public void triggerRegenerateNotifs() {
        // The null and false arguments are passed straight on to GenerateNotifsHelper.
        GenerateNotifsHelper.getInstance().generateNotification(null, false);
    }

    public String getHoursSinceLastNotifRegenerate() {
        // The value is stored as a String, and "" means no regeneration has been recorded yet.
        return getPreferences().getString("LAST_HOUR_NOTIF_REGENERATE", "");
    }

    public boolean setHoursSinceLastNotifRegenerate(String hoursSinceLastNotif) {

        // write the value to the preferences persistent storage
        SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.putString("LAST_HOUR_NOTIF_REGENERATE", hoursSinceLastNotif);

        return editSharedPrefs.commit();
    }


    /**
     * setDataAccessLayer
     */
    @Override
    protected void setDataAccessLayer() {

        // Use the implementation of DataAccessLayer for Standalone
        QuotesApp.myDataAccessLayer = StandAloneDataAccessLayer.getInstance(getContext());
    }

    /**
     * setTrackerHelper
     */
    @Override
    protected void setTrackerHelper() {

        // Use the implementation of TrackerHelper for Standalone
        QuotesApp.myTrackerHelper = TrackerHelper.getInstance(
                getContext(), R.xml.tracker_analytics);
    }

}
