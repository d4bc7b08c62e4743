/*
 * Parses update-server JSON into an AppUpdateResponse with Gson, from either a string or a reader.
 * Malformed JSON is logged and gives null instead of an exception, and UpdateHelper treats null as
 * no response received; the reader variant also turns Gson read failures into null.
 */
package com.syranix.pandevida.io;

import android.content.Context;
import android.util.Log;

import com.syranix.pandevida.io.model.AppUpdateResponse;
import com.syranix.quotes.shared.io.JSONHandler;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Reader;

public class AppUpdateHandler extends JSONHandler {


    private static final String TAG = "AppUpdateHandler";

    public AppUpdateHandler(Context context) {
        super(context);
    }




    @Override
    public Object parse(String jString) throws IOException {

        AppUpdateResponse mAppUpdateResponse;

        try {
            Gson gson = new Gson();
            // Gson returns null for an empty input string, which the caller handles the same way
            // as a parse failure.
            mAppUpdateResponse = gson.fromJson(jString, AppUpdateResponse.class);
        }
        catch (JsonSyntaxException e) {

            mAppUpdateResponse = null;
            Log.w(TAG, "Error generating JSON Object, JsonSyntaxException ", e);
        }

        return mAppUpdateResponse;
    }

    @Override
    public Object parse(Reader jString) throws IOException {

        AppUpdateResponse mAppUpdateResponse;

        try {
            Gson gson = new Gson();
            mAppUpdateResponse = gson.fromJson(jString, AppUpdateResponse.class);
        }
        catch (JsonSyntaxException e) {

            mAppUpdateResponse = null;
            Log.w(TAG, "Error generating JSON Object, JsonSyntaxException ", e);
        }
        catch (JsonIOException e) {

            // Gson raises JsonIOException when reading from the Reader fails; it is logged and
            // mapped to null like a syntax error.
            mAppUpdateResponse = null;
            Log.w(TAG, "Error generating JSON Object, JsonIOException ", e);
        }

        return mAppUpdateResponse;
    }

}
