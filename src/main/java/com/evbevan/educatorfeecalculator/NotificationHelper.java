/*
 * Shows a pushed message either as a system notification or by opening an activity directly,
 * depending on whether the app is in the foreground. isAppInBackground answers that from the
 * ActivityManager. showNotification then either wraps the caller's intent in a PendingIntent for a
 * notification, or adds the title and message as extras and starts it at once. The context given
 * to the constructor serves both the check and the display.
 */
package com.evbevan.educatorfeecalculator;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

class NotificationHelper {
    private Context context;
    NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * On Lollipop and later the app counts as foreground when any foreground-importance process
     * lists this package; on older versions only the top activity of the most recent task is
     * checked. The flag starts true, so finding no match reports background.
     */
    private static boolean isAppInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = manager.getRunningAppProcesses();
            for(ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for(String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        }
        else {
            List<ActivityManager.RunningTaskInfo> taskInfo = manager.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if(componentInfo.getPackageName().equals(context.getPackageName())) {
                isInBackground = false;
            }
        }

        return isInBackground;
    }

    void showNotification(String title, String message, Intent intent) {
        // Do not display an empty message
        if (TextUtils.isEmpty(message)) return;

        // Determine if app is in background
        boolean isInBackground = isAppInBackground(this.context);

        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with request code 0 and a matching
        // intent, so an older notification built that way stops launching it.
        if (isInBackground) {
            // Take parameters of push notification and pass it to notification
            PendingIntent pIntent = PendingIntent.getActivity(context,
                    0,
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            Notification.BigTextStyle style = new Notification.BigTextStyle();
            // Create notification
            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setTicker(title);
            builder.setWhen(0);
            builder.setAutoCancel(true);
            builder.setContentTitle(title);
            builder.setStyle(style);
            builder.setContentIntent(pIntent);
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            builder.setContentText(message);
            Notification notification = builder.build();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The fixed id 100 makes each new notification replace the previous one instead of
            // stacking.
            notificationManager.notify(100, notification);
        } else {
            // Passing push notification data to notification view
            intent.putExtra("title", title);
            // No notification is built in this branch, so the text travels to the activity as the
            // "title" and "message" extras.
            intent.putExtra("message", message);
            // NEW_TASK lets startActivity work from a context that is not an Activity, and
            // SINGLE_TOP reuses the activity when it is already on top instead of creating
            // another.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Start activity
            context.startActivity(intent);
        }
    }
}
