/*
 * Multi-choice hobby picker over the favourite list in
 * GlobalConstant.UserInfoPreference.userExtraInfoHashMap. getBundle reads the current hobbies as
 * one comma-separated request string, and initList marks the matching rows. Each tap toggles a
 * row's ifChoose flag, and the confirm button joins the chosen items back into a comma-separated
 * content extra. The order of the rows, not the order of the taps, decides the order of the
 * result.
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择兴趣爱好: 可多选, 选中的各项以逗号连起来, 以 content 返回
 */
public class UserInfoHobbyEditActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ArrayList<Map<String, Object>> mList;
    private UserIncomeAdapter adapter;
    private ListView mListView;
    /**
     * Stays empty when the request extra is missing, because getBundle only copies a non-null
     * value.
     */
    private String hobbyStr = "";
    private View titleRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initList relies on adapter and hobbyStr having been set by initAdapter and getBundle.
        initList();
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "选择兴趣爱好", "确定", false, false);
        mListView = (ListView) findViewById(R.id.income_choose_list);
        titleRight = findViewById(R.id.common_title_right);
    }

    private void initList() {
        mList = new ArrayList<Map<String, Object>>();
        // For example, request reading,travel gives [reading, travel]. A value not in the
        // favourite list is never matched, so it drops out of the next result. Spaces are not
        // trimmed, so in reading, travel the second part would not match travel.
        List<String> chosen = TextUtils.isEmpty(hobbyStr) ? new ArrayList<String>() : Arrays.asList(hobbyStr.split(","));
        ArrayList<String> list = GlobalConstant.UserInfoPreference.userExtraInfoHashMap.get("favourite");
        if (!ListUtil.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                String str = list.get(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("item", str);
                // Every row gets an ifChoose value here; the Boolean casts in onClick and
                // onItemClick rely on that.
                map.put("ifChoose", !TextUtils.isEmpty(str) && chosen.contains(str));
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
        if (intent != null && intent.getStringExtra("request") != null) {
            hobbyStr = intent.getStringExtra("request");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_right:
                // With no rows the button does nothing.
                if (!ListUtil.isEmpty(mList)) {
                    StringBuilder sb = new StringBuilder();
                    for (Map<String, Object> map : mList) {
                        if ((Boolean) map.get("ifChoose")) {
                            // Commas go only between items: choosing A and C from [A, B, C]
                            // returns A,C.
                            if (sb.length() > 0) {
                                sb.append(",");
                            }
                            sb.append((String) map.get("item"));
                        }
                    }
                    // Nothing is chosen, so the tip is shown and the screen stays open; an empty
                    // content is never returned.
                    if (sb.length() == 0) {
                        Toast.makeText(this, "请选择兴趣爱好", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("content", sb.toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // 多选: 点一下选中, 再点一下取消
        Map<String, Object> map = mList.get(arg2);
        map.put("ifChoose", !(Boolean) map.get("ifChoose"));
        adapter.notifyDataSetChanged();
    }
}
