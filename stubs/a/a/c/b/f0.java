/*
 * Stand-in for the support library's NotificationCompat, under its obfuscated name: d_2 is the
 * notification builder and f the big-text style. Both hand on to the framework's
 * android.app.Notification.Builder.
 */
package a.a.c.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class f0 {
    public static class f {
        final Notification.BigTextStyle style = new Notification.BigTextStyle();
    }

    public static class d_2 {
        private final Notification.Builder builder;
        private CharSequence text;
        private f style;

        @SuppressWarnings("deprecation")
        public d_2(Context context) {
            builder = new Notification.Builder(context);
        }

        /** setAutoCancel */
        public d_2 f(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** setContentIntent */
        public d_2 g(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** setContentText */
        public d_2 h(CharSequence text) {
            this.text = text;
            builder.setContentText(text);
            return this;
        }

        /** setContentTitle */
        public d_2 i(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** setLargeIcon */
        public d_2 k(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        /** setSmallIcon */
        public d_2 m(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** setSound */
        @SuppressWarnings("deprecation")
        public d_2 n(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        /** setStyle */
        public d_2 o(f style) {
            this.style = style;
            return this;
        }

        /** setTicker */
        public d_2 p(CharSequence ticker) {
            builder.setTicker(ticker);
            return this;
        }

        /** setWhen */
        public d_2 q(long when) {
            builder.setWhen(when);
            return this;
        }

        /** build: a big-text style shows the content text in full. */
        public Notification a() {
            if (style != null) {
                style.style.bigText(text);
                builder.setStyle(style.style);
            }
            return builder.build();
        }
    }
}
