/*
 * Computes one week's childcare fee and its subsidy for a single set of inputs, choosing between
 * two schemes by the charge date. setDate and loadRates pick the date-dependent hourly caps,
 * calculate fills the result fields from the input fields, and loadFromPrefs and save move the
 * inputs to and from the "EducatorFeeCalc" preferences under matching keys. Before the cutoff date
 * hours are capped by maxCCBHours and priced with RateTable; from the cutoff on, they are capped
 * by ccsMaxHours and priced against getRate. Gson skips transient fields, so an instance built by
 * fromJson has no rates list or context: setDate restores the rates, but loadFromPrefs and save
 * still need the context.
 */
package com.evbevan.educatorfeecalculator;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;

import com.google.gson.Gson;

public class FeeCalculator {
    /**
     * Parsed once when the class loads, using the default locale; isCcsPeriod compares charge
     * dates against it.
     */
    static final Date cutoffDate = DateUtils.parseDate("02/07/2018", "dd/MM/yyyy");

    /**
     * Index into rates, 0 to 3, which getRate remaps for school-age children; reset and
     * loadFromPrefs default it to 1.
     */
    Integer careType;
    double standardRate;
    double nonStandardRate;
    double stdHours;
    double nonStdHours;
    double otherFee;
    double taxRate;
    double maxCCBHours;
    boolean ccbEligible;
    double ccsRate;
    double ccsMaxHours;
    Double withholdingRate;
    boolean schoolAge;
    double adminFeeRate;
    double deductionFeeRate;
    double total;
    double subtotal;
    double creditAmount;
    double ccsFee;
    double withholding;
    double netFee;
    double ccsNet;
    double totalFee;
    double deductionAmount;
    double netAmount;
    int count;
    String label;
    Date chargeDate;

    /**
     * These starting values are replaced by loadRates, which runs from the constructor and from
     * every setDate call. The f literals are widened from float, so each carries float rounding
     * rather than the exact decimal.
     */
    private double baseRate = 11.77f;
    private double reducedRate = 10.9f;
    private double assistantRate = 10.29f;
    private double fullDayRate = 25.48f;
    /**
     * Transient, so Gson leaves both out of toString and fromJson.
     */
    private transient ArrayList<Double> rates;
    private transient Context context;

    public FeeCalculator(Context context) {
        this.context = context;
        reset(false);
        loadRates();
    }

    private static boolean isOnOrAfterCutoff(Date date) {
        return !date.before(cutoffDate);
    }

    private double firstRateAdjustment = 0;
    private double thirdRateAdjustment = 0;
    /**
     * Picks one of three rate sets by chargeDate: strictly after the later rate date, strictly
     * after the earlier one, or otherwise, which includes a null date. Only the two newer sets
     * carry a negative school-age adjustment. The list order baseRate, reducedRate, assistantRate,
     * fullDayRate is what careType indexes in getRate.
     */
    private void loadRates() {
        Date rateDate1 = DateUtils.parseDate("30/06/2019", "dd/MM/yyyy");
        Date rateDate2 = DateUtils.parseDate("30/06/2020", "dd/MM/yyyy");
        firstRateAdjustment = thirdRateAdjustment = 0;
        if (chargeDate != null && chargeDate.after(rateDate2)) {
            baseRate = 12.2f;
            reducedRate = 11.3f;
            assistantRate = 12.2f;
            fullDayRate = 33.17f;
            firstRateAdjustment = thirdRateAdjustment = -1.53f;
        } else if (chargeDate != null && chargeDate.after(rateDate1)) {
            baseRate = 11.98f;
            reducedRate = 11.1f;
            assistantRate = 11.98f;
            fullDayRate = 32.58f;
            firstRateAdjustment = thirdRateAdjustment = -1.50;
        } else {
            baseRate = 11.77f;
            reducedRate = 10.9f;
            assistantRate = 10.29f;
            fullDayRate = 25.48f;
        }
        rates = new ArrayList<>();
        rates.add(baseRate);
        rates.add(reducedRate);
        rates.add(assistantRate);
        rates.add(fullDayRate);
    }

    /**
     * Calendar numbers Sunday as 1, so this is today at midnight if today is a Sunday, and
     * otherwise the next Sunday.
     */
    static Date weekStart() {
        return advanceToWeekday(DateUtils.getToday(), 1);
    }

    static FeeCalculator fromJson(String json) {
        return new Gson().fromJson(json, FeeCalculator.class);
    }

    /**
     * Parameters for the older scheme; a charge date before its rate date, or a null one, gets the
     * lower hourly rate and weekly cap.
     */
    private class RateTable {
        double percentCap = 133.33f;
        double dayPercent = 85;
        double threshold = 37.5;
        double hourlyRate;
        double weeklyCap;

