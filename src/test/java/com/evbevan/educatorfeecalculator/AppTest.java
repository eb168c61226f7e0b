/*
 * Base class for the app tests. Every subclass runs under Robolectric, starts MainActivity through
 * startApp, drives the main looper with idle and waitFor, and reads views and dialogs with small
 * helpers. The rest, query, find and deleteAll helpers talk to the Parse server. Its port, mount
 * path, app id and master key come from server/config.json, which is read once when the class
 * loads. The Parse client state is reset after every test, so no test sees another's installation
 * or cache.
 */
package com.evbevan.educatorfeecalculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.parse.ParseTestReset;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as Android starts it, under Robolectric, against the Parse server that
 * server/start.sh runs on this machine; seeds and reads that server through REST with the master key.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The path is relative, so tests must run with the project directory as their working
     * directory. A missing or malformed file fails class initialisation for every subclass.
     */
    static final JSONObject serverConfig = readServerConfig();

    /** A user opens each screen with a tap, so its window is in touch mode, as on a device. */
    @Before
    public void touchMode() {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void resetParse() {
        ParseTestReset.reset();
    }

    private static JSONObject readServerConfig() {
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get("server/config.json")), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static ActivityController<MainActivity> startApp() {
        // setup runs create, start, post-create, resume and visible in order. The idle that
        // follows runs the tasks those steps posted to the main looper.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** Runs what the main looper has due within the next 100 ms of its clock. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Idles the main looper until the condition holds, for up to 10 seconds. */
    static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time, while idle only moves the looper clock, so background
        // work such as network calls gets real time during the sleeps. The condition is checked
        // before the deadline, so a condition that turns true in the last round still passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static AlertDialog latestDialog() {
        // Returns null when no dialog has been shown yet. The cast fails if the latest dialog is
        // not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String messageOf(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void press(AlertDialog dialog, int which) {
        // The idle runs what the click posted to the main looper before the caller checks the
        // result.
        dialog.getButton(which).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void setText(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    static JSONObject rest(String method, String path, JSONObject body) throws Exception {
        // The path is appended straight after the mount path, so callers pass paths that start
        // with a slash, such as /classes/GlobalMessage.
        URL url = new URL("http://localhost:" + serverConfig.getInt("port") + serverConfig.getString("mountPath") + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", serverConfig.getString("appId"));
        // With the master key, these calls can read and delete any row whatever its access
        // settings.
        connection.setRequestProperty("X-Parse-Master-Key", serverConfig.getString("masterKey"));
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // For an error status, HttpURLConnection throws an IOException here, so a failed request
        // surfaces as an exception rather than as a JSON error body.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static JSONArray query(String path, JSONObject where) throws Exception {
        // A null where fetches the class unfiltered. Otherwise the JSON text is URL-encoded into
        // the where parameter.
        String query = where == null ? "" : "?where=" + URLEncoder.encode(where.toString(), "UTF-8");
        return rest("GET", path + query, null).getJSONArray("results");
    }

    static JSONArray find(String className, JSONObject where) throws Exception {
        return query("/classes/" + className, where);
    }

    static void deleteAll(String className) throws Exception {
        // Only the rows this single query returns get deleted, with one DELETE per objectId.
        JSONArray rows = find(className, null);
        for (int i = 0; i < rows.length(); i++) {
            rest("DELETE", "/classes/" + className + "/" + rows.getJSONObject(i).getString("objectId"), null);
        }
    }
}
