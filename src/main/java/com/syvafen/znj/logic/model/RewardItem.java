package com.syvafen.znj.logic.model;

import java.io.Serializable;

/**
 * 奖励记录(由 RewardListAdapter 显示)
 */
public class RewardItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
