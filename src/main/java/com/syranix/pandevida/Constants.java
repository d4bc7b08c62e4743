/*
 * Compile-time values shared across the app: a permission request code, update timing thresholds,
 * URL templates for update, app-listing, disclaimer and webview pages, and the IDs, intent extra
 * keys and extra values used for notifications, alarms and widget sharing.
 */
package com.syranix.pandevida;

/**
 * Constants class for constants used across the code.
 */
public final class Constants {

    /**
     * Constants
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 7;

    public static final long NEWEST_UPDATE_TIME = 1433529844L;

    public static final long MIN_TIME_UPDATE = 1L;

    public static final long MIN_TIME_REGENERATE_NOTIF_ALARM = 12L;

    /**
     * Starts with & rather than ?, so it can only follow a URL that already has a query string,
     * such as URL_UPDATE.
     */
    public static final String URL_UPDATE_SINCE_PARAMETER = "&updatesSince=%@";
    public static final String URL_UPDATE = "https://updates.vendor.example/q/update.php?ref=updateAndroid&app=%@&command=Quotes";

    public static final String URL_APPS_HOME = "http://webviews.vendor.example/webview/moreApplications.php?ref=androidSAloneMApps&device=android&version=%@&language=%@&app=%@";

    public static final String URL_DISCLAIMER = "http://www.vendor.example/disclaimer-appexpress.php?ref=Android";

    /**
     * %3D is the percent-encoded equals sign, so target-densitydpi=device-dpi stays inside the
     * single viewport value instead of being split off as another parameter.
     */
    public static final String URL_WEBVIEW_PARAM_VIEWPORT = "&viewport=target-densitydpi%3Ddevice-dpi";

    public static final String URL_WEBVIEW = "http://webviews.vendor.example/webview/index.php?searchIcon=false&ref=Android&width=%&language=%";

    /**
     * Intent Constants
     */
    public static final int NOTIFY_ME_ID = 13343;

    public static final int NOTIFICATION_ID = 71235;

    public static final int INTENT_ALARM_ID = 192837;

    public static final String KEY_TIPO_ESTILO = "tipoEstilo";

    public static final String EXTRA_KEY_ARTICLE_ID = "articleId";

    public static final String EXTRA_KEY_CAME_FROM = "cameFrom";

    public static final String EXTRA_VALUE_CAME_FROM_NOTIFICATION = "NOTIFICATION";

    public static final String EXTRA_VALUE_CAME_FROM_WIDGET_SHARE = "WIDGET_SHARE";

    public static final String EXTRA_VALUE_ARTICLE_POS_FIRST = "PLACE_FIRST";

}
