/*
 * Serializable base for broadcast channel responses; it declares no fields itself.
 */
package com.syvafen.znj.ui.broadcast.entity;

import java.io.Serializable;

/**
 * 广播频道接口的应答基类
 */
public class NjgbCommonResp implements Serializable {

    private static final long serialVersionUID = 1L;
}
