/*
 * Serializable holder for a broadcast forum detail; it declares no fields beyond its serialization
 * version.
 */
package com.syvafen.znj.ui.broadcast.entity;

import java.io.Serializable;

/**
 * 广播版块详情（GbForumDetailResp 的 data）
 */
public class GbForumDetailItem implements Serializable {

    private static final long serialVersionUID = 1L;
}
