/*
 * Works out a CCS percentage and a weekly hours cap from family income, an activity-hours choice,
 * an activity test flag and a date. Callers set the input fields or call loadPrefs, then call
 * computePercent and read percent and maxHours. savePrefs stores the three inputs under the same
 * keys loadPrefs reads. The date is not persisted; it only picks which income bands apply.
 */
package com.evbevan.educatorfeecalculator;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;

/**
 * Calculate Percentage CCS
 */
class CcsCalculator {
    Context context;
    boolean meetActivityTest;
    double familyIncome;
    int activityHoursType;
    Date date;

    /**
     * Indexed by activityHoursType: 0 gives 50 hours, 1 gives 36, 2 gives 16.
     */
    private ArrayList<Integer> hoursOptions = null;

    double percent;
    int maxHours;

    CcsCalculator(Context c) {
        context = c;

        hoursOptions = new ArrayList<>();
        hoursOptions.add(50);
        hoursOptions.add(36);
        hoursOptions.add(16);
    }

    /**
     * Rounds in two steps, first to four decimals and then to two, e.g. 84.123456 becomes 84.1235
     * and then 84.12.
     */
    private double roundPercent(double value) {
        // Round to nearest hundredth of a %
        value = Math.round(value * 10000.0) / 10000.0;
        value = Math.round(value * 100) / 100.0;
        return value;
    }

    void computePercent() {
        if (!meetActivityTest) {
            // Failing the activity test zeroes both outputs whatever the income.
            maxHours = 0;
            percent = 0.0;
        } else {
            // An index outside 0 to 2 leaves maxHours at its previous value.
            if (activityHoursType >= 0 && activityHoursType < hoursOptions.size()) {
                maxHours = hoursOptions.get(activityHoursType);
            }

            // Income thresholds change after 30/06/2019 and 30/06/2020

            double baseProp = 0.85;
            double baseBand = 66958;
            double stepBand = 171958;
            double halfBand = 251248;
            double lastBand = 341248;
            double topBand = 351248;

            Date date2019 = DateUtils.parseDate("30/06/2019", "dd/MM/yyyy");
            Date date2020 = DateUtils.parseDate("30/06/2020", "dd/MM/yyyy");

            // The later cut-off is tested first, so a date past both picks the newest bands. A
            // null date, or one on or before the earlier cut-off, keeps the default bands above.
            if (date != null && date.after(date2020)) {
                baseBand = 69390;
                stepBand = 174390;
                halfBand = 253680;
                lastBand = 343680;
                topBand = 353680;
            } else if (date != null && date.after(date2019)) {
                baseBand = 68163;
                stepBand = 173163;
                halfBand = 252453;
                lastBand = 342453;
                topBand = 352453;
            }

            // Example with the default bands: income 69958 is 3000 over baseBand, giving 0.85 -
            // 0.01 = 0.84, so 84.0. Just below stepBand the taper reaches 0.85 - 0.35 = 0.50,
            // meeting the flat 50 band; each band set keeps that 105000 gap.
            if (familyIncome <= baseBand) {
                percent = baseProp * 100.0;
            } else if (familyIncome < stepBand) {
                // 1 % less for every $3,000 above base
                percent = baseProp - ((familyIncome - baseBand) / 3000.0) * 0.01;
                percent = percent * 100.0;
            } else if (familyIncome < halfBand) {
                percent = 50.0;
            } else if (familyIncome < lastBand) {
                // 1 % less for every $3,000 above halfBand
                percent = 0.5 - ((familyIncome - halfBand) / 3000.0) * 0.01;
                percent = percent * 100.0;
            } else if (familyIncome < topBand) {
                percent = 20.0;
            } else if (familyIncome >= topBand) {
                percent = 0.0;
            } else {
                percent = baseProp * 100.0;
            }

            percent = roundPercent(percent);
        }
    }

    boolean loadPrefs() {
        SharedPreferences settings = context.getSharedPreferences("EducatorFeeCalc", Context.MODE_PRIVATE);

        // Defaults when nothing is stored: test met, income 0, first hours option.
        meetActivityTest = settings.getBoolean("ccsCalc_meetActivityTestRequirements", true);
        // Income is stored as a float, so large values keep only about seven significant digits.
        familyIncome = settings.getFloat("ccsCalc_familyIncome", 0);
        activityHoursType = settings.getInt("ccsCalc_activityHoursType", 0);
        return true;
    }

    boolean savePrefs() {
        SharedPreferences settings = context.getSharedPreferences("EducatorFeeCalc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ccsCalc_meetActivityTestRequirements", meetActivityTest);
        editor.putFloat("ccsCalc_familyIncome", (float)familyIncome);
        editor.putInt("ccsCalc_activityHoursType", activityHoursType);
        // apply writes in the background while the in-memory preferences see the new values at
        // once. The method returns true in every case.
        editor.apply();
        return true;
    }
}
