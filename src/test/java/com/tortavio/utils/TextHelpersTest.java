/*
 * Pins the output of TimeUtils' relative-time and duration formatters and of JsonUtil's error-code
 * reads on fixed inputs; it runs as a plain JUnit test, with no Android runner.
 */
package com.tortavio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.TimeZone;

/**
 * Relative and clock times, and the server's "errorcode" check.
 */
public class TextHelpersTest {

    @Test
    public void relativeTimesDurationsAndTheOkErrorCode() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", TimeUtils.formatTimeAgo(now - 60 * 1000));
        // The extra 500 ms and 1 s put the age just past 30 minutes and 2 hours, so the floored
        // values are exactly 30 and 2.
        assertEquals("30分钟前", TimeUtils.formatTimeAgo(now - 30 * 60 * 1000 - 500));
        assertEquals("2小时前", TimeUtils.formatTimeAgo(now - 2 * 3600 * 1000 - 1000));
        // A zero timestamp is shown as "--" rather than a huge age.
        assertEquals("--", TimeUtils.formatTimeAgo(0));
        // 90061000 ms is 25 h 1 min 1 s; hours are not wrapped at 24.
        assertEquals("25:01:01", TimeUtils.formatHms(90061000L));

        JsonObject reply = new JsonParser().parse("{\"errorcode\":\"OK\",\"result\":{}}").getAsJsonObject();
        assertTrue(JsonUtil.isResultOk(reply));
    }

    @Test
    public void aReplyWithoutAnErrorCodeIsNotOkRatherThanACrash() {
        assertFalse(JsonUtil.isResultOk(new JsonObject()));
        JsonObject nullCode = new JsonParser().parse("{\"errorcode\":null}").getAsJsonObject();
        // An errorcode of JSON null reads as an empty string, not null.
        assertEquals("", JsonUtil.getErrorCode(nullCode));
    }

    @Test
    public void minutesAndSecondsIgnoreTheTimeZoneAndDoNotWrapAtAnHour() {
        TimeZone saved = TimeZone.getDefault();
        // A zone with a half-hour offset would shift any clock-based formatting by 30 minutes,
        // exposing use of the default time zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            assertEquals("01:30", TimeUtils.formatMinutesSeconds(90 * 1000));
            // 75 minutes stays 75:00 rather than wrapping to 15:00.
            assertEquals("75:00", TimeUtils.formatMinutesSeconds(75 * 60 * 1000));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
