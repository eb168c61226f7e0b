/*
 * Drives the calculator by writing values into fields and then touching the screen or clicking,
 * and checks the derived amounts against hand-worked figures. One test uses the current week to
 * get CCS results. Another uses a 2018 week to get CCB and CCR results, and then checks what a
 * restart brings back. The estimate tests open CCSPercEstimate from the intent MainActivity tried
 * to start, pass its result back by hand, and check the dialog that applies it.
 */
package com.evbevan.educatorfeecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class CalculatorTest extends AppTest {
    /** A touch on the screen: MainActivity then saves and recalculates the Basic tab. */
    static void touch(Activity activity) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, at (1, 1), with equal down and event times; no up event
        // follows.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
    }

    /**
     * Writes the three fields directly; callers follow it with touch to get the recalculation.
     */
    private static void enter(Activity activity, String weekEnd, String stdRate, String stdHours) {
        setText(activity.getWindow().getDecorView(), R.id.weekEnd, weekEnd);
        setText(activity.getWindow().getDecorView(), R.id.stdRate, stdRate);
        setText(activity.getWindow().getDecorView(), R.id.stdHours, stdHours);
    }

    @Test
    public void ccsWeekGivesCappedSubsidyWithholdingAndNetAmounts() {
        ActivityController<MainActivity> controller = startApp();
        MainActivity activity = controller.get();
        // Family day care, the default care type, is shown on the first start.
        assertEquals(1, ((Spinner) activity.findViewById(R.id.careTypeSpinner)).getSelectedItemPosition());
        // The current week start puts the calculator in CCS mode; the 2018 test below gets CCB
        // instead.
        enter(activity, DateUtils.formatDate(FeeCalculator.weekStart(), "dd/MM/yyyy"), "12", "40");
        setText(activity.getWindow().getDecorView(), R.id.ccsRate, "50");
        setText(activity.getWindow().getDecorView(), R.id.maxCCSHours, "50");
        setText(activity.getWindow().getDecorView(), R.id.deductionRate, "1");
        touch(activity);
        // 40 hours at 12.00 is 480.00; the subsidy takes the family day care cap of 11.30 an hour.
        assertEquals("480.00", text(activity, R.id.costOfCare));
        // The subsidy is 50% of 40 hours at the capped 11.30 rather than 12.00: 0.5 × 11.30 × 40 =
        // 226.00.
        assertEquals("226.00", text(activity, R.id.ccsAmount));
        // The default 5.00% withholding rate on 226.00 gives 11.30, and 226.00 − 11.30 = 214.70 on
        // the next line.
        assertEquals("11.30", text(activity, R.id.withholdingAmount));
        assertEquals("214.70", text(activity, R.id.ccsAmountSubWH));
        // The parent pays 480.00 − 226.00 = 254.00, and adding the 11.30 withheld gives 265.30.
        assertEquals("254.00", text(activity, R.id.parentPay));
        assertEquals("265.30", text(activity, R.id.parentPayAddWH));
        // The levy of 40.00 matches the deduction rate of 1 times 40 hours, and 480.00 − 40.00 =
        // 440.00.
        assertEquals("40.00", text(activity, R.id.levyAmount));
        assertEquals("440.00", text(activity, R.id.educatorNetAmount));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ccsAmount).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ccbAmount).getVisibility());

        // Exact cents stay exact: 30 hours at 10.80 at 85%, then at 80% withheld at 5%.
        enter(activity, text(activity, R.id.weekEnd), "10.80", "30");
        setText(activity.getWindow().getDecorView(), R.id.ccsRate, "85");
        touch(activity);
        assertEquals("275.40", text(activity, R.id.ccsAmount));
        setText(activity.getWindow().getDecorView(), R.id.ccsRate, "80");
        touch(activity);
        // At 80% the subsidy is 324.00 × 0.80 = 259.20, and 5% of it withheld is 12.96.
        assertEquals("12.96", text(activity, R.id.withholdingAmount));
        // Closing and starting again checks that care type position 1 is still selected after a
        // restart.
        controller.pause().stop().destroy();
        MainActivity restarted = startApp().get();
        assertEquals(1, ((Spinner) restarted.findViewById(R.id.careTypeSpinner)).getSelectedItemPosition());
    }

    @Test
    public void preCcsWeekGivesCcbAndCcrAndIsShownAgainAfterRestart() {
        ActivityController<MainActivity> controller = startApp();
        MainActivity activity = controller.get();
        // 24/06/2018 lies before the CCS weeks, so the CCB and CCR fields apply.
        enter(activity, "24/06/2018", "10.50", "10");
        setText(activity.getWindow().getDecorView(), R.id.ccbRate, "100");
        // The CCR click recalculates without a touch; only the idle is needed before the asserts.
        activity.findViewById(R.id.ccrOn).performClick();
        idle();
        // CCB: 10 hours at 4.30 x 133.33%; CCR: 42.5% of what is left.
        assertEquals("105.00", text(activity, R.id.costOfCare));
        // CCB is 10 × 4.30 × 133.33% = 57.33 of the 105.00.
        assertEquals("57.33", text(activity, R.id.ccbAmount));
        // CCR is 42.5% of 105.00 − 57.33 = 47.67, rounded to 20.26. That leaves 47.67 − 20.26 =
        // 27.41 for the parent.
        assertEquals("20.26", text(activity, R.id.ccrAmount));
        assertEquals("27.41", text(activity, R.id.parentPay));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ccsAmount).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ccbAmount).getVisibility());
        controller.pause().stop().destroy();

        MainActivity restarted = startApp().get();
        // The stored values come back after the restart, with the CCB rate shown to two decimals.
        assertEquals("24/06/2018", text(restarted, R.id.weekEnd));
        assertEquals("10.50", text(restarted, R.id.stdRate));
        assertEquals("100.00", text(restarted, R.id.ccbRate));
        assertEquals("20.26", text(restarted, R.id.ccrAmount));
        // The stored week is not the current one, so the restart asks to move to the current week
        // start. Accepting switches the screen to CCS.
        AlertDialog prompt = latestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.changeWeekendDatePrompt,
                DateUtils.formatDate(FeeCalculator.weekStart(), "dd/MM/yyyy")), messageOf(prompt));
        press(prompt, AlertDialog.BUTTON_POSITIVE);
        assertEquals(DateUtils.formatDate(FeeCalculator.weekStart(), "dd/MM/yyyy"), text(restarted, R.id.weekEnd));
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.ccsAmount).getVisibility());
    }

    static ActivityController<CCSPercEstimate> openEstimate(Activity activity, int button) {
        // Peeking leaves the started intent in the queue, so the estimate test can still take it
        // later with getNextStartedActivityForResult to route the result back.
        activity.findViewById(button).performClick();
        Intent intent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CCSPercEstimate.class, intent).setup();
    }

    @Test
    public void estimateTurnsIncomeIntoPercentAndHoursAndHandsThemBackAfterYes() {
        MainActivity activity = startApp().get();
        ActivityController<CCSPercEstimate> estimate = openEstimate(activity, R.id.ccsRateCalc);
        // 100000 is 30,610 above 69,390, which is 10.2 steps of 3,000, so the rate falls from 85
        // to 74.80.
        setText(estimate.get().getWindow().getDecorView(), R.id.familyIncome, "100000");
        // 1% less for every 3,000 above the 2020 threshold of 69,390.
        assertEquals("74.80", text(estimate.get(), R.id.ccsRate));
        assertEquals("50", text(estimate.get(), R.id.maxCCSHours));

        // The first click shows the warning and zeroes both values. The second click brings back
        // 74.80 and 50, as the final asserts show.
        estimate.get().findViewById(R.id.meetActivityTests).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.meetActivityTestWarning), messageOf(latestDialog()));
        assertEquals("0.00", text(estimate.get(), R.id.ccsRate));
        assertEquals("0", text(estimate.get(), R.id.maxCCSHours));
        estimate.get().findViewById(R.id.meetActivityTests).performClick();

        // submit and cancel take the clicked View; these tests pass null.
        estimate.get().submit(null);
        ShadowActivity shadow = shadowOf(estimate.get());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The request intent and the estimate's result code and data are handed to MainActivity
        // here as its activity result.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                shadow.getResultCode(), shadow.getResultIntent());
        idle();
        // MainActivity asks before using the estimate, and the positive button copies both values
        // into its fields.
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("74.80", text(activity, R.id.ccsRate));
        assertEquals("50", text(activity, R.id.maxCCSHours));
    }

    @Test
    public void cancelledEstimateReturnsNothing() {
        MainActivity activity = startApp().get();
        ActivityController<CCSPercEstimate> estimate = openEstimate(activity, R.id.maxCCSHoursCalc);
        // Cancelling sets RESULT_CANCELED and finishes without returning any values.
        estimate.get().cancel(null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(estimate.get()).getResultCode());
        assertTrue(estimate.get().isFinishing());
    }
}
