/*
 * Loads the active collection on a UserTask worker thread, then calls the subclass's exitSplash on
 * the main thread. The task dereferences mQuotesApp, so setApplicationClass is called before
 * anything else.
 */
package com.syranix.quotes.shared.screens;

import android.app.Activity;
import android.os.Bundle;

import com.syranix.quotes.shared.app.QuotesApp;
import com.syranix.quotes.shared.utils.UserTask;

/**
 * First screen: loads the active collection, then leaves through exitSplash.
 */
public abstract class SplashScreen extends Activity {

    protected QuotesApp mQuotesApp;
    /**
     * True between onResume and onPause, and read through isInFront.
     */
    private boolean mInFront;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setApplicationClass();
        super.onCreate(savedInstanceState);

        new UserTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                mQuotesApp.getActiveCollection();
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // The load can outlast the screen, so exitSplash is skipped once the activity is
                // already finishing.
                if (!isFinishing()) {
                    exitSplash();
                }
            }
        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        mInFront = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mInFront = false;
    }

    public Activity getActivity() {
        return this;
    }

    public boolean isInFront() {
        return mInFront;
    }

    protected abstract void setApplicationClass();

    protected abstract void exitSplash();
}
