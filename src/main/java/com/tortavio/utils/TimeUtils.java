/*
 * Turns timestamps into short Chinese display text and clock strings. formatDateTimeString parses
 * a "yyyy-MM-dd HH:mm:ss" string and hands the millis to formatTimeAgo, which picks relative
 * wording by elapsed time; the other methods are plain millisecond arithmetic.
 */
package com.tortavio.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    public static String formatDateTimeString(String dateStr){
        String dateTimeString = dateStr;
        SimpleDateFormat myFmt=  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long time = 0;
        try {
            time =myFmt.parse(dateTimeString).getTime();;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // On a parse failure time stays 0, so the caller gets its input string back unchanged.
        if(time<=0) return dateStr;
        return formatTimeAgo(time);
    }

    /**
     * @param last last time in milliseconds
     * @return relative time text
     */
    public static String formatTimeAgo(long last) {
        if(last<=0){
            return "--";
        }
        Date now = new Date(last);
        long c = System.currentTimeMillis() - last;
        // Day counts measure back from TortavioDateUtils.getTodayStartMillis() instead of the
        // current time.
        long cc = TortavioDateUtils.getTodayStartMillis() - last;
        // A future timestamp gives a negative c and also lands here.
        if (c <=5*60*1000)
            return "刚刚";
        if (c <=60*60*1000)
            return c/(60*1000)+"分钟前";
        if (c < 60*60*24*1000)
            return c/(3600*1000)+"小时前";
        if (cc < 15 * 24 * 3600 * 1000){
            // cc of 1.5 days rounds up to 2, giving "2天前"; one day or less gives "昨天"; 15 days or
            // more falls through to the fixed "15天前".
            int days = (int) Math.ceil(cc * 1.0 / ( 24*60*60*1000));
            if (days <= 0) {
                days = 1;
            }
            if (days == 1){
                return "昨天" ;
            }
            return  days + "天前";
        }
        return "15天前";
    }

    /**
     * @param telephanyTime
     * @param nowTime
     * @return 分钟数
     */
    public static int getMinutesBetween(long telephanyTime, long nowTime) {
        int minutes = (int) ((nowTime - telephanyTime) / (1000 * 60));
        return minutes;
    }

    /**
     *
     * @param time ms
     * @return hh:mm:ss
     */
    public static String formatHms(long time) {
        long millisUntilFinished = time;
        // Hours do not wrap at 24; 3,723,000 ms gives "01:02:03".
        long hours = millisUntilFinished / (1000 * 60 * 60);
        long minutes = millisUntilFinished % (1000 * 60 * 60) / (1000 * 60);
        long seconds = (millisUntilFinished % (1000 * 60)) / 1000;
        return String.format(java.util.Locale.CHINA, "%02d:%02d:%02d",
                hours, minutes, seconds);
    }

    /**
     * @param time ms
     * @return mm:ss; minutes do not wrap at 60, so 75 minutes gives "75:00"
     */
    public static String formatMinutesSeconds(long time) {
        return String.format(Locale.CHINA, "%02d:%02d", time / (1000 * 60), time / 1000 % 60);
    }
}
