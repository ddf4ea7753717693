package com.syvafen.znj.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具类。
 * PHP时间 = 服务端给的秒级时间戳（如"1433145600"），JAVA时间 = 毫秒级时间戳。
 * 无法解析的时间返回""（返回long的返回0）。时区为设备默认时区。
 */
public class TimeUtil {

	/** 秒级时间戳字符串转毫秒；不是数字返回-1 */
	private static long phpToMillis(String phpTime) {
		if (StringUtil.isEmpty(phpTime)) {
			return -1;
		}
		try {
			return Long.parseLong(phpTime.trim()) * 1000;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** 毫秒级时间戳字符串转毫秒；不是数字返回-1 */
	private static long javaToMillis(String javaTime) {
		if (StringUtil.isEmpty(javaTime)) {
			return -1;
		}
		try {
			return Long.parseLong(javaTime.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String format(long millis, String pattern) {
		if (millis < 0) {
			return "";
		}
		return DateTools.parseDate2Str(new Date(millis), pattern);
	}

	/** PHP时间转 "yyyy-MM-dd" */
	public static String formatTime(String phpTime) {
		return format(phpToMillis(phpTime), "yyyy-MM-dd");
	}

	/** JAVA时间（毫秒）转 "yyyy-MM-dd" */
	public static String formatTime(long javaTime) {
		return format(javaTime, "yyyy-MM-dd");
	}

	/** PHP时间转 "yyyy.MM.dd"（券的有效期） */
	public static String formatTimeByPoint(String phpTime) {
		return format(phpToMillis(phpTime), "yyyy.MM.dd");
	}

	/** PHP时间转 "yyyy-MM-dd HH:mm:ss" */
	public static String formatPHPTime(String phpTime) {
		return format(phpToMillis(phpTime), "yyyy-MM-dd HH:mm:ss");
	}

	/** PHP时间转 "yyyy-MM-dd HH:mm" */
	public static String formatPHPTimeToSecond(String phpTime) {
		return format(phpToMillis(phpTime), "yyyy-MM-dd HH:mm");
	}

	/** PHP时间按给定格式转换 */
	public static String formatPHPTimeToSecond(String phpTime, String pattern) {
		return format(phpToMillis(phpTime), pattern);
	}

	/** PHP时间转 "yyyy-MM-dd HH:mm:ss" */
	public static String formatPHPTimeNeedSecond(String phpTime) {
		return format(phpToMillis(phpTime), "yyyy-MM-dd HH:mm:ss");
	}

	/** PHP时间转 "yyyy-MM-dd HH:mm" */
	public static String formatPHPTimeNotNeedSecond(String phpTime) {
		return format(phpToMillis(phpTime), "yyyy-MM-dd HH:mm");
	}

	/** PHP时间（秒）转毫秒，交给SimpleDateFormat使用 */
	public static long formatTimeNeedSecond(long phpTime) {
		return phpTime * 1000;
	}

	/** PHP时间（秒）字符串转毫秒；不是数字返回0 */
	public static long formatTimeNeedSecond(String phpTime) {
		long millis = phpToMillis(phpTime);
		return millis < 0 ? 0 : millis;
	}

	/**
	 * 月份标签："M月"。可以是PHP时间，也可以是"yyyy-MM"/"yyyyMM"形式的月份，如 "2015-06" -> "6月"
	 */
	public static String formatMonthPHPTime(String month) {
		if (StringUtil.isEmpty(month)) {
			return "";
		}
		String m = month.trim();
		if (m.matches("\\d{4}-\\d{1,2}(-\\d{1,2})?")) {
			return Integer.parseInt(m.split("-")[1]) + "月";
		}
		if (m.matches("\\d{6}")) {
			return Integer.parseInt(m.substring(4)) + "月";
		}
		long millis = phpToMillis(m);
		if (millis < 0) {
			return m;
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		return (c.get(Calendar.MONTH) + 1) + "月";
	}

	/** JAVA时间转 "yyyy-MM-dd HH:mm:ss" */
	public static String formatJAVATimeToSecond(String javaTime) {
		return format(javaToMillis(javaTime), "yyyy-MM-dd HH:mm:ss");
	}

	/** JAVA时间转 "HH:mm:ss" */
	public static String formatJavaTimeHHmmss(String javaTime) {
		return format(javaToMillis(javaTime), "HH:mm:ss");
	}

	/** JAVA时间转 "yyyy-MM-dd HH:mm" */
	public static String formatJAVATimeToMin(String javaTime) {
		return format(javaToMillis(javaTime), "yyyy-MM-dd HH:mm");
	}

	/**
	 * 两个PHP时间是否在同一个五分钟之内（消息列表里同一组只显示一次时间）：
	 * 相差不到5分钟返回true，否则（或无法解析）返回false
	 */
	public static boolean compareTime(String time, String otherTime) {
		long t1 = phpToMillis(time);
		long t2 = phpToMillis(otherTime);
		if (t1 < 0 || t2 < 0) {
			return false;
		}
		return Math.abs(t1 - t2) < 5 * 60 * 1000;
	}

	/** PHP时间转 "yyyy-MM-dd"（判断两条消息是不是同一天） */
	public static String formatMessageTimeToMonth_day(String phpTime) {
		return format(phpToMillis(phpTime), "yyyy-MM-dd");
	}

	/** PHP时间转 "HH:mm"（当天的消息） */
	public static String formatMessageTimeToMin_sec(String phpTime) {
		return format(phpToMillis(phpTime), "HH:mm");
	}

	/** PHP时间转 "昨天 HH:mm" */
	public static String formatMessageYestodayTimeToMin_sec(String phpTime) {
		String s = format(phpToMillis(phpTime), "HH:mm");
		return s.length() == 0 ? "" : "昨天 " + s;
	}

	/** PHP时间转 "MM月dd日 HH:mm"（更早的消息） */
	public static String formatMessageTimeToMonth_day2(String phpTime) {
		return format(phpToMillis(phpTime), "MM月dd日 HH:mm");
	}

	/** PHP时间按pattern格式化 */
	public static String getTime(String phpTime, String pattern) {
		return format(phpToMillis(phpTime), pattern);
	}

	/** JAVA时间转 "yyyy-MM-dd" */
	public static String getTime(long javaTime) {
		return format(javaTime, "yyyy-MM-dd");
	}

	/** 出价记录的时间：PHP时间转 "MM-dd HH:mm:ss" */
	public static String formatAuctionTime(String phpTime) {
		return format(phpToMillis(phpTime), "MM-dd HH:mm:ss");
	}

	/** 拍卖结束时间：PHP时间转 "MM月dd日 HH:mm" */
	public static String formatAuctionEndTime(String phpTime) {
		return format(phpToMillis(phpTime), "MM月dd日 HH:mm");
	}

	/** 拍卖列表的结束时间：PHP时间转 "MM月dd日" */
	public static String formatAcutionTimeToMonth(String phpTime) {
		return format(phpToMillis(phpTime), "MM月dd日");
	}

	/**
	 * 资讯发布时间（PHP时间）比服务器时间（秒）早几天，按日历日计算：0 今天，1 昨天，2... 更早。
	 * 发布时间无法解析时返回-1。
	 */
	public static int formatNewsTime(String addTime, int serverTime) {
		long add = phpToMillis(addTime);
		if (add < 0) {
			return -1;
		}
		Calendar a = startOfDay(add);
		Calendar s = startOfDay(serverTime * 1000L);
		long days = (s.getTimeInMillis() - a.getTimeInMillis()) / (24L * 60 * 60 * 1000);
		return (int) days;
	}

	private static Calendar startOfDay(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// 夏令时的日子不是整24小时，四舍五入到天
		c.add(Calendar.HOUR_OF_DAY, 12);
		return c;
	}
}
