/*
 * Lets the user pick one job from the list stored under the "job" key of a shared map, then
 * returns it to the calling screen. getBundle reads any preset choice from the "request" extra,
 * and initAdapter builds the adapter. initList turns each job string into a row map for that
 * adapter. Taps move a single selected flag between rows, and the title's right button sends the
 * choice back under "content" with RESULT_OK.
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

public class UserInfoJobEditActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ArrayList<Map<String, Object>> mList;
    private UserIncomeAdapter adapter;
    private ListView mListView;
    /**
     * Current choice: starts as the empty string, is replaced by the "request" extra, and is
     * replaced again on each tap.
     */
    private String jobStr = "";
    private View titleRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initList();
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "选择职业", "确定", false, false);
        mListView = (ListView) findViewById(R.id.income_choose_list);
        titleRight = findViewById(R.id.common_title_right);

    }

    /**
     * The adapter must already exist here, since the method ends by handing mList to it. Each row
     * map carries "item" (the text) and "ifChoose". Only rows equal to a non-empty preset start
     * chosen, so entries A, B, C with preset B give flags false, true, false. A missing or empty
     * source list leaves mList empty.
     */
    private void initList() {
        mList = new ArrayList<Map<String, Object>>();
        ArrayList<String> list = GlobalConstant.UserInfoPreference.userExtraInfoHashMap.get("job");
        if (!ListUtil.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                String str = list.get(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("item", str);
                if (!TextUtils.isEmpty(str) && str.equals(jobStr)) {
                    map.put("ifChoose", true);
                } else {
                    map.put("ifChoose", false);
                }
                mList.add(map);
            }
        }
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
            jobStr = intent.getStringExtra("request");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_right :
                // With no rows there is nothing to pick, so the button does nothing and the screen
                // stays open.
                if (!ListUtil.isEmpty(mList)) {
                    // Only the initial empty-string value counts as no choice here.
                    if ("".equals(jobStr)) {
                        Toast.makeText(this, "请选择职业信息", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    

                    Intent intent = new Intent();
                    intent.putExtra("content", jobStr);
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
        // arg2 is the tapped row's index in mList; its text becomes the value returned on confirm.
        jobStr = (String) mList.get(arg2).get("item");
        // Clears every other flag so just the tapped row is marked; tapping index 2 of three rows
        // gives false, false, true.
        for (int i = 0; i < mList.size(); i++) {
            if (arg2 == i) {
                mList.get(arg2).put("ifChoose", true);
            } else {
                mList.get(i).put("ifChoose", false);
            }
        }
        // Redraws the rows so the marker moves to the tapped entry.
        adapter.notifyDataSetChanged();
    }

}
