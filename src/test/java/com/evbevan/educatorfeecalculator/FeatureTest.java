/*
 * Tests the Full features screen reached from the Configuration tab. It covers the loading state,
 * the three-item list, what a purchase attempt changes, the rebuild after state restore, and the
 * effect of paid items. Tests set each item with c.a.a.a.b.setPaid, and every item is set back to
 * false after each test. A fresh AppSettings shows which limits are lifted.
 */
package com.evbevan.educatorfeecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class FeatureTest extends AppTest {
    /**
     * The item ids in list order; the first row carries the title "No advertising".
     */
    private static final String[] ITEMS = {"no_advertising", "unlimited_weekly_charge", "unlimited_children_records"};

    @After
    public void unpay() {
        // Every item gets false even when a test set none, so the order the tests run in does not
        // matter.
        for (String item : ITEMS) c.a.a.a.b.setPaid(item, false);
    }

    /** Opens Configuration -> Full features, and runs the main looper until the screen is built. */
    private static void openFullFeatures(MainActivity activity) {
        WeeklyChargeTest.openTab(activity, "CONFIGURATION_TAB");
        // runOneTask then runs one task at a time, so the loop stops as soon as screen_wait
        // exists, before the answer that hides it is handled. An idle would run past the waiting
        // state the first test checks.
        activity.findViewById(R.id.fullFeaturesButton).performClick();
        while (activity.findViewById(R.id.screen_wait) == null) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    @Test
    public void listComesAfterTheServiceAnswersAndBuyingLeavesItemsUnpaid() {
        MainActivity activity = startApp().get();
        openFullFeatures(activity);
        // The wait view is showing and the list stays gone until the next idle.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.screen_wait).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.featuresScreen).getVisibility());

        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.screen_wait).getVisibility());
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(3, list.getChildCount());
        assertEquals("No advertising", text(list.getChildAt(0), R.id.title));

        // Row 1 is unlimited_weekly_charge. After the click, none of the three settings is true
        // and the button stays enabled.
        list.getChildAt(1).findViewById(R.id.state_button).performClick();
        idle();
        AppSettings settings = new AppSettings(activity, false);
        assertFalse(settings.unlimitedWeeklyCharge || settings.noAdvertising || settings.unlimitedChildrenRecords);
        assertTrue(list.getChildAt(1).findViewById(R.id.state_button).isEnabled());
    }

    @Test
    public void screenIsBuiltAgainWhenAndroidRestoresTheApp() {
        ActivityController<MainActivity> app = startApp();
        openFullFeatures(app.get());
        idle();
        Bundle state = new Bundle();
        // The state is saved between pause and stop, as Android does, and the Bundle is passed to
        // a fresh activity's setup.
        app.pause().saveInstanceState(state).stop().destroy();
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        idle();
        assertEquals(View.VISIBLE, restored.findViewById(R.id.featuresScreen).getVisibility());
        assertEquals(3, ((RecyclerView) restored.findViewById(R.id.list)).getChildCount());
    }

    @Test
    public void paidItemsAreOwnedAndLiftTheLimitsAndTheAds() {
        // All three are set to true before the app starts, so the first start already reads them.
        for (String item : ITEMS) c.a.a.a.b.setPaid(item, true);
        MainActivity activity = startApp().get();
        openFullFeatures(activity);
        idle();
        RecyclerView list = activity.findViewById(R.id.list);
        // An owned item's button is disabled.
        assertFalse(list.getChildAt(0).findViewById(R.id.state_button).isEnabled());
        AppSettings settings = new AppSettings(activity, false);
        assertTrue(settings.noAdvertising && settings.unlimitedWeeklyCharge && settings.unlimitedChildrenRecords);

        // A second start reads the lifted settings and hides the ad banner.
        MainActivity next = startApp().get();
        assertEquals(View.GONE, next.findViewById(R.id.adView).getVisibility());
        WeeklyChargeTest.openTab(next, "ADVANCED_TAB");
        WeeklyChargeTest.answerNewWeek(next, WeeklyChargeTest.week(0), "Anna");
        // Two added child charges plus the first make three.
        for (int i = 0; i < 2; i++) WeeklyChargeTest.click(WeeklyChargeTest.editor(next), R.id.addChildChargeButton);
        assertEquals(3, next.weeklyChargeTab.childCharges.size());
        next.onBackPressed();
        idle();
        WeeklyChargeTest.addWeek(next, WeeklyChargeTest.week(1), "Anna");
        next.onBackPressed();
        idle();
        WeeklyChargeTest.addWeek(next, WeeklyChargeTest.week(2), "Anna");
        next.onBackPressed();
        idle();
        assertEquals(3, WeeklyChargeTest.list(next).getCount());
    }
}
