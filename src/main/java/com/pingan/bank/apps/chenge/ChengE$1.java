/*
 * Listens for the reply to the request queued by ChengE.start. It syncs cookies, parses the reply
 * as JSON, then either opens ChengEActivity with the checked data or reports a failure message to
 * the PaBack callback. The callback may be null, so it is checked before every call.
 */
package com.pingan.bank.apps.chenge;

import android.content.Intent;

import com.pingan.bank.apps.chenge.model.SerializableData;
import com.pingan.bank.libs.pavolley.PAVolley;
import com.pingan.bank.libs.volley.Response;
import com.pingan.bank.libs.volley.VolleyLog;

import org.json.JSONException;
import org.json.JSONObject;

class ChengE$1 implements Response.Listener {

	private final PaBack back;
	private final SerializableData data;
	private ChengE owner;

	ChengE$1(ChengE chenge, PaBack paBack,
			SerializableData serializableData) {
		this.owner = chenge;
		this.back = paBack;
		this.data = serializableData;
	}

	@Override
	public final void a(Object pobj) {
		String result = (String) pobj;
		PAVolley.syncCookies(owner.mContext);
		VolleyLog.a("Response: %s", result);
		
		if (this.back != null) {
			this.back.processCheck();
		}
		try {
			JSONObject json = new JSONObject(result);
			// A reply with no retCode counts as success, as does retCode "000000" in any case, so
			// a reply holding only retMsg still opens the screen.
			if (!json.has("retCode") 
					|| 
					"000000".equalsIgnoreCase(json.get("retCode").toString())) {
				if (this.back != null) {
					this.back.finishCheck();
				}
				
				Intent in = new Intent(owner.mContext, ChengEActivity.class);
				in.putExtra("data", data);
				in.putExtra("source", owner.source);
				in.putExtra("appSign", owner.appSign);
				in.putExtra("appKey", owner.appKey);
				in.putExtra("type", 512);
				// Type 512 makes ChengEActivity.handleBundle add its first fragment; 256 is the
				// request code the calling activity receives in onActivityResult.
				owner.mContext.startActivityForResult(in, 256);
						
				return;
			}
			// A failure reply without retMsg, like unparsable JSON below, falls back to the
			// generic start-error text.
			if (!json.has("retMsg")) {
				if (this.back != null) {
					this.back.failedCheck("启动异常");
				}
				return;
			}
			if (this.back != null) {
				this.back.failedCheck(json.get("retMsg").toString());
			}
			return;
		} catch (JSONException e) {
			if (this.back != null) {
				this.back.failedCheck("启动异常");
			}
			e.printStackTrace();
		}
	}
}
