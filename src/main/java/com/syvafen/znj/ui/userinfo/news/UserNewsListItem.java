package com.syvafen.znj.ui.userinfo.news;

import java.io.Serializable;

public class UserNewsListItem implements Serializable{
	private static final long serialVersionUID = 2672966913158980278L;
	public String msgId;
	public String content;
	public String pushTime;
	public String title;
	public String linkModule;
	public String linkUrl;
	public String linkType;
	public String linkTo;
	public int linktype;
	public String itemid;
	public String itemtype;
	public int id;
	public String url;
	public String subjectImg;
	public String resourceId;
	public String push_time;
	public String isRead;
	public boolean showFlag;
	public String isread = "0";
}
