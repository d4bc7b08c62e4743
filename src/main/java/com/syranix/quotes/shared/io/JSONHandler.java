package com.syranix.quotes.shared.io;

import android.content.Context;

import java.io.IOException;
import java.io.Reader;

/**
 * Turns a JSON response into the caller's model object.
 */
public abstract class JSONHandler {

    protected final Context mContext;

    public JSONHandler(Context context) {
        mContext = context;
    }

    /**
     * executeGet uses the Reader overload; both overloads may throw IOException.
     */
    public abstract Object parse(String jString) throws IOException;

    public abstract Object parse(Reader jString) throws IOException;
}
