package com.syranix.pandevida;

import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syranix.pandevida.app.StandAloneApp;
import com.syranix.pandevida.data.DbRQuotesHelper;
import com.syranix.pandevida.data.StandAloneDataAccessLayer;
import com.syranix.pandevida.helpers.GenerateNotifsHelper;
import com.syranix.pandevida.helpers.UpdateHelper;
import com.syranix.pandevida.model.notifications.Notifications;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;

import updateserver.UpdateServer;

/** Base of the app's tests: the app's singletons outlive a Robolectric test, so they are dropped after each. */
public abstract class AppTestSupport {

    private UpdateServer server;

    /** No test reaches out for the update server: its host goes to a closed local port unless a test starts the stand-in. */
    @Before
    public void pointUpdatesAtAClosedPort() throws Exception {
        // The port of a socket closed right away has no listener, so any update request fails at
        // once.
        try (ServerSocket closed = new ServerSocket(0)) {
            setProxy(closed.getLocalPort());
        }
    }

    /** Starts the update server stand-in, points the app's HTTPS at it and trusts its certificate, as the start command does. */
    protected void startUpdateServer() throws Exception {
        server = UpdateServer.start(0, new File("stubs/update-data.json"));
        // This sets the default for every HttpsURLConnection opened afterwards in the process.
        HttpsURLConnection.setDefaultSSLSocketFactory(UpdateServer.trust().getSocketFactory());
        setProxy(server.getPort());
    }

    private static void setProxy(int port) {
        // These system properties route all HTTPS connections through the local port.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
    }

    /** Runs the main looper until the condition holds, while UserTasks work on their threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds. Each idle runs what workers posted to
        // the main looper, such as onPostExecute.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle, so work posted after the final check is also run before the verdict.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }

    /** The texts that the visible views show, one per line. */
    protected static String screenText(View view) {
        StringBuilder text = new StringBuilder();
        // Invisible and gone views are skipped, along with all their children.
        if (view.getVisibility() == View.VISIBLE) {
            // Buttons are TextViews, so their labels are counted too.
            if (view instanceof TextView) {
                text.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    text.append(screenText(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return text.toString();
    }

    @After
    public void dropSingletons() throws Exception {
        // Stopped before the proxy properties are cleared.
        if (server != null) {
            server.stop();
        }
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        // The open database is closed before its reference is dropped, so the next test opens a
        // fresh one.
        Field database = DbRQuotesHelper.class.getDeclaredField("myDataBase");
        database.setAccessible(true);
        if (database.get(null) != null) {
            ((SQLiteDatabase) database.get(null)).close();
        }
        set(DbRQuotesHelper.class, "myDataBase", null);
        set(DbRQuotesHelper.class, "instance", null);
        set(StandAloneDataAccessLayer.class, "myStandAloneDataAccessLayer", null);
        set(StandAloneApp.class, "myNotifications", null);
        set(Notifications.class, "randomQuotesNotifs", null);
        set(GenerateNotifsHelper.class, "mInstance", null);
        set(UpdateHelper.class, "mInstance", null);
    }

    /**
     * Only for static fields; the null receiver would fail on an instance field.
     */
    protected static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
