/*
 * Fetches new quotes from an update server and merges them into local storage, reporting the
 * outcome to one listener. Update first checks connectivity and fails at once when offline;
 * otherwise an UpdateTask requests changes since the last stored update time, parses them through
 * AppUpdateHandler, writes quotes through the data access layer and reloads the active collection
 * if one exists. The last-update time is kept in shared preferences in seconds and is written only
 * when a response was parsed, so a failed attempt retries from the same point. Success or error
 * calls the listener once and then clears it.
 */
package com.syranix.pandevida.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.syranix.pandevida.Constants;
import com.syranix.pandevida.app.StandAloneApp;
import com.syranix.pandevida.data.StandAloneDataAccessLayer;
import com.syranix.pandevida.helpers.listeners.UpdateListener;
import com.syranix.pandevida.io.AppUpdateHandler;
import com.syranix.pandevida.io.model.AppUpdateResponse;
import com.syranix.pandevida.utils.Utils;
import com.syranix.quotes.shared.utils.UserTask;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Helper to update
 */
public class UpdateHelper {

    private static final String PREFS_LAST_UPDATE_TIME = "PREFS_LAST_UPDATE_TIME";
    private final static String TAG = "UpdateHelper";
    /**
     * Sentinel returned by getLastUpdateTime when no time has been stored.
     */
    public static final long UPDATED_NEVER = -2L;

    private static UpdateHelper mInstance = null;
    private UpdateListener mListener;


    public static UpdateHelper getInstance() {
        if (mInstance == null)
            mInstance = new UpdateHelper();
        return mInstance;
    }


    /**
     * Offline path: the listener gets onUpdateError directly and is cleared, so the following
     * onUpdateError() call finds no listener and does not notify it twice.
     */
    public void Update(UpdateListener listener, boolean fromUi) {
        mListener = listener;
        Log.d("Update", "UpdateHelper, Update()");

        if (!Utils.isOnline(StandAloneApp.getContext())) {
            if (mListener!= null)
                mListener.onUpdateError();
            mListener = null;

            onUpdateError();
        }
        else {
            UpdateTask task = new UpdateTask();
            task.execute(fromUi);
        }
    }

    public void setUpdateListener(UpdateListener listener) {
        Log.d("Update", "UpdateHelper, setUpdateListener()");
        mListener = listener;
    }

    public void releaseUpdateListener(UpdateListener listener) {
        Log.d("Update", "UpdateHelper, releaseUpdateListener()");
        if (mListener != null && mListener == listener) {
            mListener = null;
        }
    }





    
    /**
     * commit writes synchronously and returns whether the value was saved.
     */
    private boolean storeLastUpdateTime(long updateTime) {
        Log.d("Update", "UpdateHelper, storeLastUpdateTime(), updateTime=" + updateTime);
        SharedPreferences storage = StandAloneApp.getInstance().getPreferences();
        SharedPreferences.Editor editor = storage.edit();
        editor.putLong(PREFS_LAST_UPDATE_TIME, updateTime);
        return editor.commit();
    }

    private long getLastUpdateTime() {
        // Yields UPDATED_NEVER when the key is absent, which callers test to detect a first
        // update.
        return StandAloneApp.getInstance().getPreferences().getLong(PREFS_LAST_UPDATE_TIME, UPDATED_NEVER);
    }

    private String getUpdateUrl() {
        String url = "https://updates.example/q/update.php?ref=updateAndroid&app=%@&command=Quotes";

        // replaceFirst takes its first argument as a regex; "%@" has no special characters, so it
        // matches the literal placeholder.
        url = url.replaceFirst("%@", StandAloneApp.getInstance().getAppIdSelected());
        
        return url;
    }

    public long getHoursSinceLastUpdate() {
        // Converted to seconds to match the unit written by storeLastUpdateTime.
        long currentUnix = (Utils.getCurrentTimeStamp().getTime() / 1000);

        long lastCheck = getLastUpdateTime();
        long hoursSinceLastCheck = Constants.MIN_TIME_UPDATE; // Por defecto 1 hora, para forzar que se busquen updates si nunca se ha actualizado
        // Example: last check 1,000,000 s, now 1,009,000 s gives 9,000 / 3600 = 2 hours,
        // truncated.
        if (lastCheck != UPDATED_NEVER)
            hoursSinceLastCheck = ((currentUnix - lastCheck) / 3600); // /3600 para obtener el valor en Horas
        Log.d("Update", "UpdateHelper, getHoursSinceLastUpdate(), hoursSinceLastCheck=" + hoursSinceLastCheck);
        return hoursSinceLastCheck;
    }

