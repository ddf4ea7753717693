/*
 * Supplies the forum detail pager's tab fragments and titles, and hands each instantiated fragment
 * the outer scroller together with its position. The tab count and the titles both come from one
 * string array resource. getCurFragment returns the fragment the pager last made primary.
 */
package com.syvafen.znj.ui.newforum.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.newforum.fragment.ForumModuleDetailFragment;
import com.syvafen.znj.widget.hvpview.InnerScrollerContainer;
import com.syvafen.znj.widget.hvpview.OuterPagerAdapter;
import com.syvafen.znj.widget.hvpview.OuterScroller;

public class ForumModuleDetailPageAdapter extends FragmentPagerAdapter 
	implements OuterPagerAdapter {
	
	private Context mContext;
	private String forumId;
	private OuterScroller mOuterScroller;
	private final String[] titles;
	ForumModuleDetailFragment curFragment;
	public ForumModuleDetailPageAdapter(FragmentManager fm,Context context,String forumId) {
		super(fm);
		mContext = context;
		this.forumId = forumId;

		titles = mContext.getResources().getStringArray(R.array.forum_detail_tabs);
	}

	@Override
	public Fragment getItem(int position) {
		// Fragment indices are one-based: tab 0 gets 1 and tab 1 gets 2.
		return ForumModuleDetailFragment.newInstance(position + 1, forumId);
	}

	@Override
	public int getCount() {
		return titles.length;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// 强制类型转换为 InnerScrollerContainer
		InnerScrollerContainer fragment = (InnerScrollerContainer) super
				.instantiateItem(container, position);
		// A page instantiated while mOuterScroller is still null gets no scroller, so
		// setOuterScroller must be called before the pager creates its pages; every fragment
		// returned here must implement InnerScrollerContainer, or the cast fails.
		if (mOuterScroller != null) {
			// 让 fragment 持有外层容器的引用
			fragment.setOuterScroller(mOuterScroller, position);
		}
		return fragment;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Keeps the fragment the pager last made primary; it stays null until the first such call.
		curFragment =  (ForumModuleDetailFragment)object;
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public void setOuterScroller(OuterScroller outerScroller) {
		this.mOuterScroller = outerScroller;
	}
	public ForumModuleDetailFragment getCurFragment(){
		return  curFragment;
	}

}
