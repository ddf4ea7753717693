/*
 * Serializable target of a push jump, filled by Gson from the message's custom JSON. Gson matches
 * the JSON keys to these field names with no annotations, so renaming a field silently drops its
 * value.
 */
package com.syvafen.znj.ui.umeng;

import java.io.Serializable;

/**
 * 友盟模块跳转内容对象
 */
public class PushItem implements Serializable {

	/** 链接类型 */
	private String linktype;

	/** 外部链接 */
	private String linkurl;

	/** 模块类型 */
	private String linkmodule;

	/** 资源id */
	private String resourceid;

	/** 内部链接 */
	private String linkto;

	/**
	 * Held as a String like the other fields; its JSON key must be "itemcount".
	 */
	private String itemcount;

	public String getLinktype() {
		return linktype;
	}

	public void setLinktype(String linktype) {
		this.linktype = linktype;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	public String getLinkmodule() {
		return linkmodule;
	}

	public void setLinkmodule(String linkmodule) {
		this.linkmodule = linkmodule;
	}

	public String getResourceid() {
		return resourceid;
	}

	public void setResourceid(String resourceid) {
		this.resourceid = resourceid;
	}

	public String getLinkto() {
		return linkto;
	}

	public void setLinkto(String linkto) {
		this.linkto = linkto;
	}

	public String getItemcount() {
		return itemcount;
	}

	public void setItemcount(String itemcount) {
		this.itemcount = itemcount;
	}

}
