/** Stand-in for the Android support library's NotificationCompat (not served by any registry here): hands the work to the framework's android.app.Notification.Builder. */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public final class NotificationCompat {

    private NotificationCompat() {
    }

    /** Wraps a framework Notification.Builder. */
    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setColor(int argb) {
            builder.setColor(argb);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setStyle(Style style) {
            builder.setStyle(style == null ? null : style.style);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }

    /** Holds the framework Notification.Style it wraps. */
    public abstract static class Style {
        final Notification.Style style;

        Style(Notification.Style style) {
            this.style = style;
        }
    }

    /** Wraps a framework Notification.BigTextStyle. */
    public static class BigTextStyle extends Style {
        private final Notification.BigTextStyle big;

        public BigTextStyle() {
            this(new Notification.BigTextStyle());
        }

        private BigTextStyle(Notification.BigTextStyle big) {
            super(big);
            this.big = big;
        }

        public BigTextStyle setBigContentTitle(CharSequence title) {
            big.setBigContentTitle(title);
            return this;
        }

        public BigTextStyle bigText(CharSequence text) {
            big.bigText(text);
            return this;
        }
    }

    /** Wraps a framework Notification.BigPictureStyle. */
    public static class BigPictureStyle extends Style {
        private final Notification.BigPictureStyle big;

        public BigPictureStyle() {
            this(new Notification.BigPictureStyle());
        }

        private BigPictureStyle(Notification.BigPictureStyle big) {
            super(big);
            this.big = big;
        }

        public BigPictureStyle setBigContentTitle(CharSequence title) {
            big.setBigContentTitle(title);
            return this;
        }

        public BigPictureStyle bigPicture(Bitmap picture) {
            big.bigPicture(picture);
            return this;
        }

        public BigPictureStyle setSummaryText(CharSequence text) {
            big.setSummaryText(text);
            return this;
        }
    }
}
