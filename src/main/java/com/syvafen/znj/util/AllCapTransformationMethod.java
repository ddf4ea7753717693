/*
 * Display-only uppercase transform for text fields: each character of the first array is drawn as
 * the character at the same index of the second, while the stored text keeps its lowercase
 * letters.
 */
package com.syvafen.znj.util;

import android.text.method.ReplacementTransformationMethod;

/**
 * 输入框里的小写字母显示成大写（只改变显示，不改变输入的内容），用于身份证号末位的x。
 */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {

	/**
	 * Both arrays must stay the same length and aligned by index.
	 */
	private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
	private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	@Override
	protected char[] getOriginal() {
		return LOWER;
	}

	@Override
	protected char[] getReplacement() {
		return UPPER;
	}
}
