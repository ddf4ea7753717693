/*
 * Response model that adds a list of GbCardItem posts, under dataBean, to the fields of
 * CommonResp, through a plain getter and setter.
 */
package com.syvafen.znj.ui.newforum.forumsearch;

import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.broadcast.entity.GbCardItem;

import java.util.ArrayList;

/**
 * 搜索主题返回的数据
 */
public class ForumSearchResponse extends CommonResp {

	private ArrayList<GbCardItem> dataBean;
       
	public ArrayList<GbCardItem> getDataBean() {
		return dataBean;
	}

	public void setDataBean(ArrayList<GbCardItem> dataBean) {
		this.dataBean = dataBean;
	}

	

}
