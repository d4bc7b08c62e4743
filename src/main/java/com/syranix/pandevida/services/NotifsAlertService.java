/*
 * Runs one background cycle that refreshes content, builds a notification, shows it and then stops
 * itself. onCreate registers the service with UpdateHelper, and onStartCommand asks it for an
 * update. Both update callbacks ask GenerateNotifsHelper to generate notifications, passing true
 * only when new items arrived. onNotifsGenerated then takes a notification from the app's store,
 * finds its image in a bundled drawable, the memory cache or the network, and posts it.
 * mLocalResId and mBitmap carry that image from startNotificationProcess to createAndroidNotif, so
 * both must be set before showNotification runs.
 */
package com.syranix.pandevida.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.view.View;

import com.syranix.pandevida.Constants;
import com.syranix.pandevida.R;
import com.syranix.pandevida.app.StandAloneApp;
import com.syranix.pandevida.helpers.GenerateNotifsHelper;
import com.syranix.pandevida.helpers.UpdateHelper;
import com.syranix.pandevida.helpers.listeners.GenerateNotifsListener;
import com.syranix.pandevida.helpers.listeners.UpdateListener;
import com.syranix.pandevida.model.notifications.NotifRandomQuotes;
import com.syranix.pandevida.utils.Utils;
import com.syranix.quotes.shared.utils.ImageDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

public class NotifsAlertService extends Service implements UpdateListener, GenerateNotifsListener {

    /**
     * Shared application instance; its notification store and preferences pick the notification to
     * show and record that it was shown.
     */
    final StandAloneApp app = StandAloneApp.getInstance();
    /**
     * Id of the drawable named by the notification's media resource name, or 0 when there is no
     * name or no such drawable; a nonzero id takes priority over mBitmap in makeBigPictureStyle.
     */
    private int mLocalResId;
    /**
     * Image from the memory cache or the network; when this is null and mLocalResId is 0, the
     * plain big-text style is used.
     */
    Bitmap mBitmap = null;

    public void onCreate() {
        Log.d("Update", "NotifsAlertService, onCreate()");
        // Registered here and released in onDestroy, so update callbacks reach the service only
        // while it exists.
        UpdateHelper.getInstance().setUpdateListener(this);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("Update", "NotifsAlertService, onStartCommand(), flags=" + flags);
        // The outcome of this update reaches the service through the UpdateListener callbacks
        // below.
        UpdateHelper.getInstance().Update(this, false);
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until another start request arrives.
        return START_NOT_STICKY;
    }

    public IBinder onBind(Intent intent) {
        Log.d("Update", "NotifsAlertService, onBind()");
        // The service is started, never bound; returning null refuses binding.
        return null;
    }

    public void onDestroy() {
        Log.d("Update", "NotifsAlertService, onDestroy()");
        // Releasing both listeners stops callbacks from reaching a destroyed service.
        UpdateHelper.getInstance().releaseUpdateListener(this);
        GenerateNotifsHelper.getInstance().releaseGenerateNotifsListener(this);
    }

    @Override
    public void onUpdateSuccess(int newItems) {
        Log.d("Update", "NotifsAlertService, onUpdateSuccess(), newItems=" + newItems);
        // The boolean tells GenerateNotifsHelper whether fresh items arrived; a zero or negative
        // count is treated as no new items.
        if (newItems > 0) {
            GenerateNotifsHelper.getInstance().generateNotification(this, true);
        }
        else {
            GenerateNotifsHelper.getInstance().generateNotification(this, false);
        }
    }

    @Override
    public void onUpdateError() {
        Log.d("Update", "NotifsAlertService, onUpdateError()");
        // A failed update is handled like an update with no new items, so a notification can still
        // come from content already stored.
        GenerateNotifsHelper.getInstance().generateNotification(this, false);
    }

    @Override
    public void onNotifsGenerated() {
        Log.d("Update", "NotifsAlertService, onNotifsGenerated()");
        startNotificationProcess();
    }

