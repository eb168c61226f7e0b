/*
 * Robolectric tests that drive MainActivity's weekly-charge list and editor on the ADVANCED_TAB as
 * a user would, then check the list, the dialogs and the database. Each new week takes a round
 * trip: the list starts NewWeeklyCharge for a result, answerNewWeek builds that screen from the
 * same intent, fills it in and submits it, then feeds its result back to MainActivity. The tests
 * cover the demo limits of two weeks and two children, refused bad or repeated weeks, delete mode,
 * moving between children, saving, and the withholding prompt. Each test starts the app afresh and
 * relies on AppTest's helpers for text, dialogs and idling.
 */
package com.evbevan.educatorfeecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

public class WeeklyChargeTest extends AppTest {
    /**
     * Looks the string up in the running test application and formats it with args, so the asserts
     * compare against the exact text the app shows.
     */
    static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    static String week(int weeksAhead) {
        // Shifts the week start by whole weeks and formats it as dd/MM/yyyy, the form typed into
        // the new-week screen; week(1) is seven days after FeeCalculator.weekStart().
        return DateUtils.formatDate(DateUtils.addDays(FeeCalculator.weekStart(), 7 * weeksAhead), "dd/MM/yyyy");
    }

    static void openTab(MainActivity activity, String tag) {
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        // idle lets the main-looper work from the tab change run before the test reads any view.
        idle();
    }

