package com.syvafen.znj.util;

import android.widget.TextView;
import android.view.View;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * 判断字符串是否为空：null、全是空白，或服务端给出的"null"都算空。
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0 || "null".equals(str.trim());
	}

	/**
	 * 判断字符串是否为空：只有null和""算空（不去空白）。
	 */
	public static boolean isEmptys(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 是否全是回车/换行（及空白），例如"\n\n"、" \r\n "。空串也算。
	 */
	public static boolean isEnter(String str) {
		if (str == null) {
			return true;
		}
		return str.replaceAll("[\\r\\n\\s]", "").length() == 0;
	}

	/**
	 * 是否是邮箱地址
	 */
	public static boolean isEmail(String str) {
		if (isEmpty(str)) {
			return false;
		}
		Pattern p = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
		Matcher m = p.matcher(str.trim());
		return m.matches();
	}

	/**
	 * 金额转成以"万"为单位：不足一万时原样保留两位小数，如1234.5 -> "1234.50"；
	 * 一万及以上除以一万，最多两位小数并去掉末尾的0，加"万"，如12500 -> "1.25万"、30000 -> "3万"。
	 */
	public static String num2Wan(BigDecimal money) {
		if (money == null) {
			return "0.00";
		}
		BigDecimal wan = new BigDecimal(10000);
		if (money.abs().compareTo(wan) >= 0) {
			return toWanString(money) + "万";
		}
		return money.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * 同num2Wan，但"万"字由单独的TextView显示：一万及以上时显示wanView并返回不带"万"的数，否则隐藏它。
	 */
	public static String num2Wan(BigDecimal money, TextView wanView) {
		if (money == null) {
			money = BigDecimal.ZERO;
		}
		BigDecimal wan = new BigDecimal(10000);
		if (money.abs().compareTo(wan) >= 0) {
			if (wanView != null) {
				wanView.setVisibility(View.VISIBLE);
			}
			return toWanString(money);
		}
		if (wanView != null) {
			wanView.setVisibility(View.GONE);
		}
		return money.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	private static String toWanString(BigDecimal money) {
		BigDecimal result = money.divide(new BigDecimal(10000), 2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
		return result.toPlainString();
	}

	/**
	 * 中文等非ASCII字符转成\\uXXXX形式（ASCII字符原样保留），用于发帖时保存表情等特殊字符。
	 */
	public static String string2Unicode(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c < 128) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/**
	 * 把\\uXXXX形式还原成字符，其余字符原样保留。
	 */
	public static String unicode2String(String str) {
		if (str == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < str.length()) {
			char c = str.charAt(i);
			if (c == '\\' && i + 1 < str.length() && (str.charAt(i + 1) == 'u' || str.charAt(i + 1) == 'U')
					&& isHex(str, i + 2, i + 6)) {
				sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
				i += 6;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	private static boolean isHex(String s, int from, int to) {
		if (to > s.length()) {
			return false;
		}
		for (int i = from; i < to; i++) {
			if (Character.digit(s.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 随机的UUID（去掉"-"），用作上传文件名
	 */
	public static String getUUid() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 把服务端给的HTML片段包成完整页面：适配屏幕宽度，图片不超出屏幕。
	 */
	public static String initHtml(String content) {
		StringBuilder sb = new StringBuilder();
		sb.append("<html><head><meta charset=\"UTF-8\">");
		sb.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">");
		sb.append("<style>img{max-width:100%;height:auto;} body{margin:8px;word-wrap:break-word;}</style>");
		sb.append("</head><body>");
		sb.append(content == null ? "" : content);
		sb.append("</body></html>");
		return sb.toString();
	}

	/**
	 * 32位小写MD5
	 */
	public static String md5(String str) {
		if (str == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				String hex = Integer.toHexString(b & 0xff);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
