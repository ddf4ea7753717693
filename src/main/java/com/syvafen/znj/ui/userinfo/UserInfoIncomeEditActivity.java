/*
 * Monthly-income picker: reuses the single-choice screen of UserInfoCarEditActivity, changing only
 * the title, the list key and the empty-selection tip.
 */
package com.syvafen.znj.ui.userinfo;

/**
 * 选择月收入: 从用户扩展信息的收入列表里选一项, 以 content 返回
 */
public class UserInfoIncomeEditActivity extends UserInfoCarEditActivity {

    @Override
    protected String getTitleText() {
        return "选择月收入";
    }

    @Override
    protected String getListKey() {
        return "income";
    }

    @Override
    protected String getEmptyTip() {
        return "请选择收入信息";
    }
}