    private String getUpdateUrlWithUpdatesSince(String updatesSince) {
        // getUpdateUrl has already filled its own placeholder, so replaceFirst here hits only the
        // appended one.
        String url = getUpdateUrl() + "&updatesSince=%@";

        url = url.replaceFirst("%@", updatesSince);

        return url;
    }


    /**
     * A response with no quotes is still a success and is reported with a count of 0.
     */
    private void onUpdateSuccess(AppUpdateResponse updateResponse) {
        Log.d("Update", "UpdateHelper, onUpdateSuccess()");

        if (updateResponse.hasQuotes()) {
            if (mListener != null)
                mListener.onUpdateSuccess(updateResponse.getNumberOfQuotes());
        }
        else {
            if (mListener != null)
                mListener.onUpdateSuccess(0);
        }

        mListener = null;
    }

    private void onUpdateError() {
        Log.d("Update", "UpdateHelper, onUpdateError()");
        if (mListener!= null) {
            mListener.onUpdateError();
        }

        mListener = null;
    }





    // -------------------  TAREA Hilo Asincrono que hara el Update --------------------------

    private class UpdateTask extends UserTask<Boolean, Void, Boolean> {

        /**
         * Kept on the task so onPostExecute can hand the parsed response to onUpdateSuccess.
         */
        private AppUpdateResponse mAppUpdateResponse = null;

        @Override
        public void onPreExecute() {
        }

        @Override
        public Boolean doInBackground(Boolean... params) {
            Log.d("Update", "UpdateHelper, UpdateTask, doInBackground()");

            Boolean fromUi = params[0];

            boolean result = false;

            final Context context = StandAloneApp.getContext();

            long lastUpdateTime = getLastUpdateTime();
            if (lastUpdateTime == UPDATED_NEVER) lastUpdateTime = Constants.NEWEST_UPDATE_TIME; // Si actualizo por primera vez, parto de una fecha fija

            String url = getUpdateUrlWithUpdatesSince(Long.toString(lastUpdateTime));
            Log.d("Update", "UpdateHelper, Update(), lastUpdateTime=" + lastUpdateTime +
                    ", url=" + url);

            // Taken before the request, so the next update asks for changes since the start of
            // this attempt rather than its end.
            long currentUnix = (Utils.getCurrentTimeStamp().getTime() / 1000);

            try {
                // fromUi is passed through to executeGet; AppUpdateHandler returns null for
                // malformed JSON.
                mAppUpdateResponse = (AppUpdateResponse) new com.syranix.quotes.shared.io.Utils(context).executeGet(url, new AppUpdateHandler(context), fromUi);

                // On null, result stays false and no time is stored, so the listener gets
                // onUpdateError and the next attempt uses the same start time.
                if (mAppUpdateResponse != null) {
                    result = true;

                    if (mAppUpdateResponse.hasQuotes()) {
                        StandAloneDataAccessLayer dataAccess = (StandAloneDataAccessLayer)StandAloneApp.getInstance().getDataAccessLayer();
                        dataAccess.UpdateBBDD(mAppUpdateResponse, lastUpdateTime != UPDATED_NEVER);



                        // si hay seleccionada una coleccion en los ajustes actualizo las citas de esa coleccion en las shared preferences
                        if (StandAloneApp.getInstance().hasActiveCollection()) {
                            Log.d("Update", "UpdateHelper, reloadActiveCollection()");
                            // Recargo todas las citas en shared preferences
                            StandAloneApp.getInstance().reloadActiveCollection();
                        }

                        Log.d("Update", "UpdateHelper, numberOfQuotes=" + mAppUpdateResponse.getNumberOfQuotes());
                    }

                    // si se ha recibido respuesta actualizo en las preferences el tiempo de la ultima vez q se ha actualizado
                    // si mAppUpdateResponse == null es que no se ha recibido nada
                    storeLastUpdateTime(currentUnix);
                }
            } catch (SocketTimeoutException e) {
                // Timeouts are sent to Crashlytics together with the requested URL; result stays
                // false, so the listener is told of an error.
                Crashlytics.log(Log.ERROR, TAG, "Fallo SocketTimeoutException en executeGet()");
                Crashlytics.setString("Error_Url", url);
                Crashlytics.logException(e);
            } catch (IOException e) {
                // Other failures are only logged, and result stays false in each case.
                Log.w(TAG, "Error generating JSON Object, IOException ", e);
            }
            catch (Throwable t) {
                Log.w(TAG, "Error generating JSON Object, Throwable ", t);
            }

            return result;
        }

        @Override
        public void onPostExecute(Boolean resultOk) {
            // True whenever a response was parsed, even one without quotes.
            if (resultOk) {
                onUpdateSuccess(mAppUpdateResponse);
            }
            else {
                onUpdateError();
            }
        }

    }
}
