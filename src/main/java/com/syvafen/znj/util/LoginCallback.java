/*
 * Declares onLogin and onCancel callbacks plus three int codes, implicitly final as interface
 * fields.
 */
package com.syvafen.znj.util;

public interface LoginCallback {
    public static int LOGIN_SUCCESSCODE = 10202;
    public static int LOGIN_CANCELCODE = 10201;
    public static int LOGIN_RESULTCODE = 10555;

    public void onLogin();

    public void onCancel();
}
