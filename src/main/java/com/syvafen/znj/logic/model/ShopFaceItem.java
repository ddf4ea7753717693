/*
 * Holds a face-to-face-payment merchant's name, address, phone and cover image URL as public
 * strings filled by Gson.
 */
package com.syvafen.znj.logic.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 当面付商户
 */
public class ShopFaceItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("bname")
	public String bname;

	@SerializedName("baddress")
	public String baddress;

	@SerializedName("phone")
	public String phone;

	@SerializedName("coverimg")
	public String coverimg;
}
