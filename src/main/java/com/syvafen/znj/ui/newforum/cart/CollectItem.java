package com.syvafen.znj.ui.newforum.cart;

import java.io.Serializable;

/**
 * Serializable so it can be passed whole as an Intent extra.
 */
public class CollectItem implements Serializable{

	public String id;  //商品id
	
	public String pname;//商品名称
	
	public String subTitle;//商品描述
	
	public String mp3;//mp3资源
	
	public String logo;//商品logo

}
