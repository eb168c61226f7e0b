/*
 * Writes error messages to the Android log under one fixed tag.
 */
package ads.reward;

import android.util.Log;

/**
 * Logging of the ad support code.
 */
public final class Logger {
    private Logger() {
    }

    public static void e(String message) {
        Log.e("Ads", message);
    }
}
