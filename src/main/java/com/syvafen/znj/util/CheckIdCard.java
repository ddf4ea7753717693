/*
 * Validates a resident ID number held from construction. The length picks the 18-digit or 15-digit
 * rules. Both paths share the province lookup and the birthday check, and only the 18-digit path
 * compares the last character with the weighted checksum from getCheckCode.
 */
package com.syvafen.znj.util;

import java.util.Calendar;

/**
 * 居民身份证号码校验（GB 11643-1999）：
 * 18位 = 6位地区码 + 8位出生日期(yyyyMMdd) + 3位顺序码 + 1位校验码(0-9或X)；
 * 15位（老证）= 6位地区码 + 6位出生日期(yyMMdd，19yy年) + 3位顺序码，全是数字，没有校验码。
 * 地区码的前两位须是有效的省级代码，出生日期须真实存在且不晚于今天。
 */
public class CheckIdCard {

	/** 加权因子 */
	private static final int[] WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 校验码：加权和除以11的余数对应的字符 */
	private static final char[] CHECK_CODE = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
	/** 省级行政区代码 */
	private static final int[] PROVINCES = { 11, 12, 13, 14, 15, 21, 22, 23, 31, 32, 33, 34, 35, 36, 37, 41, 42, 43,
			44, 45, 46, 50, 51, 52, 53, 54, 61, 62, 63, 64, 65, 71, 81, 82, 91 };

	private final String cardNumber;

	/**
	 * @param cardNumber 身份证号码（末位的x须先转成大写）
	 */
	public CheckIdCard(String cardNumber) {
		// Null becomes the empty string, which validate() rejects because its length matches
		// neither format.
		this.cardNumber = cardNumber == null ? "" : cardNumber.trim();
	}

	/**
	 * @return 号码是否合法
	 */
	public boolean validate() {
		String id = cardNumber;
		if (id.length() == 18) {
			// The digits are checked first, so the Integer.parseInt calls in the helpers cannot
			// throw on this path.
			if (!id.substring(0, 17).matches("\\d{17}")) {
				return false;
			}
			if (!checkProvince(id) || !checkBirthday(id.substring(6, 14))) {
				return false;
			}
			// The chars are compared exactly, so a lowercase x never matches the 'X' check code.
			return getCheckCode(id.substring(0, 17)) == id.charAt(17);
		} else if (id.length() == 15) {
			if (!id.matches("\\d{15}")) {
				return false;
			}
			// The 15-digit form carries a two-digit year, so "19" is prefixed to build yyyyMMdd;
			// e.g. 800101 becomes 19800101.
			return checkProvince(id) && checkBirthday("19" + id.substring(6, 12));
		}
		return false;
	}

	/**
	 * 前17位的校验码
	 */
	public static char getCheckCode(String id17) {
		// The caller must pass at least 17 digit characters. Each digit is multiplied by the
		// weight at its position, and sum % 11 indexes CHECK_CODE; e.g. a remainder of 2 yields
		// 'X'.
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id17.charAt(i) - '0') * WEIGHT[i];
		}
		return CHECK_CODE[sum % 11];
	}

	private static boolean checkProvince(String id) {
		int code = Integer.parseInt(id.substring(0, 2));
		for (int p : PROVINCES) {
			if (p == code) {
				return true;
			}
		}
		return false;
	}

	/**
	 * yyyyMMdd 是真实存在的日期，在1900年以后且不晚于今天
	 */
	private static boolean checkBirthday(String yyyyMMdd) {
		int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
		int month = Integer.parseInt(yyyyMMdd.substring(4, 6));
		int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
		// Only the lower bound of the day is checked here; the upper bound is checked below
		// against the month's real length.
		if (year < 1900 || month < 1 || month > 12 || day < 1) {
			return false;
		}
		Calendar c = Calendar.getInstance();
		// clear() resets every field so that leftovers from today cannot shift the year and month
		// being checked. getActualMaximum then gives, e.g., 29 for February 2000 and 28 for
		// February 2001.
		c.clear();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month - 1);
		if (day > c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return false;
		}
		c.set(Calendar.DAY_OF_MONTH, day);
		// The birth date is set at midnight, so today's date passes and any later day fails.
		return !c.after(Calendar.getInstance());
	}
}
