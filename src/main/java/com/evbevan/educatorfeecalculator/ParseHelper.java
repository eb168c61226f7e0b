/*
 * Wraps the Parse SDK for setup, remote error logging and install registration. initParse
 * configures the SDK with an application id, a client key and the server URL from resources. It
 * must run before the other two methods, which create and save Parse objects. Every save runs in
 * the background and reports only to the Android log, so callers never learn whether it succeeded.
 */
package com.evbevan.educatorfeecalculator;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.parse.ParseObject;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParsePush;
import com.parse.ParseInstallation;
import com.parse.SaveCallback;

class ParseHelper {
    static void initParse(Context context) {
        Parse.Configuration.Builder b = new Parse.Configuration.Builder(context);
        char[] appId = "YOUR_APPLICATION_ID".toCharArray();
        char[] clientKey = "YOUR_CLIENT_KEY".toCharArray();
        b.applicationId(new String(appId));
        b.clientKey(new String(clientKey));
        b.server(context.getString(R.string.parse_server_url));
        Parse.initialize(b.build());
    }

    /**
     * Either argument may be null. A null description omits "message" and a null exception omits
     * the exception fields, but the object is still saved with the product name.
     */
    static void logException(final String description, final Exception e) {
        final ParseObject appException = new ParseObject("AppException");
        appException.put("productName", "EducatorFeeCalculatorAndroid");
        if (description != null) {
            appException.put("message", description);
        }
        if (e != null) {
            appException.put("exceptionMsg", e.getMessage());
            appException.put("stackTrace", Log.getStackTraceString(e));
        }

        appException.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException x) {
                if (x == null) Log.i("EFeeCalc-ParseUtils", "Successfully save AppException object to Parse.");
                else Log.e("EFeeCalc-ParseUtils", "Error saving AppException: " + x.getMessage());
            }
        });
    }

    static void registerInstallation(AppSettings settings) {
        // The channel subscription and the installation save below run independently in the
        // background, and neither waits for the other.
        ParsePush.subscribeInBackground("EducatorFeeCalculatorAndroid", new SaveCallback() {
            @Override
            public void done(ParseException x) {
                if (x == null) Log.i("EFeeCalc-ParseUtils", "Successfully subscribed to Parse!");
                else Log.e("EFeeCalc-ParseUtils", "Error subscribing: " + x.getMessage());
            }
        });
        // Records the run count from the given settings and the device's manufacturer, model and
        // device names on this installation, logging each name at debug level.
        final ParseObject installation = ParseInstallation.getCurrentInstallation();
        installation.put("runCount", settings.runCount);
        Log.d("EFeeCalc-ParseUtils", "Manufacturer: " + Build.MANUFACTURER);
        Log.d("EFeeCalc-ParseUtils", "Model: " + Build.MODEL);
        Log.d("EFeeCalc-ParseUtils", "Device: " + Build.DEVICE);
        installation.put("androidManufacturer", Build.MANUFACTURER);
        installation.put("androidModel", Build.MODEL);
        installation.put("androidDevice", Build.DEVICE);
        installation.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException x) {
                if (x == null) Log.i("EFeeCalc-ParseUtils", "Successfully save installation object to Parse.");
                else Log.e("EFeeCalc-ParseUtils", "Error saving installation: " + x.getMessage());
            }
        });
    }
}
