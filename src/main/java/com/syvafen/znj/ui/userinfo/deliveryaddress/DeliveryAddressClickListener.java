package com.syvafen.znj.ui.userinfo.deliveryaddress;

/**
 * 收货地址列表每一行上的按钮: 设为默认, 编辑, 删除 (position 为该行在列表中的下标)
 */
public interface DeliveryAddressClickListener {

	void setDefaulAddress(int position);

	void editAddress(int position);

	void deleteAddress(int position);
}
