/*
 * Callback with one method; ShakeAwardActivity's implementations restart shake detection.
 */
package com.syvafen.znj.ui.shake;

/**
 * @see 摇奖界面资格验证弹窗消除监听器
 */
public interface DissmissListener {
    public void onDissmiss();
}
