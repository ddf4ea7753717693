/*
 * Education picker: reuses the single-choice screen of UserInfoCarEditActivity, changing only the
 * title, the list key and the empty-selection tip.
 */
package com.syvafen.znj.ui.userinfo;

/**
 * 选择学历: 从用户扩展信息的学历列表里选一项, 以 content 返回
 */
public class UserInfoEducationEditActivity extends UserInfoCarEditActivity {

    @Override
    protected String getTitleText() {
        return "选择学历";
    }

    @Override
    protected String getListKey() {
        return "education";
    }

    @Override
    protected String getEmptyTip() {
        return "请选择学历信息";
    }
}
