package com.syvafen.znj.ui.main.fragment;

/**
 * @ClassName: BaseBroadcastFragment
 * @Description: 电台基类
 */
public class BaseBroadcastFragment extends FMFragment {
}
