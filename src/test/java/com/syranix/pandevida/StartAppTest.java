package com.syranix.pandevida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.syranix.pandevida.app.StandAloneApp;
import com.syranix.pandevida.data.StandAloneDataAccessLayer;
import com.syranix.pandevida.screens.HomeStandAlone;
import com.syranix.pandevida.screens.SplashScreenStandAlone;
import com.syranix.quotes.shared.themes.ThemeFactory;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, as the README's start command runs it: the manifest's launcher, the splash, then the
 * home screen, whose text is printed and whose screenshots are saved in target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTestSupport {

    @Test
    public void launcherShowsSplashThenHomeWithTheBundledCollection() throws Exception {
        startUpdateServer();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.syranix.pandevida");
        assertEquals(SplashScreenStandAlone.class.getName(), launch.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(SplashScreenStandAlone.class, launch).setup().get();
        screenshot(splash, "splash");
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("contents.sqlite.jet").exists());
        assertEquals("Pan de cada día", StandAloneApp.getInstance().getActiveCollection().getTitle());
        assertEquals("CLASSIC", ThemeFactory.getActiveTheme());
        assertEquals("4021 - #pandevida - AE=NO", StandAloneApp.getInstance().getAnalyticsLabel());

        waitFor(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeStandAlone.class.getName(), next.getComponent().getClassName());

        Activity home = Robolectric.buildActivity(HomeStandAlone.class, next).setup().get();
        String text = screenText(home.getWindow().getDecorView());
        System.out.println("Home screen shows:\n" + text);
        screenshot(home, "home");
        assertTrue(text.contains(home.getString(R.string.home_read)));
        assertTrue(text.contains(home.getString(R.string.notifs_freq_diario)));
        assertNotNull(home.findViewById(R.id.btnMoreApps));

        waitFor(() -> StandAloneApp.getInstance().getPreferences().getLong("PREFS_LAST_UPDATE_TIME", -2L) != -2L);
        int size = StandAloneApp.getInstance().getActiveCollection().getArticles().size();
        System.out.println("Quotes after Home's update: " + size);
        assertEquals(9, size);
    }

    @Test
    public void aDatabaseThatDidNotOpenShowsTheErrorAndOpensNoHome() throws Exception {
        StandAloneApp app = StandAloneApp.getInstance();
        app.setAppIdSelected(RuntimeEnvironment.getApplication().getString(R.string.app_id_bbdd));
        app.getActiveCollection();
        set(StandAloneDataAccessLayer.class, "myDbHelper", null);

        Activity splash = Robolectric.buildActivity(SplashScreenStandAlone.class).setup().get();
        waitFor(() -> splash.isFinishing());
        assertEquals(splash.getString(R.string.copy_base_ko), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot saved: " + file.getAbsolutePath());
    }
}
