/*
 * Declares the single no-argument hook that DownLoadClientUtil calls when a version check
 * finishes.
 */
package com.syvafen.znj.ui.main.util;

public interface DownLoadCallBack {
    void callback();

}
