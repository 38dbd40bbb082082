package com.tortavio.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app stores and shows them: days as "yyyy-MM-dd", times as "yyyy-MM-dd HH:mm:ss",
 * in the device's time zone.
 */
public class TortavioDateUtils {

    private static final String DAY = "yyyy-MM-dd";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    public static String getToday() {
        return new SimpleDateFormat(DAY, Locale.US).format(new Date());
    }

    /**
     * Whole days from the first day to the second ("yyyy-MM-dd"); 0 when either cannot be read.
     */
    public static int daysBetween(String fromDay, String toDay) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(DAY, Locale.US);
            long from = format.parse(fromDay).getTime();
            long to = format.parse(toDay).getTime();
            return (int) Math.round((to - from) / (24d * 60 * 60 * 1000));
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * Whether the day (month counted from 0, as in Calendar) is after today.
     */
    public static boolean isFutureDate(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month, day);
        return date.getTimeInMillis() > getTodayStartMillis();
    }

    public static long getTodayStartMillis() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }

    /**
     * Millis of a "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") time; 0 when it cannot be read.
     */
    public static long parseTime(String time) {
        for (String pattern : new String[]{TIME, DAY}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(time).getTime();
            } catch (ParseException | NullPointerException e) {
                // try the next pattern
            }
        }
        return 0;
    }

    /**
     * A "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" time; now when it cannot be read.
     */
    public static Date parseDate(String time) {
        for (String pattern : new String[]{TIME, DAY}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(time);
            } catch (ParseException | NullPointerException e) {
                // try the next pattern
            }
        }
        return new Date();
    }

    /**
     * "HH:mm" for today, "MM-dd" for earlier this year, else "yyyy-MM-dd".
     */
    public static String formatTime(Calendar time) {
        Calendar now = Calendar.getInstance();
        String pattern;
        if (time.getTimeInMillis() >= getTodayStartMillis() && time.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && time.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (time.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            pattern = "MM-dd";
        } else {
            pattern = DAY;
        }
        return new SimpleDateFormat(pattern, Locale.US).format(time.getTime());
    }
}