        RateTable(Date chargeDate) {
            Date rateDate1 = DateUtils.parseDate("01/07/2017", "dd/MM/yyyy");
            if (chargeDate == null || chargeDate.before(rateDate1)) {
                hourlyRate = 4.24f;
                weeklyCap = 212;
            }
            else {
                hourlyRate = 4.3f;
                weeklyCap = 215;
            }
        }
    }

    // hourlyOnly skips the weekly cap and always charges by the hour
    private double computeAmount(double hours, double rate, boolean full, Date chargeDate, boolean hourlyOnly) {
        // Up to threshold hours, or always when hourlyOnly is set, the amount is hours ×
        // hourlyRate × rate% × percentCap% × c%. Above the threshold it is a flat weeklyCap ×
        // rate% × c%, where c is 85 when full and 100 otherwise. With the newer table, 20 hours at
        // rate 50, not full, give 20 × 4.3 × 0.5 × 1.3333 ≈ 57.33, while 40 hours give 215 × 0.5 =
        // 107.50.
        RateTable t = new RateTable(chargeDate);
        double c = full ? t.dayPercent : 100.0;
        return roundCents(
                ( hours <= t.threshold || hourlyOnly ) ?
                hours * t.hourlyRate * (rate / 100.0) * (t.percentCap / 100.0) * (c / 100.0) :
                t.weeklyCap * (rate / 100.0) * (c / 100.0)
        );
    }

    /**
     * Returns 0 when the ccbEligible field is false, otherwise 42.5 for a positive taxRate and 50
     * for zero or less.
     */
    private double ccbRate(boolean eligible, double taxRate) {
        return !ccbEligible ? 0 : (taxRate > 0 ? 42.5 : 50.0);
    }

    /**
     * Hourly cap for the later scheme. A school-age child in care type 0 is priced from index 2,
     * and care type 2 for a child not of school age falls back to index 0. School-age prices at
     * index 2 then add thirdRateAdjustment. An index outside the list gives 0, which caps every
     * subsidised hourly price in calculate at 0.
     */
    private double getRate() {
        Integer i = careType;
        if (this.careType == 0 && this.schoolAge) {
            i = 2;
        }
        else if (i == 2 && !this.schoolAge) {
            i = 0;
        }
        double rate = 0.0;
        if (i >= 0 && i < rates.size()) {
            if (i == 0 && this.schoolAge) {
                rate = rates.get(i) + firstRateAdjustment;
            }
            else if (i == 2 && this.schoolAge) {
                rate = rates.get(i) + thirdRateAdjustment;
            }
            else {
                rate = rates.get(i);
            }
        }
        return rate;
    }

    /**
     * Rounds to four decimals first to absorb binary error, then to cents: 1.23456 becomes 12346,
     * then 123.46, then 1.23.
     */
    private double roundCents(double d) {
        double a = Math.round(d * 10000.0);
        return Math.round(a / 10000.0 * 100.0) / 100.0;
    }

    /**
     * Same four-decimal step, then a floor to cents, so 1.23456 gives 1.23 where roundUp gives
     * 1.24.
     */
    static double roundDown(double d) {
        double a = Math.round(d * 10000.0);
        return Math.floor(a / 100.0) / 100.0;
    }

    static double roundUp(double d) {
        double a = Math.round(d * 10000.0);
        return Math.ceil(a / 100.0) / 100.0;
    }

    /**
     * Moves forward to the given Calendar weekday and stays put when d already falls on it. From a
     * Wednesday (4) to Sunday (1), x is 1 − 4 + 7 = 4 days.
     */
    private static Date advanceToWeekday(Date d, Integer weekday) {
        Integer currentWeekday = DateUtils.getDayOfWeek(d);
        Integer x = weekday - currentWeekday;
        if (weekday < currentWeekday) x += 7;
        return DateUtils.addDays(d, x);
    }

    /**
     * Copies the inputs and the results up to netAmount. chargeDate, the rates, deductionAmount,
     * ccsNet, totalFee, count and label keep this instance's values.
     */
    void copyFrom(FeeCalculator other) {
        this.standardRate = other.standardRate;
        this.nonStandardRate = other.nonStandardRate;
        this.adminFeeRate = other.adminFeeRate;
        this.deductionFeeRate = other.deductionFeeRate;
        this.careType = other.careType;
        this.stdHours = other.stdHours;
        this.nonStdHours = other.nonStdHours;
        this.otherFee = other.otherFee;
        this.taxRate = other.taxRate;
        this.maxCCBHours = other.maxCCBHours;
        this.ccbEligible = other.ccbEligible;
        this.ccsRate = other.ccsRate;
        this.ccsMaxHours = other.ccsMaxHours;
        this.withholdingRate = other.withholdingRate;
        this.schoolAge = other.schoolAge;
        this.total = other.total;
        this.subtotal = other.subtotal;
        this.creditAmount = other.creditAmount;
        this.ccsFee = other.ccsFee;
        this.withholding = other.withholding;
        this.netFee = other.netFee;

        this.netAmount = other.netAmount;
    }

