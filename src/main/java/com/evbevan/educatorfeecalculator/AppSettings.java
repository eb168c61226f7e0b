/*
 * Loads and stores the app's settings in the private "EducatorFeeCalc" shared preferences. The
 * constructor reads a run counter and three feature flags into public fields, and can bump the
 * counter before writing it back. The instance setters keep each flag and its stored string in
 * step, while the static helpers read or write single keys without an instance. Every write goes
 * through SharedPreferences.apply, so it is queued rather than finished when the method returns.
 */
package com.evbevan.educatorfeecalculator;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {
    Context context;

    public int runCount;
    public boolean noAdvertising;
    public boolean unlimitedChildrenRecords;
    public boolean unlimitedWeeklyCharge;

    /**
     * The run count is written back on every construction, even when updateRunCount is false; a
     * stored 4 with updateRunCount true becomes 5 in both the field and the preferences.
     */
    public AppSettings(Context context, boolean updateRunCount) {
        this.context = context;
        SharedPreferences prefs = context.getSharedPreferences("EducatorFeeCalc", Context.MODE_PRIVATE);
        this.runCount = prefs.getInt(context.getString(R.string.runCount), 0);
        if (updateRunCount)
            ++this.runCount;
        // Each flag is true only when its stored string equals the matching KeyConstants value; a
        // missing key reads as the empty string and so as false.
        noAdvertising = prefs.getString("NoAdvertisingSN", "").equals(KeyConstants.keyOne);
        unlimitedWeeklyCharge = prefs.getString("UnlimitedWeeklyChargeSN", "").equals(KeyConstants.keyTwo);
        unlimitedChildrenRecords = prefs.getString("UnlimitedChildrenRecordsSN", "").equals(KeyConstants.keyThree);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(context.getString(R.string.runCount), runCount);
        editor.apply();
    }

    /**
     * Returns null when the key has never been stored, unlike getIntPref, which falls back to 0.
     */
    public static String getPref(Context context, String key) {
        return context.getSharedPreferences("EducatorFeeCalc", Context.MODE_PRIVATE).getString(key, null);
    }

    public static int getIntPref(Context context, String key) {
        return context.getSharedPreferences("EducatorFeeCalc", Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void putPref(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("EducatorFeeCalc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Stored as the int 1 or 0 rather than a boolean, so it can be read back with getIntPref.
     */
    static void setShowNoWarrantiesBeforeCs(Context context, Boolean show) {
        SharedPreferences prefs = context.getSharedPreferences("EducatorFeeCalc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("showNoWarrantiesBeforeCs", show?1:0);
        editor.apply();
    }

    static void setShowNoWarrantiesNextTimeCs(Context context, Boolean show) {
        SharedPreferences prefs = context.getSharedPreferences("EducatorFeeCalc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("showNoWarrantiesNextTimeCs", show?1:0);
        editor.apply();
    }

    /**
     * Clearing a flag stores the empty string, which the constructor reads back as false.
     */
    public void setNoAdvertising(boolean noAdvertising) {
        this.noAdvertising = noAdvertising;
        this.putPref(context, "NoAdvertisingSN", noAdvertising ? KeyConstants.keyOne : "");
    }

    public void setUnlimitedChildrenRecords(boolean unlimitedChildrenRecords) {
        this.unlimitedChildrenRecords = unlimitedChildrenRecords;
        this.putPref(context,"UnlimitedChildrenRecordsSN", unlimitedChildrenRecords ? KeyConstants.keyThree : "");
    }

    public void setUnlimitedWeeklyCharge(boolean unlimitedWeeklyCharge) {
        this.unlimitedWeeklyCharge = unlimitedWeeklyCharge;
        this.putPref(context,"UnlimitedWeeklyChargeSN", unlimitedWeeklyCharge ? KeyConstants.keyTwo : "");
    }
}
