/*
 * Shows a three-cell menu grid of icon and label pairs and opens a screen based on which cell was
 * tapped. onCreate calls initGridView to fill gridViewItemList, initViews looks up the grid, and
 * initAdapter attaches a LifeGridViewAdapter to it. bindListener registers this activity as the
 * grid's click listener, so a tap arrives in onItemClick with the cell's position.
 */
package com.syvafen.znj.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.adapter.LifeGridViewAdapter;
import com.syvafen.znj.ui.main.activity.MainActivity;
import com.syvafen.znj.ui.userinfo.UserHomepageGridViewItem;

import java.util.ArrayList;

/**
 * Description: 更多活动界面
 */

public class PopWindowMoreActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private GridView mGridView; //菜单
    //数据区
    private ArrayList<UserHomepageGridViewItem> gridViewItemList = new ArrayList<UserHomepageGridViewItem>(); // 菜单项
    private LifeGridViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGridView();
    }

    @Override
    public void initViews() {
        mGridView = (GridView) findViewById(R.id.more_gridview);
    }

    @Override
    public void bindListener() {
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void getBundle() {
    }


    @Override
    public int getActivityLayout() {
        return R.layout.popwindow_more_activity;
    }

    @Override
    public void initAdapter() {
        adapter = new LifeGridViewAdapter(PopWindowMoreActivity.this);
        mGridView.setAdapter(adapter);
    }

    /**
     * 生成图标和菜单文字
     */
    private void initGridView() {
        // Both arrays are read with the same index, so they must keep the same length and order.
        // The entry at index i becomes menu item i, and item i maps to the position handled in
        // onItemClick.
        String itemText[] = {"我的", "搜索", "首页"};
        int imageID[] = {R.drawable.ysh_person, R.drawable.ysh_more_search, R.drawable.ysh_home};
        for (int i = 0; i < itemText.length; i++) {
            UserHomepageGridViewItem item = new UserHomepageGridViewItem();
            item.imageID = imageID[i];
            item.itemText = itemText[i];
            gridViewItemList.add(item);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Positions follow the order of itemText: 0 and 2 both open MainActivity, 1 opens
        // SearchMenuActivity, and any other position does nothing.
        switch (position) {
            case 0: //我的
                intent.setClass(PopWindowMoreActivity.this, MainActivity.class);
                startActivity(intent);
                break;
            case 1: //搜索
                intent.setClass(PopWindowMoreActivity.this, SearchMenuActivity.class);
                startActivity(intent);
                break;
            case 2: //首页
                intent.setClass(PopWindowMoreActivity.this, MainActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
