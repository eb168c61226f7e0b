/*
 * Checks what a start shows: the tab layout, default form values and ad banner, the disclaimer
 * rules across restarts, back-button handling, and the tab kept through recreation. Restarts are
 * fresh startApp calls within one test, so state saved by earlier starts, such as the disclaimer
 * choice, carries over.
 */
package com.evbevan.educatorfeecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTest {
    @Test
    public void startShowsTabsBasicFormAndLoadedBanner() {
        MainActivity activity = startApp().get();
        TabHost tabHost = activity.findViewById(android.R.id.tabhost);
        assertEquals(3, tabHost.getTabWidget().getTabCount());
        assertEquals("BASIC_TAB", tabHost.getCurrentTabTag());
        assertEquals("Educator Fee Calculator", text(activity, R.id.textViewMainActivityCaption));
        // Parsing the field and comparing it with weekStart shows that the field holds the current
        // week's date in dd/MM/yyyy.
        assertEquals(FeeCalculator.weekStart(), DateUtils.parseDate(text(activity, R.id.weekEnd), "dd/MM/yyyy"));
        assertEquals("5.00", text(activity, R.id.withholdingRate));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    private static Intent nextStarted(MainActivity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees only starts not
        // yet read; it returns null when there are none.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static NoWarranties closeDisclaimer(Intent intent, boolean showNextTime) {
        // NoWarranties is built from the intent MainActivity sent, then run through to destroy
        // after OK, before the next start.
        ActivityController<NoWarranties> disclaimer = Robolectric.buildActivity(NoWarranties.class, intent).setup();
        ((CheckBox) disclaimer.get().findViewById(R.id.checkBoxShowNextTime)).setChecked(showNextTime);
        disclaimer.get().findViewById(R.id.buttonOk).performClick();
        disclaimer.pause().stop().destroy();
        return disclaimer.get();
    }

    @Test
    public void disclaimerOnFirstStartThenOnlyWhileTickedAndFromConfiguration() {
        Intent first = nextStarted(startApp().get());
        assertEquals(NoWarranties.class.getName(), first.getComponent().getClassName());
        // Ticked, so the disclaimer should show again on the next start.
        closeDisclaimer(first, true);

        MainActivity activity = startApp().get();
        // It is shown again because the box was left ticked.
        assertNotNull(nextStarted(activity));
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("CONFIGURATION_TAB");
        idle();
        activity.findViewById(R.id.disclaimerButton).performClick();
        // Opened from Configuration, the box is hidden, and the false set here does not stop the
        // next start from showing the disclaimer.
        NoWarranties fromConfiguration = closeDisclaimer(nextStarted(activity), false);
        assertEquals(View.INVISIBLE, fromConfiguration.findViewById(R.id.checkBoxShowNextTime).getVisibility());

        Intent second = nextStarted(startApp().get());
        assertNotNull(second);
        // Unticked when shown at start, so the following start opens nothing.
        closeDisclaimer(second, false);
        assertNull(nextStarted(startApp().get()));
    }

    @Test
    public void backUnwindsTheOpenScreenThenAsksBeforeExiting() {
        MainActivity activity = startApp().get();
        TabHost tabHost = activity.findViewById(android.R.id.tabhost);
        tabHost.setCurrentTabByTag("CONFIGURATION_TAB");
        idle();
        activity.findViewById(R.id.fullFeaturesButton).performClick();
        idle();
        // Set by hand to check that back clears it.
        activity.configurationTab.openOnCreate = true;
        activity.onBackPressed();
        idle();
        // The first back closes Full features and clears openOnCreate, bringing back the
        // Configuration tab's button.
        assertFalse(activity.configurationTab.openOnCreate);
        assertNotNull(activity.findViewById(R.id.fullFeaturesButton));

        // With nothing open, back asks before exiting: negative keeps the activity, positive
        // finishes it.
        activity.onBackPressed();
        AlertDialog prompt = latestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.promptToExitApp), messageOf(prompt));
        press(prompt, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatedActivityShowsTheTabThatWasOpen() {
        ActivityController<MainActivity> controller = startApp();
        ((TabHost) controller.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag("CONFIGURATION_TAB");
        idle();
        // recreate saves the instance state and builds a new activity from it, which reopens
        // CONFIGURATION_TAB.
        controller.recreate();
        idle();
        MainActivity recreated = controller.get();
        assertEquals("CONFIGURATION_TAB", ((TabHost) recreated.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        assertNotNull(recreated.findViewById(R.id.fullFeaturesButton));
    }
}