    /**
     * Reads the input fields and overwrites the result fields, and chargeDate must be set because
     * isCcsPeriod compares it. In both schemes the gross total covers both hour types, other fees
     * and the admin fee on all hours. deductionAmount, netAmount, ccsNet and totalFee are derived
     * after either branch.
     */
    void calculate()
    {
        this.total = (nonStdHours * nonStandardRate) + (stdHours * standardRate) + otherFee;

        double totalHours = stdHours + nonStdHours;

        double adminFee = roundCents(adminFeeRate * totalHours);

        total = roundCents(total + adminFee);
        boolean ccsPeriod = this.isCcsPeriod();
        if (!ccsPeriod) {
            ccsFee = 0;
            withholding = 0;
            // Older scheme: maxCCBHours is spent on standard hours first and the rest on
            // non-standard hours. With a cap of 30, 25 standard and 10 non-standard hours count as
            // 25 and 5. A cap of 0 or less leaves both uncapped.
            double stdHrs = stdHours;
            double nstdHrs = nonStdHours;
            double m = maxCCBHours;
            if (m > 0) {
                if (m < stdHrs) stdHrs = m;
                m -= stdHrs;
            }
            if (m > 0 && m < nstdHrs) nstdHrs = m;

            // taxRate serves as the percentage passed to computeAmount and schoolAge selects the
            // 85% factor; non-standard hours are always charged by the hour.
            subtotal = computeAmount(stdHrs, this.taxRate, this.schoolAge, this.chargeDate, false)
                    + computeAmount(nstdHrs, this.taxRate, this.schoolAge, this.chargeDate, true);

            // The credit is a percentage of the gap left after subtotal and is never negative, so
            // netFee never exceeds that gap.
            creditAmount = roundCents((total - subtotal) * ccbRate(this.ccbEligible, taxRate) / 100);
            if (this.creditAmount < 0) creditAmount = 0;

            netFee = roundCents(Math.max(total - subtotal - creditAmount, 0));
        }
        else {
            subtotal = 0;
            creditAmount = 0;
            // Later scheme: each hourly price is the centre's rate plus the admin fee, capped at
            // getRate, and only ccsMaxHours hours are subsidised, standard hours first. With rates
            // 10 and 15, admin 1, a cap near 12.2, ccsRate 85, and 20 standard plus 10
            // non-standard hours within a 50-hour limit, the parts are 187.00 and 103.70, so
            // ccsFee is 290.70.
            double fee = getRate();
            double ppcf = this.standardRate + this.adminFeeRate > fee ? fee : this.standardRate + this.adminFeeRate;
            double stdCcs = this.stdHours;
            double m = this.ccsMaxHours;
            if (stdCcs > m) stdCcs = m;
            // Each part is rounded down to cents on its own before being added.
            ccsFee = roundDown(ppcf * this.ccsRate * stdCcs / 100);
            m = this.ccsMaxHours - stdCcs;
            if (m > 0) {
                double f = this.nonStandardRate + this.adminFeeRate > fee ? fee : this.nonStandardRate + this.adminFeeRate;
                double n = nonStdHours > m ? m : nonStdHours;
                ccsFee += roundDown(f * ccsRate * n / 100);
            }
            // Withholding rounds up, so 5% of 290.70, which is 14.535, becomes 14.54.
            withholding = roundUp(ccsFee * this.withholdingRate / 100);
            // The full ccsFee is taken off here, and totalFee adds the withholding back below.
            netFee = Math.max((total - ccsFee), 0);
        }

        deductionAmount = roundCents(totalHours * deductionFeeRate);

        this.netAmount = roundCents(this.total - deductionAmount);

        // In the older scheme ccsFee and withholding were cleared, so ccsNet is 0 and totalFee
        // equals netFee.
        ccsNet = ccsFee - withholding;

        totalFee = netFee + withholding;
    }

    boolean isCcsPeriod() {
        return isOnOrAfterCutoff(this.chargeDate);
    }

