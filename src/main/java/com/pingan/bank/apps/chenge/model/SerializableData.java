/*
 * Carries request data as one Serializable Intent extra: a parameter map plus the caller's
 * package, its signature and the app key. Only the map can be read back here; the other three
 * fields are write-only in this class.
 */
package com.pingan.bank.apps.chenge.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 经Intent传给ChengEActivity的请求数据
 */
public class SerializableData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 请求参数（sign、orgvalue、mobile、cstid、cstno、notifyurl...） */
	private HashMap<String, String> mapData;
	/** 调用方包名 */
	private String source;
	/** 调用方签名 */
	private String appSign;
	/** 应用标识 */
	private String appKey;

	public HashMap<String, String> getMapData() {
		return mapData;
	}

	public void setMapData(HashMap<String, String> mapData) {
		this.mapData = mapData;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setAppSign(String appSign) {
		this.appSign = appSign;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}
