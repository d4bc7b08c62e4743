/*
 * Gives background work a simple lifecycle on one shared cached thread pool. onPreExecute runs on
 * the calling thread, doInBackground on a pool thread, and onPostExecute is posted to the main
 * looper.
 */
package com.syranix.quotes.shared.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a worker thread, then onPostExecute with its result on the main thread.
 */
public abstract class UserTask<Params, Progress, Result> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public void onPreExecute() {
    }

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final UserTask<Params, Progress, Result> execute(final Params... params) {
        // Bound to the main looper rather than the caller's, so execute can be called from any
        // thread and onPostExecute still runs on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        onPreExecute();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // If this throws, nothing is posted, so onPostExecute is skipped.
                final Result result = doInBackground(params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }
}
