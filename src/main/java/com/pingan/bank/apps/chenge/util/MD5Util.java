/*
 * Computes MD5 digests of a byte array, or of a stream read in 4 KB chunks, and renders them as
 * lowercase hex. A missing MD5 algorithm, a null stream or a read error yields an empty string
 * instead of an exception.
 */
package com.pingan.bank.apps.chenge.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要（十六进制小写）
 */
public class MD5Util {

	private MD5Util() {
	}

	/** 字节的 MD5 */
	public static String getMD5(byte[] data) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return toHex(md.digest(data));
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}

	/** 流内容的 MD5，读完后关闭流；读取失败时为空串 */
	public static String getMD5(InputStream is) {
		if (is == null) {
			return "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				md.update(buffer, 0, len);
			}
			return toHex(md.digest());
		} catch (NoSuchAlgorithmException e) {
			return "";
		} catch (IOException e) {
			return "";
		} finally {
			try {
				// Runs on every path after the null check, success included, so callers cannot use
				// the stream again afterwards.
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Writes two digits per byte, high nibble first. Masking with 0xF after the shift removes sign
	 * extension, so byte 0xAB gives "ab" and 0x05 gives "05".
	 */
	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xF, 16));
			sb.append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}
}
