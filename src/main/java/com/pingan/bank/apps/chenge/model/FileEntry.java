/*
 * Serializable record for one file to check: the name and CRC can be read and written, while id,
 * type and MD5 have getters only, so those three are filled from outside the class.
 */
package com.pingan.bank.apps.chenge.model;

import java.io.Serializable;

/**
 * 校验文件项：文件名与CRC32（资源文件另有id、type与MD5）
 */
public class FileEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 包内文件名 */
	private String name;
	/** 文件CRC32 */
	private long crc;
	/** 资源名（有值时按MD5校验） */
	private String id;
	/** 资源类型，如 raw、drawable */
	private String type;
	/** 资源MD5 */
	private String md5;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getCrc() {
		return crc;
	}

	public void setCrc(long crc) {
		this.crc = crc;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getMd5() {
		return md5;
	}
}
