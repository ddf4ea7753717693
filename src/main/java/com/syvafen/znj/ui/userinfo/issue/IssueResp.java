/*
 * Extends CommonResp by reading the JSON "data" array into an ArrayList of IssueItem. The list is
 * null, not empty, when the reply carries no data.
 */
package com.syvafen.znj.ui.userinfo.issue;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;

import java.util.ArrayList;

public class IssueResp extends CommonResp{

	private static final long serialVersionUID = -8386253103992313920L;

	@SerializedName("data")
	private ArrayList<IssueItem> issueList;

	public ArrayList<IssueItem> getIssueList() {
		return issueList;
	}

	public void setIssueList(ArrayList<IssueItem> issueList) {
		this.issueList = issueList;
	}
}
