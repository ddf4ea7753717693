/*
 * Callback interface with one no-argument method, closeListner, for implementers to supply.
 */
package com.syvafen.znj.ui.userinfo.coupon;

public interface QrCodeCloseListener {
	void closeListner();
}
