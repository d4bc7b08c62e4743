/*
 * Drives the app under Robolectric to check the notification settings on HomeStandAlone, the alarm
 * they schedule, the NotifsAlertService cycle, and content updates stored by
 * StandAloneDataAccessLayer. Helpers start the service once and wait for its notification, and
 * read the rows of the frequency list and which of them are ticked. Unless a test calls
 * startUpdateServer, the inherited setup sends HTTPS to a closed port, so the cycle runs as if the
 * server were down. Work runs on UserTask threads, so the tests poll with waitFor.
 */
package com.syranix.pandevida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.syranix.pandevida.app.StandAloneApp;
import com.syranix.pandevida.data.StandAloneDataAccessLayer;
import com.syranix.pandevida.io.AppUpdateHandler;
import com.syranix.pandevida.io.model.AppUpdateResponse;
import com.syranix.pandevida.model.notifications.Notifications;
import com.syranix.pandevida.screens.HomeStandAlone;
import com.syranix.pandevida.screens.RandomQuotesStandAlone;
import com.syranix.pandevida.services.NotifsAlertService;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** Notification settings on Home, the alarm, the NotifsAlertService cycle and content updates. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends AppTestSupport {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    private Notification runNotificationCycle() throws Exception {
        // Creates the service and delivers one start command (flags 0, start id 1), which begins a
        // cycle.
        Robolectric.buildService(NotifsAlertService.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        // Exactly one notification is expected; a second would mean the cycle notified twice.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getNotification(Constants.NOTIFICATION_ID);
    }

    private static ListView frequencies(HomeStandAlone home) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView freqs = (ListView) home.findViewById(android.R.id.list);
        // Robolectric does not lay out list rows by itself; this builds them from the adapter so
        // that getChildAt finds them.
        shadowOf(freqs).populateItems();
        return freqs;
    }

    /**
     * Positions of the rows whose checkbox is ticked, for example [2] after clicking the third
     * row.
     */
    private static List<Integer> tickedFrequencies(HomeStandAlone home) {
        ListView freqs = frequencies(home);
        List<Integer> ticked = new ArrayList<>();
        for (int i = 0; i < freqs.getChildCount(); i++) {
            if (((CheckBox) freqs.getChildAt(i).findViewById(R.id.checkboxFreqItem)).isChecked()) ticked.add(i);
        }
        return ticked;
    }

    @Test
    public void dailyAt0830SchedulesTheServiceAndOffCancelsIt() throws Exception {
        ActivityController<HomeStandAlone> open = Robolectric.buildActivity(HomeStandAlone.class).setup();
        // Row 2 is the daily choice named in the test; ticking it leaves it as the only checked
        // row.
        frequencies(open.get()).getChildAt(2).performClick();
        assertEquals(Arrays.asList(2), tickedFrequencies(open.get()));

        open.get().findViewById(R.id.textNotifsTime).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The activity is recreated while the time picker is open, so the picked time has to reach
        // the new Home, whose time label is checked below.
        HomeStandAlone home = open.recreate().get();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(8, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("08:30", ((TextView) home.findViewById(R.id.textNotifsTime)).getText().toString());

        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        Calendar fires = Calendar.getInstance();
        fires.setTimeInMillis(alarms.peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(8, fires.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, fires.get(Calendar.MINUTE));
        Intent service = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(NotifsAlertService.class.getName(), service.getComponent().getClassName());

        // Row 0 turns notifications off: the pending alarm goes away and only that row stays
        // ticked.
        frequencies(home).getChildAt(0).performClick();
        waitFor(() -> alarms.peekNextScheduledAlarm() == null);
        assertEquals(Arrays.asList(0), tickedFrequencies(home));
    }

    @Test
    public void serviceAddsTheServersNewQuotesAndNotifiesTheNewest() throws Exception {
        startUpdateServer();
        Notification notification = runNotificationCycle();

        StandAloneDataAccessLayer data = (StandAloneDataAccessLayer) StandAloneApp.getInstance().getDataAccessLayer();
        // The bundled collection "4021" has 6 quotes, so 9 means the update added 3. The
        // notification shows the newest of them, article "203", in the big-text style.
        assertEquals(9, data.getCollectionArticles(context, "4021").size());
        String newest = StandAloneApp.getInstance().getActiveCollection().getArticle("203").getText();
        assertEquals(newest, notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Notification.BigTextStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
    }

    @Test
    public void withTheServerDownTheStoredImageQuoteGivesABigPictureWhoseTapOpensTheReaderWithTheSnackbarOnce() throws Exception {
        // With the update host unreachable, the cycle falls back to the stored collection, and its
        // image quote, article "6", gives a big-picture notification that carries a picture.
        Notification notification = runNotificationCycle();
        assertEquals(Notification.BigPictureStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));

        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        // The content intent can carry a back stack; the last intent in it is the one that opens
        // the reader.
        Intent tap = stack[stack.length - 1];
        assertEquals("6", tap.getStringExtra(Constants.EXTRA_KEY_ARTICLE_ID));

        ActivityController<RandomQuotesStandAlone> open = Robolectric.buildActivity(RandomQuotesStandAlone.class).setup();
        RandomQuotesStandAlone reader = open.get();
        // Moving the already open reader forward first makes the check below show that the new
        // intent replaces what it displays.
        reader.findViewById(R.id.btnNext).performClick();
        open.newIntent(tap);
        String text = screenText(reader.findViewById(R.id.fragment_randomquotes_container));
        assertTrue(text.startsWith(StandAloneApp.getInstance().getActiveCollection().getArticle("6").getText()));
        assertTrue(text.contains(reader.getString(R.string.snack_notifs_text)));

        // A fresh reader started with the same intent shows the quote again but without the
        // snackbar, which appears only once.
        reader = Robolectric.buildActivity(RandomQuotesStandAlone.class, tap).setup().get();
        text = screenText(reader.findViewById(R.id.fragment_randomquotes_container));
        assertTrue(text.startsWith(StandAloneApp.getInstance().getActiveCollection().getArticle("6").getText()));
        assertTrue(!text.contains(reader.getString(R.string.snack_notifs_text)));
    }

    @Test
    public void offlineTheUpdateIsSkippedAndTheCycleStillNotifiesFromTheStoredCollection() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Notification notification = runNotificationCycle();
        assertEquals(StandAloneApp.getInstance().getActiveCollection().getArticle("6").getText(),
                notification.extras.getString(Notification.EXTRA_TEXT));
        // The -2 default comes back, so the skipped update stored no last-update time.
        assertEquals(-2L, StandAloneApp.getInstance().getPreferences().getLong("PREFS_LAST_UPDATE_TIME", -2L));
    }

    @Test
    public void aVecesResetADayLaterStillFiresThreeDaysAfterTheDayItWasSet() throws Exception {
        ActivityController<HomeStandAlone> open = Robolectric.buildActivity(HomeStandAlone.class).setup();
        // Row 1 is the frequency that the test name calls "aVeces"; choosing it schedules an
        // alarm.
        frequencies(open.get()).getChildAt(1).performClick();
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);

        Notifications notifs = StandAloneApp.getInstance().getNotifications();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // The day is stored as a US full-date string for yesterday. After resetAlarm, the alarm
        // must fall on yesterday plus three days (two days from today), and the stored day must
        // stay unchanged.
        String setDay = DateFormat.getDateInstance(DateFormat.FULL, Locale.US).format(yesterday.getTime());
        notifs.saveAlarmDaySetting(StandAloneApp.getInstance().getPreferences(), setDay);
        notifs.resetAlarm(StandAloneApp.getInstance().getPreferences());

        Calendar fires = Calendar.getInstance();
        fires.setTimeInMillis(alarms.peekNextScheduledAlarm().getTriggerAtMs());
        yesterday.add(Calendar.DATE, 3);
        assertEquals(yesterday.get(Calendar.DAY_OF_YEAR), fires.get(Calendar.DAY_OF_YEAR));
        assertEquals(setDay, notifs.getAlarmDaySetting());
    }

    @Test
    public void anUpdateWithoutConfigStoresItsQuotesAndEveryTagAcrossTheInsertBatches() throws Exception {
        StringBuilder quotes = new StringBuilder();
        for (int id = 301; id <= 335; id++) {
            // Builds 35 quote entries, ids 301 to 335, each in collection "4021" with the tags a,
            // b and c. Only the first entry has no leading comma, for example
            // "301":{"id":"301",...}.
            quotes.append(id == 301 ? "" : ",").append("\"").append(id).append("\":{\"id\":\"").append(id)
                    .append("\",\"applicationId\":\"4021\",\"text\":\"q").append(id).append("\",\"tags\":[\"a\",\"b\",\"c\"]}");
        }
        AppUpdateResponse update = (AppUpdateResponse) new AppUpdateHandler(context).parse(
                "{\"applications\":[null],\"quotes\":{" + quotes + "},\"answers\":{},\"backgrounds\":[]}");
        StandAloneDataAccessLayer data = (StandAloneDataAccessLayer) StandAloneApp.getInstance().getDataAccessLayer();
        data.UpdateBBDD(update, true);

        // The counts are 6 bundled quotes plus 35 new ones, and 4 bundled tag rows plus 35 × 3 =
        // 105, so no tag is lost between insert batches.
        assertEquals(6 + 35, data.getCollectionArticles(context, "4021").size());
        assertEquals(4 + 105, data.getTagsByArticle(context, "4021").size());
    }

    @Test
    public void aQuoteWhoseAnswersHaveNoImageStillGivesAnAnswer() throws Exception {
        StandAloneDataAccessLayer data = (StandAloneDataAccessLayer) StandAloneApp.getInstance().getDataAccessLayer();
        String[][] answer = new String[1][];
        // Reads the answers of quote 1 on a separate daemon thread, so a hang cannot keep the test
        // JVM alive, and join waits at most 10 seconds. If the read never returns, answer[0] stays
        // null and the next line fails.
        Thread read = new Thread(() -> answer[0] = data.getDbOpenHelper().getQuoteAnswers(1));
        read.setDaemon(true);
        read.start();
        read.join(10000);
        // The first element is the answer text, which must begin with one of two accepted
        // openings; the second is its image, empty for this quote.
        assertTrue(answer[0][0].startsWith("Y cada noche") || answer[0][0].startsWith("Aprov"));
        assertEquals("", answer[0][1]);
    }
}
