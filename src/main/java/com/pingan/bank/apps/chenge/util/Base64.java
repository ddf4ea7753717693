/*
 * Encodes bytes to standard padded Base64 and decodes Base64 text back, with both directions as
 * overloads of a. Decoding shifts six bits per valid character into an int buffer and writes out a
 * byte each time eight bits are ready. Encoding works on three-byte groups and pads with '='.
 */
package com.pingan.bank.apps.chenge.util;

import java.io.ByteArrayOutputStream;

/**
 * Base64 编解码（标准字母表，解码时跳过换行等非编码字符）。
 * 校验信息 asset "file" 即为 Base64 编码的 JSON。
 */
public class Base64 {

	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	/**
	 * Reverse lookup for ASCII codes. A value of -1 marks a character outside the alphabet, so the
	 * decoder can skip it.
	 */
	private static final int[] INDEX = new int[128];

	static {
		for (int i = 0; i < INDEX.length; i++) {
			INDEX[i] = -1;
		}
		for (int i = 0; i < ALPHABET.length; i++) {
			INDEX[ALPHABET[i]] = i;
		}
	}

	private Base64() {
	}

	/**
	 * 解码
	 *
	 * @param source Base64 字符串
	 * @return 原始字节
	 */
	public static byte[] a(String source) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (source == null) {
			return out.toByteArray();
		}
		int buffer = 0;
		int bits = 0;
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			// Padding ends decoding, and any leftover bits below eight are dropped. For example,
			// "TWE=" takes T(19) and W(22) to emit 0x4D, then E(4) to emit 0x61, giving "Ma".
			if (c == '=') {
				break;
			}
			if (c >= 128 || INDEX[c] < 0) {
				continue;
			}
			// Older bits fall off the top of the int, which does no harm because at most 12
			// pending bits are ever read through the 0xFF mask.
			buffer = (buffer << 6) | INDEX[c];
			bits += 6;
			if (bits >= 8) {
				bits -= 8;
				out.write((buffer >> bits) & 0xFF);
			}
		}
		return out.toByteArray();
	}

	/**
	 * 编码
	 *
	 * @param data 原始字节
	 * @return Base64 字符串
	 */
	public static String a(byte[] data) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		// Each pass consumes three bytes; a byte past the end becomes -1 and produces '=' in its
		// place, so the two bytes of "Ma" encode as "TWE=".
		while (i < data.length) {
			int b0 = data[i++] & 0xFF;
			int b1 = i < data.length ? data[i] & 0xFF : -1;
			i++;
			int b2 = i < data.length ? data[i] & 0xFF : -1;
			i++;
			sb.append(ALPHABET[b0 >> 2]);
			sb.append(ALPHABET[((b0 & 0x03) << 4) | (b1 < 0 ? 0 : b1 >> 4)]);
			sb.append(b1 < 0 ? '=' : ALPHABET[((b1 & 0x0F) << 2) | (b2 < 0 ? 0 : b2 >> 6)]);
			sb.append(b2 < 0 ? '=' : ALPHABET[b2 & 0x3F]);
		}
		return sb.toString();
	}
}
