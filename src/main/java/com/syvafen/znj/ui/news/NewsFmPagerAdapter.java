/*
 * Turns each news category in the list into one pager page: the page is a NewsListFragment for the
 * category's catId, and the tab title is its catName.
 */
package com.syvafen.znj.ui.news;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.syvafen.znj.common.BaseFragmentPagerAdapter;
import com.syvafen.znj.ui.news.model.NewsTypeItem;

import java.util.List;

public class NewsFmPagerAdapter extends BaseFragmentPagerAdapter<NewsTypeItem> {

    public NewsFmPagerAdapter(FragmentManager fm, List<NewsTypeItem> list) {
        super(fm, list);
    }

    @Override
    public Fragment getItem(int position) {
        NewsTypeItem newsTypeItem = get(position);
        // Builds a new fragment on each call; the category id is passed to it in its arguments
        // bundle.
        return NewsListFragment.newInstance(newsTypeItem.getCatId());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        NewsTypeItem gbFmItem = get(position);
        return gbFmItem.getCatName();
    }
}
