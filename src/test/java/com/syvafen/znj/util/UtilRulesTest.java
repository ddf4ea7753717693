// Pending: moves to src/test/java/com/syvafen/znj/util once util/Util.java is in the build (it waits on ZNJApplication and the forum screens). Passes against Util today when compiled by hand.
package com.syvafen.znj.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Money, phone and live-programme rules of Util that the pay, login/registration and radio screens
 * rest on. Server times are seconds.
 */
public class UtilRulesTest {

    /** 2015-06-01 16:00:00 in China */
    private static final String T = "1433145600";

    private TimeZone saved;

    @Before
    public void chinaTime() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void keepTwoRoundsHalfUpToTwoDecimals() {
        assertEquals("12.35", Util.keepTwo(12.345));
        assertEquals("3.00", Util.keepTwo(3));
        assertEquals("0.10", Util.keepTwo(0.1f));
        assertEquals("1250.50", Util.keepTwo(Double.valueOf(1250.5)));
    }

    @Test
    public void balanceIsTruncatedAndGroupedNeverRoundedUp() {
        assertEquals("12.34", Util.keepTwo1(12.349));
        assertEquals("12,345.60", Util.keepTwo2(12345.6));
        assertEquals("0.00", Util.keepTwo2(0));
    }

    @Test
    public void amountStringsShowWithoutNeedlessDecimals() {
        assertEquals("100", Util.keepString2Int("100.00"));
        assertEquals("0", Util.keepString2Int("0.00"));
        assertEquals("12.5", Util.keepString2Int("12.50"));
        assertEquals("0", Util.keepString2Int(null));
        assertEquals("5", Util.keepInt("0.0523"));
    }

    @Test
    public void compareTwoDoubleComparesAsMoneyAtTwoDecimals() {
        // CheapGoodsPayActivity: a balance payment of 1000 or more needs the phone code.
        assertTrue(Util.compareTwoDouble(1000, 1000.00) <= 0);
        assertTrue(Util.compareTwoDouble(1000, 999.99) > 0);
        // 0.1 + 0.2 is not exactly 0.3 as a double, but it is the same amount.
        assertEquals(0, Util.compareTwoDouble(0.1 + 0.2, 0.3));
        assertTrue(Util.compareTwoDouble(50.01, 50) > 0);
        // The sign-in rate comparison keeps every decimal.
        assertTrue(Util.compareTwoDoubleSign(0.0501, 0.05) > 0);
    }

    @Test
    public void rmbSignIsSmallMarkupBeforeTheAmount() {
        assertEquals("<small>¥</small>9.90", Util.getRmb("9.90"));
        assertEquals("<small>¥</small>", Util.getRmb(""));
    }

    @Test
    public void phoneChecks() {
        assertTrue(Util.isPhone("13812345678"));
        assertTrue(Util.isPhone(" 19912345678 "));
        assertFalse(Util.isPhone("1381234567"));
        assertFalse(Util.isPhone("23812345678"));
        assertFalse(Util.isPhone("138-1234-5678"));
        assertFalse(Util.isPhone(null));
        // The login/registration check also wants a known prefix.
        assertTrue(Util.isPhoneNumber("15012345678"));
        assertTrue(Util.isPhoneNumber("17712345678"));
        assertFalse(Util.isPhoneNumber("12012345678"));
        assertFalse(Util.isPhoneNumber("16612345678"));
        assertEquals("138****5678", Util.hidePhoneMiddle4("13812345678"));
    }

    @Test
    public void passwordAndUserNameCharacters() {
        assertTrue(Util.isHasTChar("abc_123"));
        assertFalse(Util.isHasTChar("abc 123"));
        assertFalse(Util.isHasTChar("密码123"));
        assertFalse(Util.isHasTChar(""));
        assertEquals("张三_abc1", Util.StringFilter2("张三 _abc!1"));
    }

    @Test
    public void playerTimesAndLiveProgrammeState() {
        assertEquals("01:15", Util.formatSecondTime(75000));
        assertEquals("01:02:05", Util.formatSecondTime(3725000));
        assertEquals("2015-06-01 16:00:00", Util.getCurrentTime2(T));
        // 16:00 now: 15:30-16:30 is on, 16:30-17:00 is to come, 15:00-16:00 is over.
        assertEquals(0, Util.playLiveByTime("15:30", "16:30", T));
        assertEquals(-1, Util.playLiveByTime("16:30", "17:00", T));
        assertEquals(1, Util.playLiveByTime("15:00", "16:00", T));
        // A programme across midnight.
        assertEquals(0, Util.playLiveByTime("23:00", "00:30", "00:10"));
        assertEquals(-1, Util.playLiveByTime("23:00", "00:30", "22:00"));
        // Time left until the end: from now, or the whole length for a programme just started.
        assertEquals(30 * 60 * 1000L, Util.getChaTimeMillis(T, "16:30", "15:30", true));
        assertEquals(90 * 60 * 1000L, Util.getChaTimeMillis("23:00", "00:30", "23:00", false));
    }

    @Test
    public void programmeDatesAndBirthday() {
        assertEquals("星期一", Util.getWeek("2015-06-01"));
        assertEquals(7, Util.getDateList("2015-06-01").size());
        assertEquals("2015-05-26", DateTools.parseDate2Str(Util.getDateList("2015-06-01").get(6), "yyyy-MM-dd"));
        assertTrue(Util.isLegalDate("2015-6-1", "2015-6-1"));
        assertFalse(Util.isLegalDate("2015-6-2", "2015-6-1"));
        assertEquals("2015-06-01", DateTools.parseDate2Str(new Date(1433145600000L), DateTools.YYYY_MM_DD));
    }

    @Test
    public void serverTimeAndFileNames() {
        assertEquals(1433088000, Util.formatServerTime("1433088000"));
        assertEquals("news", Util.clearSuffix("news.mp3"));
        assertEquals("尾号2233", Util.getUserBankCardNum("6222020200112233"));
        assertEquals("6222 **** **** 2233", Util.getCardNumStartAndEnd("6222020200112233"));
        assertEquals("1234 5678 9012", Util.getShowCardSn("123456789012"));
    }
}
