/*
 * Shows a notification for each push that Parse delivers. It uses the payload's title and alert
 * fields, falls back to the app name for the title, and attaches an intent that opens
 * MainActivity.
 */
package com.evbevan.educatorfeecalculator;

import android.content.Context;
import android.content.Intent;

import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parse hands each push to this receiver. Its title and alert go to NotificationHelper, with an
 * intent that opens the main screen.
 */
public class PushReceiver extends ParsePushBroadcastReceiver {
    @Override
    protected void onPushReceive(Context context, Intent intent) {
        String title = context.getString(R.string.app_name);
        String message = null;
        try {
            // A payload that is absent or is not a JSON object ends in the catch. The title then
            // stays the app name, the message stays null, and the notification is still shown.
            JSONObject data = new JSONObject(intent.getStringExtra(KEY_PUSH_DATA));
            title = data.optString("title", title);
            // optString with a null fallback gives null when the push has no alert.
            message = data.optString("alert", null);
        } catch (JSONException | NullPointerException e) {
            ParseHelper.logException("Unreadable push data", e);
        }
        new NotificationHelper(context).showNotification(title, message, new Intent(context, MainActivity.class));
    }
}