    private void startNotificationProcess() {
        Log.d("Update", "NotifsAlertService, startNotificationProcess()");
        // May return an invalid notification when there is nothing to show; the cycle then ends
        // here and the service stops.
        NotifRandomQuotes appNotif = this.app.getNotifications().getNotifToShow(this.app.getPreferences());

        if (!NotifRandomQuotes.isANotifValid(appNotif)) {
            Log.d("Update", "NotifsAlertService, showNotification(), isANotifValid! se va!");
            this.stopSelf();
            return;
        }

        // Reset on every run; getIdentifier looks the name up among the package's drawables and
        // returns 0 when nothing matches, which leaves the remote image paths to decide.
        this.mLocalResId = 0;
        if (appNotif.getMediaResName() != null && !appNotif.getMediaResName().equals("")) {
            this.mLocalResId = StandAloneApp.getContext().getResources().getIdentifier(appNotif.getMediaResName(), "drawable", StandAloneApp.getContext().getPackageName());
        }

        // Only image articles with no bundled drawable check the memory cache, which is keyed by
        // the media URL.
        if (isImageArticle(appNotif) && mLocalResId == 0) {
            String mediaUrl = appNotif.getMediaUrl();
            //intento cargar la imagen desde la cache primero
            ImageDisplayer.getInstance().getImageLoader();
            List<Bitmap> bms = MemoryCacheUtils.findCachedBitmapsForImageUri(mediaUrl, ImageLoader.getInstance().getMemoryCache());
            // The first cached bitmap found for that URI is used.
            if (appNotif.getMediaUrl() != null && bms != null && bms.size() > 0) {
                mBitmap = bms.get(0);
            }
        }

        // The network is tried only when neither the bundled drawable nor the cache gave an image
        // and Utils.isOnline reports a connection; otherwise the else branch posts right away.
        if (isImageArticle(appNotif) && mLocalResId == 0 && mBitmap == null && Utils.isOnline(this)) {
            //intento cargar la imagen desde la red
            String url;
            // The thumbnail URL is preferred. A null thumbnail falls back to the media URL, but an
            // empty one does not, and an empty URL posts without an image.
            if (appNotif.getThumbUrl() != null) {
                url = appNotif.getThumbUrl();
            }
            else {
                url = appNotif.getMediaUrl();
            }

            if (url == null || url.equals("")) {
                this.showNotification(appNotif);
            }
            else {
                ImageLoader imageLoader = ImageDisplayer.getInstance().getImageLoader();
                // Every outcome that ends loading posts the notification. A completed load keeps
                // the bitmap; a cancelled or failed load clears it, so the big-text style is used.
                imageLoader.loadImage(url, new ImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        mBitmap = null;
                        showNotification(appNotif);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        mBitmap = bitmap;
                        showNotification(appNotif);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        mBitmap = null;
                        showNotification(appNotif);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }
                });
            }
        }
        else {
            // Bundled drawable, cached bitmap, offline device or non-image article: post
            // immediately with whatever image was found.
            this.showNotification(appNotif);
        }
    }

    private boolean isImageArticle(NotifRandomQuotes appNotif) {
        // Image articles carry the type code "I"; a null type counts as not an image.
        return (appNotif.getArticleType() != null && appNotif.getArticleType().equals("I"));
    }

    private void showNotification(NotifRandomQuotes appNotif) {
        Log.d("Update", "NotifsAlertService, showNotification()");

        NotificationManager mNotificationManager = (NotificationManager) StandAloneApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE) ;
        // Every post uses the same Constants.NOTIFICATION_ID, so a new notification replaces the
        // previous one instead of stacking.
        mNotificationManager.notify(Constants.NOTIFICATION_ID, createAndroidNotif(appNotif));

        // The notification is marked as shown in the store only after it is posted, and then the
        // cycle ends.
        this.app.getNotifications().deleteNotifShown(this.app.getPreferences());
        this.stopSelf();
    }

    private Notification createAndroidNotif(NotifRandomQuotes appNotif) {
        Log.d("Update", "NotifsAlertService, createAndroidNotif()");

        // The collapsed view shows the title and the shortened text; auto-cancel removes the
        // notification once it is tapped.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(StandAloneApp.getContext())
                        .setSmallIcon(appNotif.getResIconId())
                        .setContentTitle(appNotif.getTitle())
                        .setContentText(getNotifText(appNotif.getText()))
                        .setColor(StandAloneApp.getContext().getResources().getColor(R.color.syranix_celeste))
                        .setAutoCancel(true);

        // SINGLE_TOP with REORDER_TO_FRONT brings a running instance of the target activity
        // forward instead of starting another copy.
        Intent intent = new Intent(StandAloneApp.getContext(), appNotif.getToActivity())
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Only targets that need extras receive the source marker and the article id.
        if (appNotif.toActivityNeedsExtras()) {
            intent.putExtra("cameFrom", "NOTIFICATION");
            intent.putExtra("articleId", appNotif.getArticleId());
        }

        // The back stack is built from the target's declared parent activities, so Back from the
        // opened screen leads to its parent.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(StandAloneApp.getContext());
        stackBuilder.addParentStack(appNotif.getToActivity());
        stackBuilder.addNextIntent(intent);
        // With request code 0 and FLAG_UPDATE_CURRENT, each post overwrites the extras of the
        // earlier pending intent; FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);

        // No drawable id and no bitmap gives the big-text style; either one gives the big-picture
        // style.
        if (mLocalResId == 0 && mBitmap == null) {
            mBuilder.setStyle(makeBigTextStyle(appNotif));
        }
        else{
            mBuilder.setStyle(makeBigPictureStyle(appNotif));
        }

        return mBuilder.build();
    }

    private String getNotifText(String aText) {
        String notifText;
        if (aText != null && !aText.equals("")) {
            // Texts longer than 200 characters are cut to the first 195, trimmed and given an
            // ellipsis, so a 250-character text becomes at most 196 characters. Null or empty text
            // uses a fixed string resource.
            if (aText.length() > 200) {
                notifText = aText.substring(0, 195).trim() + "\u2026";
            } else {
                notifText = aText;
            }
        }
        else {
            notifText = StandAloneApp.getContext().getResources().getString(R.string.notifs_article_no_quote_text);
        }
        return notifText;
    }

    private NotificationCompat.BigTextStyle makeBigTextStyle(NotifRandomQuotes appNotif) {
        Log.d("Update", "NotifsAlertService, makeBigTextStyle()");

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(appNotif.getTitle());
        bigTextStyle.bigText(getNotifText(appNotif.getText()));
        return bigTextStyle;
    }

    private NotificationCompat.BigPictureStyle makeBigPictureStyle(NotifRandomQuotes appNotif) {
        Log.d("Update", "NotifsAlertService, makeBigPictureStyle()");

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(appNotif.getTitle());
        // The bundled drawable is decoded here at full size.
        if (mLocalResId != 0) {
            Log.d("Update", "NotifsAlertService, makeBigPictureStyle(), IF mLocalResId");
            bigPictureStyle.bigPicture(BitmapFactory.decodeResource(StandAloneApp.getContext().getResources(), mLocalResId));
        } else if (mBitmap != null) {
            Log.d("Update", "NotifsAlertService, makeBigPictureStyle(), mBitmap != null");
            bigPictureStyle.bigPicture(mBitmap);
        }
        // In the expanded picture view, the shortened text appears as the summary under the image.
        bigPictureStyle.setSummaryText(getNotifText(appNotif.getText()));
        return bigPictureStyle;
    }
}
