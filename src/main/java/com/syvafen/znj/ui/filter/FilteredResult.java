/*
 * Immutable result of WordFilterUtil.filterText: the input, the masked text, and the comma-joined
 * matched words. An empty badWords string means nothing matched.
 */
package com.syvafen.znj.ui.filter;

/**
 * 敏感词过滤的结果：原文、替换后的文字、命中的敏感词（逗号隔开，没有命中时为空串）
 */
public class FilteredResult {

	private String originalContent;
	private String filteredContent;
	private String badWords;

	public FilteredResult(String originalContent, String filteredContent, String badWords) {
		this.originalContent = originalContent;
		this.filteredContent = filteredContent;
		this.badWords = badWords;
	}

	public String getOriginalContent() {
		return originalContent;
	}

	public String getFilteredContent() {
		return filteredContent;
	}

	public String getBadWords() {
		return badWords;
	}
}
