/*
 * Reader activity that hosts the article fragment and shares articles. A subclass sets up the
 * application in setApplicationClass and loads the fragment in loadArticleFragment. Sharing runs
 * from triggerShare to Facebook, WhatsApp or the gallery. The WhatsApp and gallery paths find the
 * picture the same way: a bundled drawable named after the media file first, then the image
 * loader's disk copy.
 */
package com.syranix.quotes.shared.screens;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.syranix.pandevida.R;
import com.syranix.quotes.shared.app.QuotesApp;
import com.syranix.quotes.shared.model.Article;
import com.syranix.quotes.shared.utils.ImageDisplayer;

import java.io.File;

/**
 * The reader: shows the active collection's articles in its article fragment and shares them.
 */
public abstract class RandomQuotes extends AppCompatActivity {

    /**
     * Used both to check that the app is installed and to target the share intent.
     */
    private static final String WHATSAPP_PACKAGE = "com.whatsapp";

    /**
     * Not assigned in this class; ConnectWhatsApp reads it, so a subclass has to set it first.
     */
    protected QuotesApp mQuotesApp;
    /**
     * The last framework fragment attached to this activity, set in onAttachFragment.
     */
    protected Fragment mArticleFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so what it sets is in place before the layout and fragment
        // load.
        setApplicationClass();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.randomquotes);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // After a recreation the fragment manager restores the fragment itself, so loading it
        // again would add a second copy.
        if (savedInstanceState == null) {
            loadArticleFragment();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        mArticleFragment = fragment;
    }

    public abstract void loadArticleFragment();

    /**
     * Offers the three ways to share the article.
     */
    public void triggerShare(final Article article) {
        String[] ways = {getString(R.string.share_facebook), getString(R.string.share_whatsapp),
                getString(R.string.share_gallery)};
        new android.app.AlertDialog.Builder(this).setTitle(R.string.share_title)
                .setItems(ways, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item positions follow the order of the ways array: 0 Facebook, 1
                        // WhatsApp, any other position the gallery.
                        if (which == 0) {
                            startActivity(new Intent(RandomQuotes.this, getFacebookImplementClass()));
                        } else if (which == 1) {
                            ConnectWhatsApp(article);
                        } else {
                            SendToImageGallery(article);
                        }
                    }
                }).show();
    }

    /**
     * Sends the article's text, and its picture when it has one, to WhatsApp.
     */
    public void ConnectWhatsApp(Article article) {
        // Without WhatsApp a toast is shown and no intent is started.
        if (!mQuotesApp.appInstalled(WHATSAPP_PACKAGE)) {
            Toast.makeText(this, R.string.share_whatsapp_missing, Toast.LENGTH_LONG).show();
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setPackage(WHATSAPP_PACKAGE)
                .putExtra(Intent.EXTRA_TEXT, article.getText());
        Uri picture = article.isImage() ? getSharePictureUri(article) : null;
        if (picture != null) {
            send.setType("image/*").putExtra(Intent.EXTRA_STREAM, picture);
        } else {
            send.setType("text/plain");
        }
        startActivity(send);
    }

    /**
     * Puts the article's picture into the device's images.
     */
    public void SendToImageGallery(Article article) {
        Bitmap picture = null;
        if (article.isImage()) {
            // The bundled drawable comes first; a missing one, id 0, falls back to the disk copy.
            int resId = getArticleDrawableId(article);
            if (resId != 0) {
                picture = BitmapFactory.decodeResource(getResources(), resId);
            } else {
                File cached = getCachedPicture(article);
                picture = cached != null ? BitmapFactory.decodeFile(cached.getAbsolutePath()) : null;
            }
        }
        // Covers text articles, a missing cached file and a file that cannot be decoded.
        if (picture == null) {
            Toast.makeText(this, R.string.share_no_image, Toast.LENGTH_LONG).show();
            return;
        }
        // Saved with the media file name as title and the article text as description.
        MediaStore.Images.Media.insertImage(getContentResolver(), picture,
                article.getMediaResourceName(), article.getText());
        Toast.makeText(this, R.string.share_image_saved, Toast.LENGTH_LONG).show();
    }

    /**
     * The article's picture: its bundled drawable, else the copy the image loader keeps on disk;
     * null when it has neither.
     */
    protected Uri getSharePictureUri(Article article) {
        int resId = getArticleDrawableId(article);
        if (resId != 0) {
            // The uri names the drawable by the same resource name getArticleDrawableId looked up.
            return Uri.parse("android.resource://" + getPackageName() + "/drawable/" + article.getMediaResourceName());
        }
        File cached = getCachedPicture(article);
        return cached != null ? Uri.fromFile(cached) : null;
    }

    /**
     * Id of the bundled drawable that stands for the article's picture, or 0.
     */
    public int getArticleDrawableId(Article article) {
        String name = article.getMediaResourceName();
        // An empty name returns 0 without a lookup; getIdentifier also returns 0 when no drawable
        // has that name.
        return name.equals("") ? 0 : getResources().getIdentifier(name, "drawable", getPackageName());
    }

    private File getCachedPicture(Article article) {
        if (article.getMediaUrl() == null || article.getMediaUrl().equals("")) {
            return null;
        }
        // The disk cache is keyed by the media url; a returned file that no longer exists is
        // treated as absent.
        File file = ImageDisplayer.getInstance().getImageLoader().getDiskCache().get(article.getMediaUrl());
        return file != null && file.exists() ? file : null;
    }

    protected abstract void setApplicationClass();

    protected abstract Tracker getTracker();

    protected abstract Class<? extends Activity> getFacebookImplementClass();
}
