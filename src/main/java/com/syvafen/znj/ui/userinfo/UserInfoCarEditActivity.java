/*
 * Single-choice picker over one list from GlobalConstant.UserInfoPreference.userExtraInfoHashMap;
 * the choice goes back to the caller as the content extra. The list key, title and empty-selection
 * tip come from getListKey, getTitleText and getEmptyTip, which the education and income pickers
 * override to reuse this screen. The preselected value arrives as the request extra. Each row is a
 * map holding item and ifChoose, and a tap moves the single true flag to the tapped row.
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

/**
 * 是否有车: 从用户扩展信息的列表里选一项, 以 content 返回.
 * 学历、月收入的选择页只换标题、列表和提示 (见 {@link #getTitleText()} 等).
 */
public class UserInfoCarEditActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ArrayList<Map<String, Object>> mList;
    private UserIncomeAdapter adapter;
    private ListView mListView;
    /**
     * The current choice. It starts empty, is replaced by the request extra (null if that extra is
     * absent), and then by each tapped item; the confirm button returns it.
     */
    private String chooseStr = "";
    private View titleRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initList needs adapter (set in initAdapter) and chooseStr (set in getBundle) to be ready
        // when it runs.
        initList();
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, getTitleText(), "确定", false, false);
        mListView = (ListView) findViewById(R.id.income_choose_list);
        titleRight = findViewById(R.id.common_title_right);

    }

    private void initList() {
        mList = new ArrayList<Map<String, Object>>();
        ArrayList<String> list = GlobalConstant.UserInfoPreference.userExtraInfoHashMap.get(getListKey());
        // A missing or empty list for the key leaves zero rows, and the confirm button then does
        // nothing.
        if (!ListUtil.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                String str = list.get(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("item", str);
                // For example, items [A, B] with request B give A false and B true; a null or
                // empty request selects nothing.
                if (!TextUtils.isEmpty(str) && str.equals(chooseStr)) {
                    map.put("ifChoose", true);
                } else {
                    map.put("ifChoose", false);
                }
                mList.add(map);
            }
        }
        adapter.setList(mList);
    }

    /** 标题 */
    protected String getTitleText() {
        return "是否有车";
    }

    /** 用户扩展信息里的列表名 */
    protected String getListKey() {
        return "car";
    }

    /** 没选时的提示 */
    protected String getEmptyTip() {
        return "请选择是否有车";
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
            chooseStr = intent.getStringExtra("request");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_right :
                if (!ListUtil.isEmpty(mList)) {
                    // Nothing has been chosen yet, so the tip is shown and the screen stays open.
                    if (TextUtils.isEmpty(chooseStr)) {
                        Toast.makeText(this, getEmptyTip(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    

                    Intent intent = new Intent();
                    intent.putExtra("content", chooseStr);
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
        chooseStr = (String) mList.get(arg2).get("item");
        // Exactly one row ends up true: the tapped index. All other rows are set to false.
        for (int i = 0; i < mList.size(); i++) {
            if (arg2 == i) {
                mList.get(arg2).put("ifChoose", true);
            } else {
                mList.get(i).put("ifChoose", false);
            }
        }
        adapter.notifyDataSetChanged();
    }

}
