package com.syvafen.znj.ui.main.fragment;

/**
 * 
* @ClassName: BroadcastFragment2 
* @Description: 广播fragment
*
 */
public class BroadcastFragment2 extends BaseBroadcastFragment {
}
