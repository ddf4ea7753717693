/*
 * Extends CommonResp with one payload: Gson places the JSON data object into fileDataResp, and the
 * getter and setter expose it unchanged.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.response.CommonResp;

public class FileResp extends CommonResp{
	private static final long serialVersionUID = 1L;
	
	@SerializedName("data")
	private FileDataResp fileDataResp;
	
	public FileDataResp getFileDataResp() {
		return fileDataResp;
	}
	public void setFileDataResp(FileDataResp fileDataResp) {
		this.fileDataResp = fileDataResp;
	}
}
