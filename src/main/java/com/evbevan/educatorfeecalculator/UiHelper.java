/*
 * Static helpers shared by screens: reading view text, hiding the soft keyboard, loading a banner
 * ad, and one- or two-button dialogs that report the chosen button through Callback. No state is
 * kept between calls; each call takes the Activity or Context it works on.
 */
package com.evbevan.educatorfeecalculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class UiHelper {

    static String textOf(TextView textView) {
        CharSequence text = textView.getText();

        // Null text becomes an empty string, so callers can use the result without a null check.
        return text != null ? text.toString() : "";
    }

    static void hideKeyboardOnTouchOutside(Activity activity, CalendarView calendarView, MotionEvent event) {
        boolean useFocus = false;
        Rect outRect = null;

        // Does nothing while a calendar view is visible, and only a focused EditText counts. A
        // touch whose raw screen position falls outside that field's visible rectangle hides the
        // keyboard.
        if (calendarView == null || calendarView.getVisibility() != View.VISIBLE) {
            View focusedView = activity.getCurrentFocus();
            if (focusedView != null) {
                if (focusedView instanceof EditText) {
                    useFocus = true;
                }
                if (useFocus) {
                    outRect = new Rect();
                    focusedView.getGlobalVisibleRect(outRect);
                    if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        hideKeyboard(activity, focusedView);
                    }
                }
            }
        }
    }

    static void hideKeyboard(Activity activity, View view) {
        // With a null view the current focus is used. The window token is read from whichever view
        // ends up here, so a caller must pass a view or have one focused.
        if (view == null) {
            view = activity.getCurrentFocus();
        }
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(
            Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    static void loadAds(Activity activity) {
        AppSettings settings = new AppSettings(activity, false);
        // When ads are turned off in settings, the ad view is left untouched.
        if (settings.noAdvertising) {
            // Ignore ads
            return;
        }

        final  AdView adView = (AdView)activity.findViewById(R.id.adView);
        if (adView != null) {
            // The ad view is shown once an ad loads and taken out of the layout with GONE if
            // loading fails.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Make the Ad view visible
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adView.setVisibility(View.GONE);
                }
            });

            AdRequest.Builder adRequestB = new AdRequest.Builder();

            // Add the test devices
            adRequestB.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            // Requests from the listed device ids receive test ads rather than live ones.
            adRequestB.addTestDevice("725625A9757291945C41183B8B5CF094");
            adRequestB.addTestDevice("92B8C64CE874D9FA7A74109F1BD8ACB5");
            adRequestB.addTestDevice("B9738B87CD715762C7369116DDE6C4AB");
            adRequestB.addTestDevice("89C9896DDF2C41412AFBFD3F9CE17D9D");

            adRequestB.setRequestAgent("android_studio:ad_template");

            adView.loadAd(adRequestB.build());
        }
    }

    public interface Callback {
        void onAction();
    }

    public static void showInfoDialog(Context c, String title, String msg, Callback callback) {
        // One-button form: with no negative label the single button gets the ok string and runs
        // the callback.
        showChoiceDialog(c, title, msg, null, callback, null, null);
    }

    /**
     * Generic dialog prompt showing one or two options
     *
     * @param c UI Context
     * @param title Window title
     * @param msg Prompt message
     * @param negativeRes String Negative button
     * @param negativeCallback Callback if 1st button chosen or blank
     * @param positiveRes String Positive button
     * @param positiveCallback Callback if 2nd button chosen or blank
     */
    static void showChoiceDialog(Context c, String title, String msg,
        String negativeRes, final Callback negativeCallback,
        String positiveRes, final Callback positiveCallback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle(title);

        // A blank negative label falls back to the ok string, so the dialog always has at least
        // this button.
        if (DateUtils.safeLength(negativeRes) <= 0) {
            negativeRes = c.getString(R.string.ok);
        }
        // Being cancelable, the dialog closes on back or an outside tap without running either
        // callback.
        builder.setMessage(msg).setCancelable(true).setNegativeButton(negativeRes,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    if (negativeCallback != null) {
                        negativeCallback.onAction();
                    }
                }
            }
        );
        // The positive button is added only when safeLength of its label is positive; otherwise
        // the dialog has one button.
        if (DateUtils.safeLength(positiveRes) > 0) {
            builder.setPositiveButton(positiveRes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (positiveCallback != null) {
                            positiveCallback.onAction();
                        }
                    }
                }
            );
        }

        AlertDialog alert = builder.create();
        alert.show();
    }
}
