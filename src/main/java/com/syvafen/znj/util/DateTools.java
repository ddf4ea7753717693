/*
 * Converts dates and timestamps between strings, Date objects and Chinese display text. The
 * SimpleDateFormat methods parse and format using a pattern the caller passes or one fixed in the
 * code. The string-slicing methods rearrange compact "yyyyMMdd" or dash-separated dates without
 * parsing them, and return "" on bad input. Other methods build relative labels such as "3分钟前" or
 * "昨天" from millisecond timestamps, and lists of WeekItem for the current or the past seven days.
 * Nothing is stored between calls; each formatter is created inside the method that uses it.
 */
package com.syvafen.znj.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.syvafen.znj.ui.broadcast.entity.WeekItem;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间工具类
 * 
 */
public class DateTools {
	/**
	 * The week starts on Monday. getCurrentWeekInfoList steps backwards until the calendar reaches
	 * this day.
	 */
	private static final int FIRST_DAY = Calendar.MONDAY;

	/**
	 * 指定日期格式：yyyy-MM-dd
	 */
	public final static String YYYY_MM_DD = "yyyy-MM-dd";

	/**
	 * 指定日期格式：MM/dd/yyyy
	 */
	public final static String MM_DD_YYYY = "MM/dd/yyyy";

	/**
	 * 指定日期格式：yyyy-MM-dd HH:mm:ss
	 */
	public final static String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 指定日期格式：yyyy-MM-dd HH:mm
	 */
	public final static String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";

	/**
	 * 指定日期格式：MMMM d yyyy
	 */
	public final static String MMMM_D_YYYY = "MMMM d yyyy";

	/**
	 * 将时间字符串按pattern格式转换为Date类型
	 * 
	 * @param tempDate
	 * @param pattern
	 * @return
	 */
	public static Date parseStr2Date(String tempDate, String pattern) {
		// Uses the default locale and time zone. On a ParseException it logs and returns null, so
		// callers must check for null.
		SimpleDateFormat df = new SimpleDateFormat(pattern);
		Date date = null;
		try {
			date = df.parse(tempDate);
		} catch (ParseException e) {
			Log.e("===DateTools===", "parseStr2Date(tempDate): "
					+ e.getMessage());
		}
		return date;
	}

	/**
	 * 转指定格式为字符串
	 * 
	 * @param date
	 * @param format
	 * @return
	 */
	public static String parseDate2Str(Date date, String format) {
		// A null date gives "" rather than throwing.
		String s;
		if (date == null)
			s = "";
		else {
			SimpleDateFormat df = new SimpleDateFormat(format);
			s = df.format(date);
		}
		return s;
	}

	/**
	 * selectPattern为选用的格式
	 * 
	 * @param tempDate
	 *            String，按selectPattern格式输入的时间
	 * @param selectPattern
	 *            解析及输出时的格式
	 */
	public static String parseStr2Str(String tempDate, String selectPattern) {

		// Null and "" both return "" before any parsing happens.
		String ret = null;

		if (tempDate == null || "".equals(tempDate)) {
			return "";
		}

		// Parses and reformats with the same pattern, which normalises the input. For example,
		// "2024-3-5" with yyyy-MM-dd becomes "2024-03-05". Unparseable input makes parseStr2Date
		// return null, and parseDate2Str turns that into "".
		ret = parseDate2Str(parseStr2Date(tempDate, selectPattern),
				selectPattern);

		return ret;
	}

	/**
	 * 转换为MM/dd/yyyy格式
	 * 
	 * @param tempDate
	 * @return
	 */
	public static String parseStr2Str(String tempDate, Context context) {
		// The context is not used; the call just delegates.
		return parseStr2Str_MM_dd_yyyy(tempDate);
	}

