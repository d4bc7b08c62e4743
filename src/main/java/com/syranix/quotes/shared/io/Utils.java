package com.syranix.quotes.shared.io;

import android.content.Context;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP access of the quotes apps.
 */
public class Utils {

    private static final int TIMEOUT_FROM_UI = 10000;
    private static final int TIMEOUT_BACKGROUND = 30000;

    private final Context mContext;

    public Utils(Context context) {
        mContext = context;
    }

    /**
     * GETs the url and hands the body to the handler; a request started from the UI gives up
     * sooner. Throws IOException (SocketTimeoutException on a time-out) when there is no answer.
     */
    public Object executeGet(String url, JSONHandler handler, boolean fromUi) throws IOException {
        // 10 s from the UI and 30 s in the background. The same value bounds the connect and the
        // read separately.
        int timeout = fromUi ? TIMEOUT_FROM_UI : TIMEOUT_BACKGROUND;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        try {
            // Any status other than 200 raises IOException, so the handler only ever parses a
            // successful body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
            try {
                return handler.parse(reader);
            } finally {
                reader.close();
            }
        } finally {
            // Runs on every path, including an exception thrown by the handler.
            connection.disconnect();
        }
    }
}
