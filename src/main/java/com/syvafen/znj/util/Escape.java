/*
 * Converts each char on its own into itself, a %XX byte or a %uXXXX unit; a null input gives the
 * empty string.
 */
package com.syvafen.znj.util;

/**
 * 与JavaScript的escape()相同的编码：字母、数字和 @*_+-./ 保留，其余小于256的字符编成%XX，
 * 其它字符编成%uXXXX（大写十六进制）。用于建行支付串里的中文字段。
 */
public class Escape {

	public static String escape(String src) {
		if (src == null) {
			return "";
		}
		// The capacity assumes the worst case of six output chars per input char, as in %uXXXX.
		StringBuilder sb = new StringBuilder(src.length() * 6);
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || "@*_+-./".indexOf(c) >= 0) {
				sb.append(c);
			} else if (c < 256) {
				sb.append('%');
				// Pads to two hex digits; e.g. a tab (9) becomes %09 and a space (32) becomes %20.
				if (c < 16) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(c).toUpperCase());
			} else {
				sb.append("%u");
				String hex = Integer.toHexString(c).toUpperCase();
				// Pads to four digits; e.g. char 0x100 becomes %u0100. This works per UTF-16 unit,
				// so a surrogate pair yields two %u groups.
				for (int k = hex.length(); k < 4; k++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}
}
