/*
 * Opens the bundled collection in the reader the way Home does, then checks the reading order, the
 * wrap back to the start, going up to Home, and the three share choices: Facebook, WhatsApp and
 * saving to the gallery. A helper opens the share menu and clicks a choice by its position in the
 * dialog, and another reads the quote text on screen.
 */
package com.syranix.pandevida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.widget.TextView;

import com.syranix.pandevida.screens.HomeStandAlone;
import com.syranix.pandevida.screens.RandomQuotesStandAlone;
import com.syranix.pandevida.sharing.FacebookStandAloneActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Reading the bundled collection and sharing a quote. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest extends AppTestSupport {

    /**
     * Starts the reader with the very intent Home started, so it gets the same extras as a real
     * tap on Read.
     */
    private ActivityController<RandomQuotesStandAlone> openReaderController() {
        ActivityController<HomeStandAlone> home = Robolectric.buildActivity(HomeStandAlone.class).setup();
        home.get().findViewById(R.id.btnRead).performClick();
        Intent read = shadowOf(home.get()).getNextStartedActivity();
        return Robolectric.buildActivity(RandomQuotesStandAlone.class, read).setup();
    }

    private RandomQuotesStandAlone openReader() {
        return openReaderController().get();
    }

    private static String shownText(RandomQuotesStandAlone reader) {
        return ((TextView) reader.findViewById(R.id.articleText)).getText().toString();
    }

    private static void share(RandomQuotesStandAlone reader, int way) {
        shadowOf(reader).clickMenuItem(R.id.menu_share);
        // Positions in the share dialog as the tests below use them: 0 is Facebook, 1 is WhatsApp
        // and 2 is the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(way);
    }

    @Test
    public void readerStartsOnTheFirstQuoteNextWalksTheCollectionInOrderAndWrapsAndUpGoesHome() {
        ActivityController<RandomQuotesStandAlone> open = openReaderController();
        java.util.List<com.syranix.quotes.shared.model.Article> articles =
                com.syranix.pandevida.app.StandAloneApp.getInstance().getActiveCollection().getArticles();
        assertEquals(6, articles.size());
        Configuration land = new Configuration(open.get().getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The checks run on the reader after a change to landscape, which must still show the
        // first quote.
        RandomQuotesStandAlone reader = open.configurationChange(land).get();
        // Goes one past the last quote: with 6 articles, i = 6 expects index 6 % 6 = 0, the wrap
        // back to the first quote.
        for (int i = 0; i <= articles.size(); i++) {
            assertEquals(articles.get(i % articles.size()).getText(), shownText(reader));
            reader.findViewById(R.id.btnNext).performClick();
        }

        // Up in the action bar starts Home and finishes the reader.
        shadowOf(reader).clickMenuItem(android.R.id.home);
        assertEquals(HomeStandAlone.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reader.isFinishing());
    }

    @Test
    public void facebookShareStartsTheFacebookActivityWhichOpensTheWebSharePageWithoutTheApp() {
        RandomQuotesStandAlone reader = openReader();
        share(reader, 0);
        Intent facebook = shadowOf(reader).getNextStartedActivity();
        assertEquals(FacebookStandAloneActivity.class.getName(), facebook.getComponent().getClassName());

        // No Facebook app is installed under Robolectric, so the activity takes the web share
        // path, and its quote parameter must match the shown text.
        FacebookStandAloneActivity activity = Robolectric.buildActivity(FacebookStandAloneActivity.class, facebook).setup().get();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(shownText(reader), web.getData().getQueryParameter("quote"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void whatsAppShareSaysWhenWhatsAppIsMissingAndSendsTheTextWhenItIsThere() {
        RandomQuotesStandAlone reader = openReader();
        // Moves to the second quote, so the shared text checked below is not only the first one.
        reader.findViewById(R.id.btnNext).performClick();
        share(reader, 1);
        assertEquals(reader.getString(R.string.share_whatsapp_missing), ShadowToast.getTextOfLatestToast());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Installing the package in the shadow package manager makes it present, so the next share
        // sends straight to it.
        shadowOf(reader.getPackageManager()).installPackage(whatsApp);
        share(reader, 1);
        Intent send = shadowOf(reader).getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(shownText(reader), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void galleryAsksForTheStoragePermissionRetriesOnGrantAndExplainsADenial() {
        RandomQuotesStandAlone reader = openReader();
        share(reader, 2);
        // The gallery share first asks for the storage permission with the app's own request code.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(reader).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(Constants.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE, shadowOf(reader).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is delivered by hand with request code 7, and the retried save shows the
        // share_image_saved toast.
        reader.onRequestPermissionsResult(7, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(reader.getString(R.string.share_image_saved), ShadowToast.getTextOfLatestToast());

        reader.findViewById(R.id.btnNext).performClick();
        share(reader, 2);
        // For the second quote, the gallery share shows the share_no_image toast instead.
        assertEquals(reader.getString(R.string.share_no_image), ShadowToast.getTextOfLatestToast());

        // A denial brings up a dialog titled title_no_granted.
        reader.onRequestPermissionsResult(7, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(reader.getString(R.string.title_no_granted), shadowOf(denied).getTitle().toString());
    }
}
