/*
 * Response model that adds one search history string to the fields of CommentResp, through a plain
 * getter and setter.
 */
package com.syvafen.znj.ui.newforum.forumsearch;

import com.syvafen.znj.logic.model.response.CommentResp;

/**
 * 论坛搜索历史记录的封装类
 */
public class ForumHistoryResponse extends CommentResp {

	String searchHistory;

	public String getSearchHistory() {
		return searchHistory;
	}

	public void setSearchHistory(String searchHistory) {
		this.searchHistory = searchHistory;
	}
	
}
