/*
 * Static helpers for dates, labels and lenient parsing. Formatting and parsing follow the same
 * rules: a null or empty pattern means yyyy-MM-dd, and the device locale and zone apply unless
 * invariant asks for English and GMT. Any failure in either direction yields null instead of an
 * exception. getToday chains the two to drop the time of day, and the calendar helpers shift or
 * inspect dates in the device's default zone.
 */
package com.evbevan.educatorfeecalculator;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class DateUtils {
    /**
     * Formatting to yyyy-MM-dd and parsing the result back gives today at local midnight.
     */
    static Date getToday() {
        return parseDate(formatDate(new Date(), ""), "");
    }

    static String formatDate(Date date, String format) {
        return formatDateWith(date, format, false);
    }

    @SuppressLint("SimpleDateFormat")
    static String formatDateWith(Date date, String format, boolean invariant) {
        if (format == null || format.equals(""))
            format = "yyyy-MM-dd";
        SimpleDateFormat formatter = new SimpleDateFormat(
            format, invariant ? Locale.ENGLISH : Locale.getDefault());
        if (invariant)
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return formatter.format(date);
        } catch (Exception e) {
            return null;
        }

    }

    static String formatIsoDate(Date date) {
        return formatDate(date, "yyyy-MM-dd");
    }

    /**
     * Returns a Calendar constant, from 1 for Sunday to 7 for Saturday.
     */
    static int getDayOfWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Child 0 gives "Child" and child 3 gives "Child3".
     */
    static String childLabel(int child) {
        String label = "Child";
        if (child != 0) label += formatInt(child);
        return label;
    }

    /**
     * A negative count moves the date backwards.
     */
    static Date addDays(Date date, Integer days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE, days);
        return c.getTime();
    }

    static Date addTime(Date date, Integer days, Integer hours, Integer minutes, Integer seconds) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE, days);
        c.add(Calendar.HOUR, hours);
        c.add(Calendar.MINUTE, minutes);
        c.add(Calendar.SECOND, seconds);
        return c.getTime();
    }

    @SuppressLint("DefaultLocale")
    static String formatInt(Integer n) {
        return n == null ? "" : String.format("%d", n);
    }

    static Date parseIsoDate(String s) {
        return parseDate(s, "yyyy-MM-dd");
    }

    static Date parseDate(String s, String format) {
        return parseDateWith(s, format, false);
    }

    @SuppressLint("SimpleDateFormat")
    static Date parseDateWith(String s, String format, boolean invariant) {
        if (format == null || format.equals(""))
            format = "yyyy-MM-dd";
        SimpleDateFormat formatter = new SimpleDateFormat(
            format, invariant ? Locale.ENGLISH : Locale.getDefault());
        if (invariant)
            formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date d;
        try {
            // A null or unparseable string ends here as null, so callers must check the result.
            d = formatter.parse(s);
        } catch (Exception e) {
            d = null;
        }
        return d;
    }

    static Integer safeLength(String s) {
        return s == null ? 0 : s.length();
    }

    /**
     * Null or non-numeric input gives 0, and surrounding spaces are trimmed, so " 2.5 " gives 2.5.
     */
    static double safeParseDouble(String s) {
        double n = 0;
        try {
            n = Double.parseDouble(s.trim());
        } catch (Exception e) {}
        return n;
    }
}
