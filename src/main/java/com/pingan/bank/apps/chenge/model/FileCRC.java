/*
 * Serializable holder for the list of file entries to check; only a getter is shown, so the list
 * stays null until it is filled from outside the class.
 */
package com.pingan.bank.apps.chenge.model;

import java.io.Serializable;
import java.util.List;

/**
 * 校验信息（asset "file" 的Base64 JSON）：{"files":[{"name":..,"crc":..}, ...]}
 */
public class FileCRC implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 需校验的文件列表 */
	private List<FileEntry> files;

	public List<FileEntry> getFiles() {
		return files;
	}
}
