/*
 * Drives a logout-then-login cycle through the player's connection callbacks. A successful topic
 * unfollow triggers logoutTopic, and a successful topic logout announces a relogin through a
 * broadcast and then calls login on the shared IPlayer. A result other than 0 stops the cycle at
 * that step with no retry or message, and the other callbacks do nothing.
 */
package com.galnefen.media.listener;

import android.content.Context;
import android.content.Intent;

import com.galnefen.media.IPlayer;

/**
 * 话题退出成功后广播重新登录并重新登录
 */
public class ImplReLoginGalnefenConnListener implements IPlayer.OnGalnefenConnCallback {

    private final IPlayer mIPlayer;
    public static final String RELOGIN_ACTION = "com.syvafen.znj.galnefen.relogin";
    private Context mContext;

    public ImplReLoginGalnefenConnListener(Context context) {
        this.mContext = context;
        mIPlayer = IPlayer.getInstance(context);
    }

    @Override
    public void onInit(int result) {

    }

    @Override
    public void onLogin(int result) {

    }

    @Override
    public void onloginTopic(int result) {

    }

    @Override
    public void onFollowTopic(int result) {

    }

    @Override
    public void onGetHistory(int result) {

    }

    @Override
    public void onUnFollowTopic(int result) {
        if (isSuccess(result)){
            mIPlayer.logoutTopic();
        }
    }

    @Override
    public void onLogoutTopic(int result) {
        if (isSuccess(result)) {
            // The broadcast is sent before login is started.
            mContext.sendBroadcast(new Intent(RELOGIN_ACTION));
            mIPlayer.login();
        }
    }

    private boolean isSuccess(int resultCode) {
        return resultCode == 0;
    }

}
