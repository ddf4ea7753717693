/*
 * Checks TimeUtil and DateTools on server timestamps in seconds, with a few in milliseconds.
 * Before each test the JVM default zone is set to Asia/Shanghai and restored afterwards, so the
 * expected text does not depend on the machine. The tests cover the display formats, unreadable
 * input, month tab labels, news age in calendar days, and the five-minute grouping of messages.
 */
package com.syvafen.znj.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Lists, orders, messages and the live programme rest on these time rules (server times in seconds). */
public class TimeRulesTest {

    /** 2015-06-01 16:00:00 in China */
    private static final String T = "1433145600";
    /** 2015-06-01 00:00:00 in China */
    private static final int MIDNIGHT = 1433088000;

    private TimeZone saved;

    @Before
    public void chinaTime() {
        saved = TimeZone.getDefault();
        // setDefault changes the zone for the whole JVM, so restore() must run to keep other tests
        // unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void serverSecondsFormatIntoTheScreensPatterns() {
        assertEquals("2015-06-01", TimeUtil.formatTime(T));
        assertEquals("2015.06.01", TimeUtil.formatTimeByPoint(T));
        assertEquals("2015-06-01 16:00:00", TimeUtil.formatPHPTimeNeedSecond(T));
        assertEquals("2015-06-01 16:00", TimeUtil.formatPHPTimeNotNeedSecond(T));
        assertEquals("2015.06.01", TimeUtil.formatPHPTimeToSecond(T, "yyyy.MM.dd"));
        assertEquals("06月01日", TimeUtil.formatAcutionTimeToMonth(T));
        // The millisecond form is built by appending "000" to the seconds value.
        assertEquals("2015-06-01 16:00", TimeUtil.formatJAVATimeToMin(T + "000"));
        // Seconds are converted to milliseconds: 1433145600 becomes 1433145600000.
        assertEquals(1433145600000L, TimeUtil.formatTimeNeedSecond(T));
        assertEquals("2015-06-01", TimeUtil.getTime(1433145600000L));
    }

    @Test
    public void unreadableTimesShowNothing() {
        assertEquals("", TimeUtil.formatTime(null));
        // Unparsable text yields "" and 0 rather than an exception.
        assertEquals("", TimeUtil.formatTime("abc"));
        assertEquals(0L, TimeUtil.formatTimeNeedSecond("abc"));
    }

    @Test
    public void monthTabsAcceptTimestampsAndMonthStrings() {
        assertEquals("6月", TimeUtil.formatMonthPHPTime(T));
        // Besides timestamps, yyyy-MM and yyyyMM strings are accepted, and the leading zero is
        // dropped, so "06" becomes "6月".
        assertEquals("6月", TimeUtil.formatMonthPHPTime("2015-06"));
        assertEquals("12月", TimeUtil.formatMonthPHPTime("201512"));
    }

    @Test
    public void newsAgeCountsCalendarDaysAgainstServerTime() {
        int serverNow = MIDNIGHT + 60; // 00:01 on June 1st
        // Same calendar day gives 0. One second before midnight is the previous day, so the age is
        // 1 although the two times are only 61 s apart. MIDNIGHT - 86401 falls two days back.
        assertEquals(0, TimeUtil.formatNewsTime(String.valueOf(MIDNIGHT), serverNow));
        assertEquals(1, TimeUtil.formatNewsTime(String.valueOf(MIDNIGHT - 1), serverNow)); // 23:59:59 the day before
        assertEquals(2, TimeUtil.formatNewsTime(String.valueOf(MIDNIGHT - 86401), serverNow));
    }

    @Test
    public void messagesWithinFiveMinutesShareOneTimeLabel() {
        // 299 s apart share a label, 300 s do not, so the limit is strictly below 300 seconds.
        assertTrue(TimeUtil.compareTime(T, String.valueOf(1433145600 + 299)));
        assertFalse(TimeUtil.compareTime(T, String.valueOf(1433145600 + 300)));
        assertEquals("16:00", TimeUtil.formatMessageTimeToMin_sec(T));
        // The yesterday form only prefixes 昨天 to hour and minute. The date itself is not checked
        // against today.
        assertEquals("昨天 16:00", TimeUtil.formatMessageYestodayTimeToMin_sec(T));
    }

    @Test
    public void secondsTimestampToDateTimeText() {
        assertEquals("2015-06-01 16:00:00", DateTools.getStrTime(T));
        // This one takes a Date in milliseconds and a pattern constant rather than a seconds
        // string.
        assertEquals("2015-06-01", DateTools.parseDate2Str(new Date(1433145600000L), DateTools.YYYY_MM_DD));
    }
}