	/**
	 * dd/MM/yyyy
	 */
	public static String parseStr2Str_dd_MM_yyyy(String tempDate) {
		if (TextUtils.isEmpty(tempDate)) {
			return "";
		}

		try {
			// Expects a compact "yyyyMMdd" string, so "20240305" becomes "05/03/2024". Input
			// shorter than 8 characters throws StringIndexOutOfBoundsException, which is caught
			// and gives "". Characters after the eighth are ignored.
			tempDate = tempDate.substring(6, 8) + "/"
					+ tempDate.substring(4, 6) + "/"
					+ tempDate.substring(0, 4);

		} catch (Exception e) {
			tempDate = "";
		}
		return tempDate;
	}

	/**
	 * MM/dd/yyyy
	 */
	public static String parseStr2Str_MM_dd_yyyy(String tempDate) {
		if (TextUtils.isEmpty(tempDate)) {
			return "";
		}
		try {
			// Same slicing as above in month-first order, so "20240305" becomes "03/05/2024".
			tempDate = tempDate.substring(4, 6) + "/"
					+ tempDate.substring(6, 8) + "/"
					+ tempDate.substring(0, 4);

		} catch (Exception e) {
			tempDate = "";
		}
		return tempDate;
	}

	/**
	 * 时间转换（MM/dd/yyyy）
	 * 
	 * @param tempDate
	 * @return
	 */
	public static String parseUTC2Str(String tempDate, Context context) {
		// The context is not used; this only delegates to the MM/dd/yyyy variant.
		return parseUTC2Str_MM_dd_yyyy(tempDate);
	}

	/**
	 * 时间转换（dd/MM/yyyy）
	 * <p>
	 * 只截取当天日期格式
	 * 
	 * @param tempDate
	 * @return
	 */
	public static String parseUTC2Str_dd_MM_yyyy(String tempDate) {
		if (TextUtils.isEmpty(tempDate)) {
			return "";
		}
		// "2024-03-05T10:00:00" splits into "2024", "03" and "05T10:00:00", and only the first two
		// characters of the day part are kept, giving "05/03/2024". Any extra "-", such as in a
		// "-05:00" offset, makes more than three parts and the result is "".
		String[] s = tempDate.split("-");
		String ret = "";
		if (s.length == 3) {
			try {
				ret = s[2].substring(0, 2) + "/" + s[1] + "/" + s[0];

			} catch (Exception e) {
				ret = "";
			}
		}
		return ret;
	}

	/**
	 * 时间转换（MM/dd/yyyy）
	 * <p>
	 * 只截取当天日期格式
	 * 
	 * @param tempDate
	 * @return
	 */
	public static String parseUTC2Str_MM_dd_yyyy(String tempDate) {
		if (TextUtils.isEmpty(tempDate)) {
			return "";
		}
		String[] s = tempDate.split("-");
		String time = "";
		if (s.length == 3) {
			try {
				// Month first: "2024-03-05T10:00:00" becomes "03/05/2024". A day part shorter than
				// two characters is caught and gives "".
				time = s[1] + "/" + s[2].substring(0, 2) + "/" + s[0];

			} catch (Exception e) {
				time = "";
			}
		}
		return time;
	}

	/**
	 * 显示两个时间的间隔，如几秒前、几分钟前、几天前
	 * 
	 * @param cTime
	 *            起始时间（较早的时间）
	 * @param oTime
	 *            结束时间
	 * @return
	 */
	public static String twoDateDistance(long cTime, long oTime) {
		String result = null;
		// A zero on either side counts as unknown and is shown as "刚刚".
		if (cTime == 0 || oTime == 0) {
			result = "刚刚";
		} else {
			// Any difference under 2 seconds, including a negative one when oTime is earlier than
			// cTime, gives "刚刚".
			long lo = oTime - cTime;

			if (lo < 2000) {
				result = "刚刚";
			} else if (lo < 1000 * 60) {
				// Each branch divides down to whole units. For example, lo = 90,000 falls through
				// the seconds check to minutes and shows "1分钟前", and lo = 10,000,000 shows "2小时前".
				result = lo / 1000 + "秒前";
			} else if (lo < 1000 * 60 * 60) {
				result = lo / 1000 / 60 + "分钟前";
			} else if (lo < 1000 * 60 * 60 * 24) {
				result = lo / 60 / 60 / 1000 + "小时前";
			} else if (lo < 1000 * 60 * 60 * 24 * 7) {
				result = lo / 1000 / 60 / 60 / 24 + "天前";
			} else if (lo < 1000L * 60 * 60 * 24 * 7 * 4) {
				result = lo / 1000 / 60 / 60 / 24 / 7 + "周前";
			} else {
				// From four weeks on it shows the absolute start time cTime in GMT+8, not a
				// relative label.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
				Date date = new Date(cTime);
				String time = sdf.format(date.getTime());
				result = time;
			}
		}
		return result;
	}

