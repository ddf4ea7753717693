package com.syvafen.znj.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.Test;

/** Real-name authentication, amounts in ten thousands, posting text and the bank pay string rest on these rules. */
public class CheckRulesTest {

    @Test
    public void num2WanSwitchesToTenThousandsFromTenThousandUp() {
        // Below 10000 the amount keeps two decimals: 1234.5 becomes "1234.50".
        assertEquals("1234.50", StringUtil.num2Wan(new BigDecimal("1234.5")));
        assertEquals("9999.99", StringUtil.num2Wan(new BigDecimal("9999.99")));
        assertEquals("1万", StringUtil.num2Wan(new BigDecimal("10000")));
        // From 10000 up, the amount is divided by 10000 and trailing zeros are dropped: 12500.00
        // gives 1.25万, 30000 gives 3万.
        assertEquals("1.25万", StringUtil.num2Wan(new BigDecimal("12500.00")));
        assertEquals("3万", StringUtil.num2Wan(new BigDecimal("30000")));
    }

    @Test
    public void idCardWithRightCheckDigitAndRealBirthdayPasses() {
        assertTrue(new CheckIdCard("11010519491231002X").validate());
        assertTrue(new CheckIdCard("320106198802290017").validate()); // 1988 is a leap year
        // A 15-digit card has no check digit and is still accepted.
        assertTrue(new CheckIdCard("110105491231002").validate()); // old 15-digit card
    }

    @Test
    public void idCardWithWrongCheckDigitDateProvinceOrLengthFails() {
        assertFalse(new CheckIdCard("110105194912310021").validate()); // check digit should be X
        assertFalse(new CheckIdCard("11010519491231002x").validate()); // the screen upper-cases first
        assertFalse(new CheckIdCard("320106198702290010").validate()); // 1987-02-29 does not exist
        assertFalse(new CheckIdCard("99010519491231002X").validate()); // no province 99
        // 16 digits matches neither the 15- nor the 18-digit form.
        assertFalse(new CheckIdCard("1101051949123100").validate());
        assertFalse(new CheckIdCard("").validate());
        // Null input yields false rather than an exception.
        assertFalse(new CheckIdCard(null).validate());
    }

    @Test
    public void idCardBornInTheFutureFails() {
        // Seventeen digits with birth date 2999-01-01. Because getCheckCode supplies the matching
        // check digit, only the future birthday can cause the rejection.
        String id17 = "110105" + "2999" + "0101" + "001";
        assertFalse(new CheckIdCard(id17 + CheckIdCard.getCheckCode(id17)).validate());
    }

    @Test
    public void emptyMeansNullBlankOrNullTextButEmptysOnlyNullOrEmpty() {
        assertTrue(StringUtil.isEmpty(null));
        assertTrue(StringUtil.isEmpty("  "));
        // isEmpty also treats whitespace and the text "null" as empty, while isEmptys accepts only
        // "" here, so " " is not empty for it.
        assertTrue(StringUtil.isEmpty("null"));
        assertFalse(StringUtil.isEmpty("0"));
        assertTrue(StringUtil.isEmptys(""));
        assertFalse(StringUtil.isEmptys(" "));
        // isEnter is true for a run of line breaks and spaces, and false as soon as a letter
        // appears.
        assertTrue(StringUtil.isEnter("\n\r\n "));
        assertFalse(StringUtil.isEnter("\na"));
    }

    @Test
    public void postTextSurvivesUnicodeEscapeAndBack() {
        String text = "你好, forum \uD83D\uDE00!";
        String escaped = StringUtil.string2Unicode(text);
        assertEquals("\\u4f60\\u597d, forum \\ud83d\\ude00!", escaped);
        assertEquals(text, StringUtil.unicode2String(escaped));
        assertEquals("C:\\user", StringUtil.unicode2String("C:\\user"));
    }

    @Test
    public void md5AndEscapeForTheBankPayString() {
        // The well-known MD5 of "abc", in lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtil.md5("abc"));
        // Same as JavaScript escape().
        assertEquals("%u4E2D%u6587%20a-b_c.d%26", Escape.escape("中文 a-b_c.d&"));
    }
}
