package com.galnefen.media.entity;

import java.io.Serializable;

/**
 * 呼叫者（当前用户）信息，交给 IPlayer.setGalnefenUserInfo.
 */
public class CallerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 用户id */
    public String uid;
    /** 呼叫者昵称 */
    public String m_callerNickName;
    /** 头像地址 */
    public String headUrl;
    /** 用户标识 0 普通用户; 1 系统管理员 */
    public String identity;

}
