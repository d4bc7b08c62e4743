/*
 * Runs notification and alarm work in background tasks through one shared helper instance. Each
 * public trigger builds a new UserTask whose doInBackground calls the app's Notifications object
 * with the app preferences. Only the notification-regeneration path reports back: when its task
 * finishes it calls the stored listener once and then clears it. The alarm-regeneration path is
 * throttled by a timestamp kept by the app and skips its work when too few hours have passed since
 * the last run.
 */
package com.syranix.pandevida.helpers;

import android.util.Log;

import com.syranix.pandevida.Constants;
import com.syranix.pandevida.app.StandAloneApp;
import com.syranix.pandevida.helpers.listeners.GenerateNotifsListener;
import com.syranix.pandevida.model.notifications.Notifications;
import com.syranix.quotes.shared.utils.UserTask;

/**
 * Helper to generate notifications
 */
public class GenerateNotifsHelper {

    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares the same
     * listener field.
     */
    private static GenerateNotifsHelper mInstance = null;
    /**
     * Shared by all tasks; a second generateNotification call before the first finishes replaces
     * the first caller's listener.
     */
    private GenerateNotifsListener mListener;


    public static GenerateNotifsHelper getInstance() {
        if (mInstance == null)
            mInstance = new GenerateNotifsHelper();
        return mInstance;
    }

    /**
     * Returns at once; the task decides in the background whether enough hours have passed to do
     * anything.
     */
    public void regenerateAlarmaPorEntrada() {
        RegenerateAlarmaTask task = new RegenerateAlarmaTask();
        task.execute();
    }

    public void generateAlarma() {
        GenerateAlarmaTask task = new GenerateAlarmaTask();
        task.execute();
    }

    /**
     * The listener is stored before the task starts so onNotifsGenerated can reach it when the
     * work completes.
     */
    public void generateNotification(GenerateNotifsListener listener, boolean byNewest) {
        mListener = listener;
        Log.d("Update", "GenerateNotifsHelper, generateNotis(), byNewest=" + byNewest);

        RegenerateNotificationTask task = new RegenerateNotificationTask();
        task.execute(byNewest);
    }

    public void setGenerateNotifsListener(GenerateNotifsListener listener) {
        Log.d("Update", "GenerateNotifsHelper, setGenerateNotifsListener()");
        mListener = listener;
    }

    /**
     * Clears only when the given object is the current listener, so releasing a stale listener
     * does not detach a newer one.
     */
    public void releaseGenerateNotifsListener(GenerateNotifsListener listener) {
        Log.d("Update", "GenerateNotifsHelper, releaseGenerateNotifsListener()");
        if (mListener != null && mListener == listener) {
            mListener = null;
        }
    }




    /**
     * Clearing after the call makes each listener one-shot; a later regeneration needs a new
     * listener.
     */
    private void onNotifsGenerated() {
        Log.d("Update", "GenerateNotifsHelper, onNotifsGenerated()");
        if (mListener!= null) {
            mListener.onNotifsGenerated();
        }

        mListener = null;
    }





    // -------------------  TAREA Hilo Asincrono que regenerara las alarmas desde las notificaciones actuales --------------------------

    private class RegenerateAlarmaTask extends UserTask<Void, Void, Boolean> {

        /**
         * Captured once at construction, so the elapsed-hours check and the stored timestamp use
         * the same instant.
         */
        private long nowInMilis;
        RegenerateAlarmaTask() {
            nowInMilis = System.currentTimeMillis();
        }

        @Override
        public Boolean doInBackground(Void... params) {
            Log.d("Update", "GenerateNotifsHelper, RegenerateAlarmaTask, doInBackground()");


            // When nothing has been stored yet, getHoursSinceLastRegenerate returns exactly the
            // minimum, so this passes and the first run always regenerates.
            if (getHoursSinceLastRegenerate() >= Constants.MIN_TIME_REGENERATE_NOTIF_ALARM) {
                Log.d("Update", "GenerateNotifsHelper, RegenerateAlarmaTask, doInBackground(), IF!");
                StandAloneApp app = StandAloneApp.getInstance();

                Notifications notifs = app.getNotifications();
                notifs.regenerateAlarmaPorEntrada(app.getPreferences());

                // Stores milliseconds as a string, which getHoursSinceLastRegenerate parses back;
                // the check reads hours but the stored value is not in hours.
                app.setHoursSinceLastNotifRegenerate(String.valueOf(nowInMilis));
            }


            return true;
        }

        private long getHoursSinceLastRegenerate() {
            StandAloneApp app = StandAloneApp.getInstance();
            String hoursSinceLastCheckString = app.getHoursSinceLastNotifRegenerate();

            long hoursSinceLastCheck = Constants.MIN_TIME_REGENERATE_NOTIF_ALARM; // Por defecto 12 horas, para forzar que se regenere si nunca se ha regenerado
            if (hoursSinceLastCheckString != null && !hoursSinceLastCheckString.equals("")) {
                // A non-numeric stored value makes parseLong throw NumberFormatException.
                long checkInMilis = Long.parseLong(hoursSinceLastCheckString);
                // Integer division truncates: 5,400,000 ms elapsed gives 1 hour, not 1.5; a clock
                // set back gives a negative count below the minimum.
                hoursSinceLastCheck = ((nowInMilis - checkInMilis) / 1000 / 60 / 60);
            }

            return hoursSinceLastCheck;
        }

    }



    // -------------------  TAREA Hilo Asincrono que generara las alarmas desde las notificaciones actuales --------------------------

    private class GenerateAlarmaTask extends UserTask<Void, Void, Boolean> {

        @Override
        public Boolean doInBackground(Void... params) {
            Log.d("Update", "GenerateNotifsHelper, GenerateAlarmaTask, doInBackground()");

            StandAloneApp app = StandAloneApp.getInstance();
            Notifications notifs = app.getNotifications();
            // Unlike RegenerateAlarmaTask, this runs on every call with no time check.
            notifs.generateAlarma(app.getPreferences());

            return true;

        }

    }


    // -------------------  TAREA Hilo Asincrono que generara una nueva notificacion --------------------------

    private class RegenerateNotificationTask extends UserTask<Boolean, Void, Boolean> {

        @Override
        public Boolean doInBackground(Boolean... params) {
            Log.d("Update", "GenerateNotifsHelper, RegenerateNotificationTask, doInBackground()");

            // The caller must pass exactly one Boolean; generateNotification passes its byNewest
            // flag.
            Boolean byNewest = params[0];

            StandAloneApp app = StandAloneApp.getInstance();
            Notifications notifs = app.getNotifications();
            notifs.regenerateNotification(app.getPreferences(), byNewest);

            return true;

        }

        @Override
        public void onPostExecute(Boolean result) {
            // The only task in this class that notifies a listener, after the background
            // regeneration has run.
            onNotifsGenerated();
        }

    }
}