	public static String getCurrentMothDay() {
		Calendar c = Calendar.getInstance();
		// Reads month and day in GMT+8 whatever the device zone is. MONTH is zero-based, hence the
		// +1.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String mMonth = String.valueOf((c.get(Calendar.MONTH) + 1));
		String mDay = String.valueOf((c.get(Calendar.DAY_OF_MONTH)));
		return mMonth + "月" + mDay + "日";
	}

	public static String getWeek() {
		String way = "星期天";
		Calendar calendar = Calendar.getInstance();
		// Uses the device's default time zone, unlike getCurrentMothDay. The initial "星期天" is
		// returned if no case matches.
		switch (calendar.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.MONDAY:
				way = "星期一";
				break;
			case Calendar.TUESDAY:
				way = "星期二";
				break;
			case Calendar.WEDNESDAY:
				way = "星期三";
				break;
			case Calendar.THURSDAY:
				way = "星期四";
				break;
			case Calendar.FRIDAY:
				way = "星期五";
				break;
			case Calendar.SATURDAY:
				way = "星期六";
				break;
			case Calendar.SUNDAY:
				way = "星期天";
				break;
		}
		return way;
	}

	/**
	 * 获取当前周的所有列表，只适用于广播界面显示
	 * 
	 * @return
	 */

	public static ArrayList<WeekItem> getCurrentWeekInfoList() {
		ArrayList<WeekItem> weekInfoList = new ArrayList<WeekItem>();

		Calendar calendar = Calendar.getInstance();
		try {
			// Steps back one day at a time, at most six steps, until the calendar reaches Monday
			// of the current week.
			while (true) {

				if (calendar.get(Calendar.DAY_OF_WEEK) != FIRST_DAY) {

					calendar.add(Calendar.DATE, -1);

				} else {

					break;

				}

			}
			// Builds Monday through Sunday, so the index alone fixes the weekday name.
			for (int index = 0; index < 7; index++) {

				WeekItem weekItem = new WeekItem();

				String year = String.valueOf(calendar.get(Calendar.YEAR));
				String mMonth = String.valueOf((calendar.get(Calendar.MONTH) + 1));
				String mDay = String.valueOf((calendar.get(Calendar.DAY_OF_MONTH)));

				String week = "";
				switch (index) {
					case 0:
						week = "星期一";
						break;
					case 1:
						week = "星期二";
						break;
					case 2:
						week = "星期三";
						break;
					case 3:
						week = "星期四";
						break;
					case 4:
						week = "星期五";
						break;
					case 5:
						week = "星期六";
						break;
					case 6:
						week = "星期日";
						break;
				}

				weekItem.setWeek(week);
				weekItem.setMothDay(mMonth + "月" + mDay + "日");

				String ymd = "";
				// Only the month gets a leading zero; the day does not, so 5 March 2024 gives
				// "2024-3-5" → "2024-03-5". yyyy-MM-dd still parses this.
				if (Integer.valueOf(mMonth) < 10) {

					ymd = year + "-0" + mMonth + "-" + mDay;

				} else {

					ymd = year + "-" + mMonth + "-" + mDay;

				}

				weekItem.setYearMothDay(ymd);

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

				// The dateline is local midnight of that day. Any exception stops the loop, and
				// the list built so far is returned.
				weekItem.setDateline(sdf.parse(ymd).getTime());

				weekInfoList.add(weekItem);
				calendar.add(Calendar.DATE, 1);

			}
		} catch (Exception e) {

		}
		return weekInfoList;
	}

