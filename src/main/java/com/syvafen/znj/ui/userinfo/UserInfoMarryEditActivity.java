/*
 * Lets the user pick a marital status from the list stored under the "marry" key of a shared map,
 * then hands it back to the caller. The preset value arrives in the "request" extra and decides
 * which row starts marked. A tap stores that row's text and moves the marker to it. The title's
 * right button returns the stored text under "content" with RESULT_OK and closes the screen,
 * unless nothing is chosen.
 */
package com.syvafen.znj.ui.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.userinfo.adapter.UserIncomeAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserInfoMarryEditActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ArrayList<Map<String, Object>> mList;
    private UserIncomeAdapter adapter;
    private ListView mListView;
    /**
     * Status to return; set from the "request" extra, then overwritten by each tap.
     */
    private String marryStr = "";
    private View titleRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initList();
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "选择婚姻状况", "确定", false, false);
        mListView = (ListView) findViewById(R.id.income_choose_list);
        titleRight = findViewById(R.id.common_title_right);
    }

    /**
     * Runs from onCreate and calls adapter.setList, so initAdapter must have created the adapter
     * before this point. Each source string becomes a map with the text under "item" and a boolean
     * under "ifChoose". The boolean is true only for a non-empty string equal to marryStr, so a
     * preset matching none of the entries leaves every row unmarked.
     */
    private void initList() {
        mList = new ArrayList<Map<String, Object>>();
        ArrayList<String> list = GlobalConstant.UserInfoPreference.userExtraInfoHashMap.get("marry");
        if (!ListUtil.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                String str = list.get(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("item", str);
                if (!TextUtils.isEmpty(str) && str.equals(marryStr)) {
                    map.put("ifChoose", true);
                } else {
                    map.put("ifChoose", false);
                }
                mList.add(map);
            }
        }
        // The adapter renders mList itself, so later flag changes in onItemClick show after
        // notifyDataSetChanged.
        adapter.setList(mList);
    }

    @Override
    public void bindListener() {
        titleRight.setOnClickListener(this);
        mListView.setOnItemClickListener(this);

    }

    @Override
    public int getActivityLayout() {
        return R.layout.user_info_income_choose_activity;
    }

    @Override
    public void initAdapter() {
        adapter = new UserIncomeAdapter(this);
        mListView.setAdapter(adapter);
    }

    @Override
    public void getBundle() {
        Intent intent = getIntent();
        if (intent != null) {
            marryStr = intent.getStringExtra("request");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_right :
                // An empty row list means nothing could be picked, so the button is ignored.
                if (!ListUtil.isEmpty(mList)) {
                    // Only an empty or missing value stops confirming; a preset value from "request" is
                    // accepted even if the user taps nothing.
                    if (TextUtils.isEmpty(marryStr)) {
                        Toast.makeText(this, "请选择婚姻状况", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    
                    Intent intent = new Intent();
                    intent.putExtra("content", marryStr);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;

            default :
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        // arg2 is the position of the tapped row in mList.
        marryStr = (String) mList.get(arg2).get("item");

        // Keeps exactly one marked row: with rows at 0, 1, 2 and a tap on 0, the flags become
        // true, false, false.
        for (int i = 0; i < mList.size(); i++) {
            if (arg2 == i) {
                mList.get(arg2).put("ifChoose", true);
            } else {
                mList.get(i).put("ifChoose", false);
            }

        }

        // Tells the list to redraw with the updated flags.
        adapter.notifyDataSetChanged();

    }
}