    /** Answers the week-end date and educator screen that the list has asked for. */
    static void answerNewWeek(MainActivity activity, String weekEnd, String educator) {
        // Takes the pending request that MainActivity started for a result, which also consumes
        // it, so each call answers exactly one request.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<NewWeeklyCharge> screen = Robolectric.buildActivity(NewWeeklyCharge.class, request).setup();
        View root = screen.get().getWindow().getDecorView();
        setText(root, R.id.editTextWeekEndDate, weekEnd);
        setText(root, R.id.editTextEducatorName, educator);
        screen.get().submit(null);
        // Returns the screen's result code and intent to MainActivity against the original request
        // intent, so the request code matches as it would on a device.
        shadowOf(activity).receiveResult(request, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
        idle();
    }

    static void addWeek(MainActivity activity, String weekEnd, String educator) {
        shadowOf(activity).clickMenuItem(R.id.optionAdd);
        answerNewWeek(activity, weekEnd, educator);
    }

    static ListView list(MainActivity activity) {
        return activity.findViewById(R.id.listView1);
    }

    static View row(MainActivity activity, int position) {
        ListView list = list(activity);
        // Asks the adapter for a fresh row view instead of reading a drawn child, so this works
        // before the list is laid out.
        return list.getAdapter().getView(position, null, list);
    }

    static View editor(MainActivity activity) {
        // The open week's editor; onBackPressed leaves it for the list, as the tests do after each
        // edit.
        return activity.weeklyChargeTab.getView();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /**
     * Walks the add flow: a first week, a cancelled screen, a bad date, a repeat of the same week
     * and educator, a second week that copies the first week's children, then a third add that the
     * limit stops.
     */
    @Test
    public void weeksAreAddedCopiedRefusedAndLimitedToTwo() {
        MainActivity activity = startApp().get();
        openTab(activity, "ADVANCED_TAB");
        // With no weeks stored, opening the tab has already asked for a new week, so the test
        // answers it without pressing add.
        answerNewWeek(activity, week(0), "Anna");
        assertEquals(string(R.string.weeklyChargeAdded), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Gives the first week a second child; the week added below starts with these two, as the
        // size of 2 shows.
        click(editor(activity), R.id.addChildChargeButton);
        activity.onBackPressed();
        idle();
        assertEquals(1, list(activity).getCount());

        shadowOf(activity).clickMenuItem(R.id.optionAdd);
        NewWeeklyCharge cancelled = Robolectric.buildActivity(NewWeeklyCharge.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        cancelled.cancel(null);
        assertTrue(cancelled.isFinishing());
        addWeek(activity, "not a date", "Anna");
        assertEquals(string(R.string.weekEndDateInvalid), messageOf(latestDialog()));
        press(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        addWeek(activity, week(0), "Anna");
        assertEquals(string(R.string.errorCreatingNewWeeklyCharge), messageOf(latestDialog()));
        press(latestDialog(), AlertDialog.BUTTON_NEGATIVE);

        addWeek(activity, week(1), "Anna");
        assertEquals(2, activity.weeklyChargeTab.childCharges.size());
        activity.onBackPressed();
        idle();
        assertEquals(2, list(activity).getCount());
        // The later week end comes first in the list.
        assertEquals(week(1), text(row(activity, 0), R.id.weekendDateTextView));
        assertEquals("2", text(row(activity, 0), R.id.countTextView));

        shadowOf(activity).clickMenuItem(R.id.optionAdd);
        AlertDialog prompt = latestDialog();
        // The third add opens no screen; instead, the prompt names the limit of two.
        assertEquals(string(R.string.maxDemoWeeklyChargeAlert, 2), messageOf(prompt));
        press(prompt, AlertDialog.BUTTON_POSITIVE);
        assertEquals("CONFIGURATION_TAB", ((TabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        assertNotNull(activity.findViewById(R.id.featuresScreen));
    }

    @Test
    public void aWeekWithoutChildrenCountsNoneAndOpensOnAFirstChild() {
        MainActivity activity = startApp().get();
        ChargeDatabaseHelper database = new ChargeDatabaseHelper(activity);
        Date weekEnd = FeeCalculator.weekStart();
        database.insertWeeklyCharge("Anna", weekEnd, new EducatorFeeDetails());
        // Pins the stored form of the date: the ISO date followed by a midnight time.
        try (Cursor stored = database.getReadableDatabase().rawQuery("select WeekEndDate from WeeklyCharge", null)) {
            stored.moveToFirst();
            assertEquals(DateUtils.formatIsoDate(weekEnd) + " 00:00:00", stored.getString(0));
        }
        openTab(activity, "ADVANCED_TAB");
        assertEquals("0", text(row(activity, 0), R.id.countTextView));
        ListView list = list(activity);
        list.performItemClick(row(activity, 0), 0, list.getAdapter().getItemId(0));
        idle();
        // Opening a week with no children creates one, so its row count becomes 1 after going
        // back.
        assertEquals(DateUtils.childLabel(1), text(editor(activity), R.id.childName));
        activity.onBackPressed();
        idle();
        assertEquals("1", text(row(activity, 0), R.id.countTextView));
    }

    @Test
    public void deleteModeDeletesAWeekAfterConfirmation() {
        MainActivity activity = startApp().get();
        openTab(activity, "ADVANCED_TAB");
        answerNewWeek(activity, week(0), "Anna");
        activity.onBackPressed();
        idle();
        // The same week end for a different educator is accepted and gives two rows, unlike the
        // repeat refused in the first test.
        addWeek(activity, week(0), "Bella");
        activity.onBackPressed();
        idle();
        assertEquals(2, list(activity).getCount());

        shadowOf(activity).clickMenuItem(R.id.optionDelete);
        idle();
        View row = row(activity, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.deleteButton).getVisibility());
        click(row, R.id.deleteButton);
        AlertDialog confirm = latestDialog();
        assertEquals(string(R.string.deleteWarning), messageOf(confirm));
        press(confirm, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, list(activity).getCount());
        // The delete reaches the database, not only the list.
        assertEquals(1, new ChargeDatabaseHelper(activity).getEducatorSummaries().size());
    }

    @Test
    public void editorAddsBrowsesSavesAndDeletesChildrenAndTheWeek() {
        MainActivity activity = startApp().get();
        openTab(activity, "ADVANCED_TAB");
        answerNewWeek(activity, week(0), "Anna");
        assertEquals(DateUtils.childLabel(0), text(editor(activity), R.id.childName));

        // The new child is labelled childLabel(2); the next add hits the two-child limit.
        click(editor(activity), R.id.addChildChargeButton);
        assertEquals(DateUtils.childLabel(2), text(editor(activity), R.id.childName));
        click(editor(activity), R.id.addChildChargeButton);
        assertEquals(string(R.string.maxDemoChildrenRecordsAlert, 2), messageOf(latestDialog()));
        press(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, activity.weeklyChargeTab.childCharges.size());

        click(editor(activity), R.id.prevChildChargeButton);
        assertEquals(DateUtils.childLabel(0), text(editor(activity), R.id.childName));
        setText(editor(activity), R.id.stdRate, "15");
        setText(editor(activity), R.id.stdHours, "40");
        setText(editor(activity), R.id.ccsRate, "50");
        setText(editor(activity), R.id.maxCCSHours, "50");
        setText(editor(activity), R.id.withholdingRate, "10");
        Spinner careType = editor(activity).findViewById(R.id.careTypeSpinner);
        careType.setSelection(0);
        idle();
        assertEquals(0, careType.getSelectedItemPosition());
        // Moving on keeps the first child's values, which show below as 15.00 when the week is
        // reopened.
        click(editor(activity), R.id.nextChildChargeButton);
        assertEquals(DateUtils.childLabel(2), text(editor(activity), R.id.childName));

        activity.onBackPressed();
        idle();
        ListView list = list(activity);
        list.performItemClick(row(activity, 0), 0, list.getAdapter().getItemId(0));
        idle();
        assertEquals("15.00", text(editor(activity), R.id.stdRate));
        AlertDialog withholding = latestDialog();
        assertEquals(string(R.string.changeWithholdingRatePromt), messageOf(withholding));
        // Accepting the prompt replaces the 10 typed earlier with a withholding rate of 5.00.
        press(withholding, AlertDialog.BUTTON_POSITIVE);
        assertEquals("5.00", text(editor(activity), R.id.withholdingRate));
        // Centre-based cap of 12.20 for 40 hours at 50%, withheld at 5%.
        assertEquals("244.00", text(editor(activity), R.id.ccsAmount));
        // Worked: 12.20 x 40 hours x 50% = 244.00, and 5% of 244.00 = 12.20.
        assertEquals("12.20", text(editor(activity), R.id.withholdingAmount));

        click(editor(activity), R.id.deleteChildChargeButton);
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, activity.weeklyChargeTab.childCharges.size());
        assertEquals(DateUtils.childLabel(2), text(editor(activity), R.id.childName));
        setText(editor(activity), R.id.stdRate, "20");
        // Deleting the only child leaves the week with one new child, childLabel(1), rather than
        // none.
        click(editor(activity), R.id.deleteChildChargeButton);
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, activity.weeklyChargeTab.childCharges.size());
        assertEquals(DateUtils.childLabel(1), text(editor(activity), R.id.childName));

        // Read before the week is deleted, so the test can check afterwards that the week's
        // children are gone too.
        int weekId = activity.weeklyChargeTab.weeklyChargeId;
        shadowOf(activity).clickMenuItem(R.id.deleteMenuItem);
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        ChargeDatabaseHelper database = new ChargeDatabaseHelper(activity);
        assertEquals(0, database.getEducatorSummaries().size());
        assertEquals(0, database.getChildCharges(weekId, new Date()).size());
    }
}
