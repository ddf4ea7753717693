/*
 * Checks text against the locally stored sensitive word list. Each word is trimmed and matched
 * case-insensitively. Matches are joined with commas in list order, and every occurrence is
 * replaced by one replace character for each character of the word. Empty input, or a failing word
 * query, returns the text unchanged with an empty badWords string.
 */
package com.syvafen.znj.ui.filter;

import com.syvafen.znj.ui.database.ZnjDataHelper;
import com.syvafen.znj.util.StringUtil;

import java.util.List;

/**
 * 用本地敏感词表（启动时由 SensitiveWordUtil 从服务器同步到 sensitive_word 表）检查文字。
 * 发帖、评论、回复、评价在提交前调用 filterText，命中时不让提交。
 */
public class WordFilterUtil {

	/**
	 * @param content 要检查的文字
	 * @param replace 敏感词每个字替换成的字符
	 * @return 命中的敏感词（getBadWords 非空）和替换后的文字
	 */
	public static FilteredResult filterText(String content, char replace) {
		if (StringUtil.isEmpty(content)) {
			return new FilteredResult(content, content, "");
		}
		List<String> words;
		try {
			words = ZnjDataHelper.querySensiviteWord();
		} catch (Exception e) {
			// 词表还没建好时不拦
			return new FilteredResult(content, content, "");
		}
		StringBuilder badWords = new StringBuilder();
		String filtered = content;
		// Detection uses the lowercased original text, so earlier masking never hides or creates a
		// later match.
		String lower = content.toLowerCase();
		for (String word : words) {
			if (StringUtil.isEmpty(word)) {
				continue;
			}
			String w = word.trim();
			if (w.length() == 0 || !lower.contains(w.toLowerCase())) {
				continue;
			}
			if (badWords.length() > 0) {
				badWords.append(',');
			}
			badWords.append(w);
			StringBuilder mask = new StringBuilder();
			for (int i = 0; i < w.length(); i++) {
				mask.append(replace);
			}
			filtered = replaceIgnoreCase(filtered, w, mask.toString());
		}
		return new FilteredResult(content, filtered, badWords.toString());
	}

	private static String replaceIgnoreCase(String text, String word, String mask) {
		StringBuilder out = new StringBuilder();
		String lowerText = text.toLowerCase();
		String lowerWord = word.toLowerCase();
		int from = 0;
		int at;
		// Finds non-overlapping matches from left to right. Example: text "aBcab", word "ab" and
		// mask "**" match at 0 and 3 and give "**c**"; text between matches keeps its original
		// case.
		while ((at = lowerText.indexOf(lowerWord, from)) >= 0) {
			out.append(text, from, at).append(mask);
			from = at + word.length();
		}
		out.append(text.substring(from));
		return out.toString();
	}
}