	/**
	 * Returns today followed by the six previous days, newest first, with dayId equal to the
	 * number of days back.
	 */
	public static ArrayList<WeekItem> getPreWeekList() {

		ArrayList<WeekItem> weekInfoList = new ArrayList<WeekItem>();

		String[] dayNames = {"星期日", "星期一", "星期二", "星期三",
				"星期四", "星期五", "星期六"};
		Calendar calendar = Calendar.getInstance();

		long dataline = 0;
		long now = System.currentTimeMillis();
		for (int index = 0; index <= 6; index++) {
			// 得到当天
			if (index == 0) {
				dataline = now;
				// 得到前几天
			} else if (index >= 1) {
				// Subtracts whole 24-hour blocks from now, so each dateline keeps the current time
				// of day rather than midnight. The largest value, 6 days, is 518,400,000 and fits
				// in an int.
				dataline = now - index * 24 * 60 * 60 * 1000;
			}

			Date date = new Date(dataline);
			calendar.setTime(date);
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			// Calendar.SUNDAY is 1, so DAY_OF_WEEK - 1 indexes dayNames starting at "星期日".
			String week = dayNames[dayOfWeek - 1];
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String dateStr = sdf.format(date);
			String mMonth = String.valueOf((calendar.get(Calendar.MONTH) + 1));
			String mDay = String.valueOf((calendar.get(Calendar.DAY_OF_MONTH)));

			WeekItem weekItem = new WeekItem();
			weekItem.setDateline(dataline);
			weekItem.setYearMothDay(dateStr);
			weekItem.setMothDay(mMonth + "月" + mDay + "日");
			weekItem.setWeek(week);
			weekItem.setDayId(index);
			weekInfoList.add(weekItem);

		}

		return weekInfoList;
	}

	/**
	 * @Title showTodayDate 显示今天的日期
	 * 
	 */
	@SuppressLint("SimpleDateFormat")
	public static String showTodayDate(long oTime, long cTime) {
		String result = null;
		// A zero on either side gives plain "今天".
		if (cTime == 0 || oTime == 0) {

			result = "今天";

		} else {

			String mCurrentPhotoPath = "今天";
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			try {
				String date1 = df.format(new Date(oTime));// 显示的时间
				String date2 = df.format(new Date(cTime));// 当前时间
				Date dt1 = df.parse(date1);
				// Formatting and reparsing both times through yyyy-MM-dd drops the time of day, so
				// the difference below counts calendar days.
				Date dt2 = df.parse(date2);

				long l1 = dt1.getTime();
				long l2 = dt2.getTime();
				// For example, oTime at 23:00 yesterday and cTime at 01:00 today differ by 2 hours
				// but give l = 1, which shows "昨天" plus the time.
				long l = (l2 - l1) / 1000 / 60 / 60 / 24;
				// More than one day ago, and negative l (oTime in the future), both use TimeUtil's
				// full format. 0 and 1 add "今天" or "昨天" before TimeUtil's time-of-day text. Any
				// exception leaves "今天".
				if (l > 1) {

					mCurrentPhotoPath = TimeUtil.formatJAVATimeToSecond(oTime
							+ "");

				} else if (l == 1) {

					mCurrentPhotoPath = "昨天  "
							+ TimeUtil.formatJavaTimeHHmmss(oTime + "");

				} else if (l == 0) {

					mCurrentPhotoPath = "今天  "
							+ TimeUtil.formatJavaTimeHHmmss(oTime + "");

				} else {

					mCurrentPhotoPath = TimeUtil.formatJAVATimeToSecond(oTime
							+ "");

				}

			} catch (Exception e) {
			}
			result = mCurrentPhotoPath;
		}
		return result;
	}

	public static String getStrTime(String cc_time) {
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// 例如：cc_time=1291778220
		long lcc_time = Long.valueOf(cc_time);
		// The input is seconds, multiplied by 1000 to get milliseconds. A null or non-numeric
		// string makes Long.valueOf throw NumberFormatException.
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));

		return re_StrTime;
	}
}