    /**
     * With preserveCharge false, the rates, care type and date are reset as well, and setDate
     * reloads the rate set for the coming Sunday. In both cases hours, subsidy inputs and the main
     * results are cleared and withholdingRate goes back to 5.
     */
    void reset(boolean preserveCharge) {
        if (!preserveCharge) {
            this.standardRate = 0;
            this.nonStandardRate = 0;
            this.adminFeeRate = 0;
            this.deductionFeeRate = 0;
            this.careType = 1;
            this.setDate(weekStart());
        }
        this.stdHours = 0;
        this.nonStdHours = 0;
        this.otherFee = 0;
        this.taxRate = 0;
        this.ccbEligible = false;
        this.ccsRate = 0;
        this.ccsMaxHours = 0;
        this.withholdingRate = 5.0;
        this.maxCCBHours = 0;
        this.schoolAge = false;
        this.total = 0;
        this.subtotal = 0;
        this.creditAmount = 0;
        this.ccsFee = 0;
        this.withholding = 0;
        this.netFee = 0;
        this.netAmount = 0;
    }

    /**
     * Overwrites this instance's inputs from preferences first, so weekEndDate is the stored
     * charge date, or the coming Sunday, not the date held before the call.
     */
    EducatorFeeDetails buildRecord() {
        EducatorFeeDetails record = new EducatorFeeDetails();
        this.loadFromPrefs();
        record.weekEndDate = this.chargeDate;
        return record;
    }

    /**
     * setDate runs first so the rate set matches the stored date. The date is read with the
     * default yyyy-MM-dd pattern that save writes, and an unreadable date becomes null. Values
     * stored as floats are widened back to double, and the defaults match reset. Always returns
     * true.
     */
    boolean loadFromPrefs() {
        SharedPreferences prefs = context.getSharedPreferences("EducatorFeeCalc", Context.MODE_PRIVATE);
        String val = prefs.getString("chargeDate", null);
        setDate(val == null ? weekStart() : DateUtils.parseDate(val, null));
        standardRate = prefs.getFloat("standardRate", 0);
        nonStandardRate = prefs.getFloat("nonStandardRate", 0);
        stdHours = prefs.getFloat("stdHours", 0);
        nonStdHours = prefs.getFloat("nonStdHours", 0);
        otherFee = prefs.getFloat("otherFee", 0);
        taxRate = prefs.getFloat("taxRate", 0);
        maxCCBHours = prefs.getFloat("maxCCBHours", 0);
        ccbEligible = prefs.getBoolean("ccbEligible", false);
        ccsRate = prefs.getFloat("ccsRate", 0);
        ccsMaxHours = prefs.getFloat("ccsMaxHours", 0);
        withholdingRate = (double) prefs.getFloat("governmentWithholdingRate", 5);
        schoolAge = prefs.getBoolean("schoolAge", false);
        adminFeeRate = prefs.getFloat("adminFeeRate", 0);
        deductionFeeRate = prefs.getFloat("deductionFeeRate", 0);
        careType = prefs.getInt("careType", 1);
        return true;
    }

    /**
     * Keys must match those in loadFromPrefs. Doubles are narrowed to float, so a reload can
     * differ in the low digits. Only inputs are stored, not results, and apply queues the write
     * without waiting. Always returns true.
     */
    boolean save() {
        SharedPreferences prefs = context.getSharedPreferences("EducatorFeeCalc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("chargeDate", DateUtils.formatDate(this.chargeDate, null));
        editor.putFloat("standardRate", (float) this.standardRate);
        editor.putFloat("nonStandardRate", (float) this.nonStandardRate);
        editor.putFloat("stdHours", (float) this.stdHours);
        editor.putFloat("nonStdHours", (float) this.nonStdHours);
        editor.putFloat("otherFee", (float) this.otherFee);
        editor.putFloat("taxRate", (float) this.taxRate);
        editor.putFloat("maxCCBHours", (float) this.maxCCBHours);
        editor.putBoolean("ccbEligible", this.ccbEligible);
        editor.putFloat("ccsRate", (float) this.ccsRate);
        editor.putFloat("ccsMaxHours", (float) this.ccsMaxHours);
        editor.putFloat("governmentWithholdingRate", (float)(double) this.withholdingRate);
        editor.putBoolean("schoolAge", this.schoolAge);
        editor.putFloat("adminFeeRate", (float) this.adminFeeRate);
        editor.putFloat("deductionFeeRate", (float) this.deductionFeeRate);
        editor.putInt("careType", this.careType);
        editor.apply();
        return true;
    }

    /**
     * Every date change should go through here so the rate set chosen by loadRates follows the new
     * date.
     */
    public void setDate(Date date) {
        this.chargeDate = date;
        loadRates();
    }

    @Override
    public String toString() {
        Gson g = new Gson();
        // Covers every non-transient field, results included.
        String calcJson =  g.toJson(this);
        // round-trip check: fails here if the serialized form cannot be read back
        g.fromJson(calcJson, this.getClass());
        return calcJson;
    }
}
