/*
 * Serializable value pairing an emoji code string with the drawable resource id of its image.
 */
package com.syvafen.znj.widget.emoj;

import java.io.Serializable;

/**
 * 一个表情：文字代号（如「[哈哈]」）和它的图片资源。
 */
public class Emoji implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 表情代号，输入框和消息中保存的就是它 */
	private String content;
	/** 图片资源 id */
	private int imageUri;

	/**
	 * The image argument comes first and the code second.
	 */
	public Emoji(int imageUri, String content) {
		this.imageUri = imageUri;
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getImageUri() {
		return imageUri;
	}

	public void setImageUri(int imageUri) {
		this.imageUri = imageUri;
	}
}
