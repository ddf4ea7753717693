/*
 * Holds the command-phrase object that Gson reads from the "data" field, plus CommonResp's status
 * fields.
 */
package com.syvafen.znj.logic.model.response;

import com.google.gson.annotations.SerializedName;
import com.syvafen.znj.logic.model.PasswordTextItem;

/**
 * 口令
 */
public class PasswordTextResp extends CommonResp {

	private static final long serialVersionUID = 1L;

	@SerializedName("data")
	public PasswordTextItem passwordTextItem;
}
