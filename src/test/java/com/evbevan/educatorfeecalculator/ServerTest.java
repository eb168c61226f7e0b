/*
 * Seeds the local Parse server's classes over REST, starts the app, and polls in real time for the
 * dialogs or server rows that its start-up checks produce. After each test the four seeded classes
 * are emptied. skipDisclaimer sets the showNoWarrantiesBeforeCs preference through AppSettings
 * before most starts. The push test sends the Parse receive broadcast directly and sets whether
 * the app process counts as in front.
 */
package com.evbevan.educatorfeecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.parse.ParseInstallation;
import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Server messages, installation, exception log and push, against the local Parse server.
 */
public class ServerTest extends AppTest {
    /**
     * The classes the tests write to; clearServer empties them so rows do not carry into the next
     * test.
     */
    private static final String[] SEEDED = {"LatestAppVersion", "GlobalMessage", "PrivateMessage", "AppException"};

    @After
    public void clearServer() throws Exception {
        for (String className : SEEDED) deleteAll(className);
    }

    private static void seed(String className, String json) throws Exception {
        // Clearing first leaves exactly one row, which serverInt reads as element 0.
        deleteAll(className);
        rest("POST", "/classes/" + className, new JSONObject(json));
    }

    private static void skipDisclaimer() {
        AppSettings.setShowNoWarrantiesBeforeCs(RuntimeEnvironment.getApplication(), true);
    }

    private static AlertDialog waitForDialog() {
        // Dialogs appear after server answers from other threads, so a fixed idle is not enough;
        // this polls until one is showing.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        return latestDialog();
    }

    @Test
    public void newerVersionOnTheServerPromptsAnUpdateThatOpensTheStore() throws Exception {
        seed("LatestAppVersion", "{\"productName\":\"EducatorFeeCalculatorAndroid\",\"appVersion\":\"1.10\",\"changes\":\"Faster sums\"}");
        skipDisclaimer();
        MainActivity activity = startApp().get();
        AlertDialog prompt = waitForDialog();
        // The message is the update confirmation, then "\nChange(s):\n", then the changes field.
        assertEquals(activity.getString(R.string.updateConfirmation) + "\nChange(s):\nFaster sums", messageOf(prompt));
        press(prompt, AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The positive button opens the store page through a market: URI for the app's package.
        assertEquals("market://details?id=com.evbevan.educatorfeecalculator", store.getDataString());
    }

    @Test
    public void sameVersionOnTheServerPromptsNothing() throws Exception {
        // 1.09 is the version this test treats as the installed one, so the 1.10 above counts as
        // newer.
        seed("LatestAppVersion", "{\"productName\":\"EducatorFeeCalculatorAndroid\",\"appVersion\":\"1.09\"}");
        skipDisclaimer();
        startApp();
        // Waits until start-up has written lastCheckGlobalMessage, then idles for 1.5 more seconds
        // of real time. A prompt that arrives late would still be caught before asserting there is
        // none.
        waitFor(() -> AppSettings.getPref(RuntimeEnvironment.getApplication(), "lastCheckGlobalMessage") != null);
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) idle();
        assertNull(latestDialog());
    }

    @Test
    public void globalMessageIsShownAndItsReadCountRaisedOnDismissal() throws Exception {
        seed("GlobalMessage", "{\"platform\":\"Android\",\"title\":\"News\",\"message\":\"Rates change in July\",\"readCount\":4}");
        skipDisclaimer();
        startApp();
        AlertDialog dialog = waitForDialog();
        assertEquals("Rates change in July", messageOf(dialog));
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        // The negative button dismisses the message, and the read count on the server goes from
        // the seeded 4 to 5.
        waitFor(() -> serverInt("GlobalMessage", "readCount") == 5);
    }

    @Test
    public void privateMessageAnswerIsStored() throws Exception {
        // The message carries this device's installation id, so the app finds it as its own.
        String installationId = ParseInstallation.getCurrentInstallation().getInstallationId();
        seed("PrivateMessage", "{\"platform\":\"Android\",\"installationId\":\"" + installationId
                + "\",\"title\":\"Survey\",\"message\":\"May we call you?\",\"responseNeeded\":1}");
        skipDisclaimer();
        startApp();
        AlertDialog dialog = waitForDialog();
        assertEquals("May we call you?", messageOf(dialog));
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // The positive button stores response 1 and marks the message read.
        waitFor(() -> serverInt("PrivateMessage", "response") == 1 && serverInt("PrivateMessage", "read") == 1);
    }

    private static int serverInt(String className, String key) {
        try {
            // Gives -1 when the key is missing, so a waitFor comparing with 1 or 5 keeps polling.
            // It fails if the class has no rows.
            return find(className, null).getJSONObject(0).optInt(key, -1);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void startUpExceptionIsLoggedToTheServer() throws Exception {
        // Stores a String under a key the app reads as another type, so onCreate throws a cast
        // exception whose text the logged row must contain.
        RuntimeEnvironment.getApplication().getSharedPreferences("EducatorFeeCalc", Context.MODE_PRIVATE)
                .edit().putString("showNoWarrantiesBeforeCs", "damaged").commit();
        startApp();
        waitFor(() -> {
            try {
                JSONArray rows = find("AppException", null);
                return rows.length() == 1 && "Exception in MainActivity.onCreate".equals(rows.getJSONObject(0).getString("message"))
                        && rows.getJSONObject(0).getString("exceptionMsg").contains("String cannot be cast");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void resumeStoresTheInstallationWithItsRunCountAndChannel() throws Exception {
        skipDisclaimer();
        startApp();
        String installationId = ParseInstallation.getCurrentInstallation().getInstallationId();
        JSONObject where = new JSONObject().put("installationId", installationId);
        waitFor(() -> {
            try {
                JSONArray rows = query("/installations", where);
                if (rows.length() != 1) return false;
                JSONObject row = rows.getJSONObject(0);
                // runCount 1 matches a single start, and "robolectric" is the device model
                // Robolectric reports.
                return row.optInt("runCount") == 1 && "robolectric".equals(row.optString("androidModel"))
                        && row.optJSONArray("channels") != null && "EducatorFeeCalculatorAndroid".equals(row.getJSONArray("channels").optString(0));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    private static Intent push(String title, String alert) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to receivers in this app.
        Intent intent = new Intent(ParsePushBroadcastReceiver.ACTION_PUSH_RECEIVE).setPackage(app.getPackageName());
        intent.putExtra(ParsePushBroadcastReceiver.KEY_PUSH_DATA, new JSONObject().put("title", title).put("alert", alert).toString());
        app.sendBroadcast(intent);
        idle();
        return intent;
    }

    @Test
    public void pushInTheBackgroundPostsANotificationAndInFrontOpensTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[] {app.getPackageName()});
        // IMPORTANCE_CACHED reports the app as not in front, which gives a notification, fetched
        // below by id 100.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        push("Fees", "New rates are in");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(100);
        assertEquals("Fees", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New rates are in", notification.extras.getString(Notification.EXTRA_TEXT));

        // The same object sits in the process list, so changing its importance makes the app count
        // as in front at once.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        push("Fees", "Open me");
        // With the app in front, the push starts MainActivity with the title and alert as extras.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Open me", opened.getStringExtra("message"));
        assertTrue(opened.getStringExtra("title").equals("Fees"));
        skipDisclaimer();
        // newIntent hands the push intent to the running activity, which shows a dialog with that
        // title and message.
        startApp().newIntent(opened);
        assertEquals("Open me", messageOf(latestDialog()));
        assertEquals("Fees", shadowOf(latestDialog()).getTitle().toString());
    }
}
