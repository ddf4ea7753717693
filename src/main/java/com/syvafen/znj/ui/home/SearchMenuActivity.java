/*
 * Lets the user pick a search keyword from three sources, then opens HomeSearchActivity for it.
 * Hot keywords are requested from "ecsHotSearch/list", and the reply is handled by
 * searchHotHandler. They are shown as tappable tags in a FlowLayout. Recent keywords are kept as a
 * JSON string list in shared preferences under "sp_search_hot_keyword" and shown as rows in
 * search_lately_layout. The third source is typed text submitted with the keyboard's search
 * action. Every path ends in jumpSearchResult, but only typed searches are written back to the
 * recent list.
 */
package com.syvafen.znj.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.SearchHotKeywordItem;
import com.syvafen.znj.logic.model.response.SearchHotKeyListResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.life.view.FlowLayout;
import com.syvafen.znj.ui.search.HomeSearchActivity;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.ArrayList;
import java.util.List;

public class SearchMenuActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    private TextView search_history_clear_tv;//清除历史
    private EditText search_menu_edit;//搜索内容
    private LinearLayout search_hot_llayout;
    private LinearLayout search_lately_layout;
    private RelativeLayout rl_search_title_right;

    private Resources res;
    /**
     * Used as the "type" extra and as the index into nameArray for the title. It is 0 and is not
     * reassigned in this class, so the title is always nameArray[0].
     */
    private int searchPosition = 0;//搜索类型

    private FlowLayout flowLayout;
    private ImageView search_del_iv;
    private String[] nameArray = new String[]{"实惠", "精选", "社区"};
    /**
     * Shared by the network handler, updateHotUI and the click listener: a tag's view tag is its
     * index in this list.
     */
    private ArrayList<SearchHotKeywordItem> searchHotKeyList = new ArrayList<SearchHotKeywordItem>();


    private NetHandler searchHotHandler = new NetHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            // The dialog shown in onCreate is dismissed here on every reply, and the hot section
            // is rebuilt from whatever searchHotKeyList holds at this point.
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
            updateHotUI();
        }

        @Override
        public void onSuccess(Message msg) {
            // If the reply is not a SearchHotKeyListResp, the previous list contents are kept, and
            // the empty check below still runs.
            if (msg.obj != null && msg.obj instanceof SearchHotKeyListResp) {
                SearchHotKeyListResp mHotResponse = (SearchHotKeyListResp) msg.obj;
                // 无数据
                if (mHotResponse == null) {
                    return;
                }

                searchHotKeyList.clear();
                searchHotKeyList.addAll(mHotResponse.getOnSaleItems());
            }
            if (searchHotKeyList.isEmpty()) {
                showToast("暂无数据");
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
            // Emptying the list makes updateHotUI hide the hot section, so tags from a previous
            // reply are not left on screen.
            searchHotKeyList.clear();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initlatelyData();
        // Runs before the request is sent, while the list is still empty, so the hot section
        // starts hidden until a reply arrives.
        updateHotUI();
        ProgressUtil.showProgressDialog(mContext, "加载中...");
        HttpRequestUtil.sendHttpPostRequest(mContext, "ecsHotSearch/list", null, SearchHotKeyListResp.class, searchHotHandler);
    }


    public void updateHotUI() {
        //流式布局pengding
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.leftMargin = 10;  // 左间距
        lp.rightMargin = 10; // 右间距
        lp.topMargin = 10;   // 上间距
        lp.bottomMargin = 10;
        // Old tags are removed first so repeated calls do not stack duplicate tags.
        flowLayout.removeAllViews();
        if (null != searchHotKeyList && searchHotKeyList.size() > 0) {
            search_hot_llayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < searchHotKeyList.size(); i++) {
                TextView tv = new TextView(mContext);
                tv.setText(searchHotKeyList.get(i).getName());
                // The index stored here is what the click listener parses back to look up the
                // keyword.
                tv.setTag(i);
                tv.setTextSize(13);
                tv.setBackgroundResource(R.drawable.tv_bg);
                tv.setTextColor(res.getColor(R.color.red_f36767_color));
                tv.setLayoutParams(lp);
                tv.setOnClickListener(click);
                flowLayout.addView(tv);
            }
        } else {
            search_hot_llayout.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the stored history when returning from a search, so a keyword saved by
        // onEditorAction shows up without recreating the activity.
        initlatelyData();
    }

    /**
     * 初始化最近搜索数据
     */
    private void initlatelyData() {

        Gson gson = new Gson();
        String keyWordJson = SharedPreferencesUtil.getSharedPreferences(mContext, "sp_search_hot_keyword", null);
        List<String> list = null;
        // A null preference value means there is no history yet; the list then stays null, and the
        // else branch hides the clear button.
        if (keyWordJson != null) {
            list = gson.fromJson(keyWordJson, new TypeToken<List<String>>() {
            }.getType());
        }
        View convertView;
        LayoutInflater mInflater = LayoutInflater.from(this);
        search_lately_layout.removeAllViews();
        if (null != list && list.size() > 0) {
            search_history_clear_tv.setVisibility(View.VISIBLE);
            for (int i = 0; i < list.size(); i++) {
                convertView = mInflater.inflate(R.layout.text_layout, null);
                TextView tv = (TextView) convertView.findViewById(R.id.text);
                tv.setText(list.get(i));
                // The row index is stored as the tag; latelyClick re-reads the preference and uses
                // this index, so it relies on the stored list matching what was rendered.
                tv.setTag(i);
                tv.setOnClickListener(latelyClick);
                search_lately_layout.addView(convertView);
            }
        } else {
            search_history_clear_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Adds keyWord to the front of the stored list and keeps at most five entries. Example: saving
     * "f" to [a,b,c,d,e] first gives [f,a,b,c,d,e]; the size is then 6, so the last entry "e" is
     * dropped. A keyword already in the list is not added again and keeps its current position.
     */
    public void layelyDataSave(String keyWord) {
        List<String> list = null;
        Gson gson = new Gson();
        String keyWordJson = SharedPreferencesUtil.getSharedPreferences(mContext, "sp_search_hot_keyword", null);
        String _json;
        boolean flag = false;
        if (keyWordJson != null) {
            list = gson.fromJson(keyWordJson, new TypeToken<List<String>>() {
            }.getType());
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(keyWord)) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                list.add(0, keyWord);
            }
            // Only one entry is removed, which is enough because each call adds at most one
            // keyword.
            if (list.size() > 5) {
                list.remove(list.size() - 1);
            }
        } else {
            // No stored history yet, so the list starts with the single keyword.
            list = new ArrayList<String>();
            list.add(keyWord);
        }

        _json = gson.toJson(list);
        SharedPreferencesUtil.saveSharedPreferences(mContext, "sp_search_hot_keyword", _json);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_search_title_right:
                finish();
                break;
            case R.id.search_del_iv://清除search_menu_edit数据
                if (!TextUtils.isEmpty(search_menu_edit.getText())) {
                    // setText("") fires onTextChanged, which shows the delete icon; hiding the
                    // icon afterwards, in this order, leaves it hidden.
                    search_menu_edit.setText("");
                }
                search_menu_edit.clearFocus();
                search_del_iv.setVisibility(View.GONE);
                break;
            case R.id.search_history_clear_tv://清除搜索历史
                // Storing null makes initlatelyData treat the history as absent, so it empties the
                // rows and hides the clear button.
                SharedPreferencesUtil.saveSharedPreferences(mContext, "sp_search_hot_keyword", null);
                initlatelyData();
                break;
        }
    }

    @Override
    public void initViews() {
        res = getResources();
        flowLayout = (FlowLayout) findViewById(R.id.flowLayout);
        search_lately_layout = (LinearLayout) findViewById(R.id.search_lately_layout);
        search_hot_llayout = (LinearLayout) findViewById(R.id.search_hot_llayout);
        rl_search_title_right = (RelativeLayout) findViewById(R.id.rl_search_title_right);
        search_menu_edit = (EditText) findViewById(R.id.search_menu_edit);
        search_history_clear_tv = (TextView) findViewById(R.id.search_history_clear_tv);
        search_del_iv = (ImageView) findViewById(R.id.search_del_iv);

        search_menu_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit shows the delete icon, including one that empties the field.
                search_del_iv.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void bindListener() {
        rl_search_title_right.setOnClickListener(this);
        search_history_clear_tv.setOnClickListener(this);
        search_menu_edit.setOnEditorActionListener(this);
        search_del_iv.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void getBundle() {
    }

    @Override
    public int getActivityLayout() {
        return R.layout.search_menu_activity01;
    }

    /**
     * 搜索
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the Integer index set in updateHotUI; it is turned into a string and
            // parsed back to an int.
            int tag = Integer.parseInt(String.valueOf(v.getTag()));
            SearchHotKeywordItem item = searchHotKeyList.get(tag);
            // Passes false, so tapping a hot keyword does not add it to the recent history.
            jumpSearchResult(searchPosition, item.getName(), false);
        }
    };

    /**
     * 最近搜索
     */
    View.OnClickListener latelyClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int tag = Integer.parseInt(String.valueOf(v.getTag()));
            Gson gson = new Gson();
            String keyWordJson = SharedPreferencesUtil.getSharedPreferences(mContext, "sp_search_hot_keyword", null);
            List<String> list = (List<String>) gson.fromJson(keyWordJson, new TypeToken<List<String>>() {
            }.getType());
            // Also passes false, so picking a recent keyword leaves the stored order unchanged.
            jumpSearchResult(searchPosition, list.get(tag), false);
        }
    };

    public void jumpSearchResult(int _searchPosition, String _searchKey, boolean isLayely) {
        // isLayely is true only when the keyword was typed and submitted, so only those searches
        // are persisted.
        if (isLayely) {
            layelyDataSave(_searchKey);
        }
        Intent intent = new Intent(SearchMenuActivity.this, HomeSearchActivity.class);
        intent.putExtra("type", _searchPosition);
        intent.putExtra("keyword", _searchKey);
        intent.putExtra("title", nameArray[_searchPosition]);
        startActivity(intent);
    }

    /**
     * 处理搜索点击事件
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean bl = false;
        // Only the keyboard's search action is consumed (returning true); any other action returns
        // false and gets default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            bl = true;
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) search_menu_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // Input is trimmed first, so text made only of spaces counts as empty and shows a
            // prompt instead of searching.
            String searchKey = search_menu_edit.getText().toString().trim();
            if (StringUtil.isEmpty(searchKey)) {
                showToast("请输入搜索关键字");
            } else {
                // The field is cleared and loses focus before navigating, so it is empty when the
                // user comes back.
                search_menu_edit.setText("");
                search_menu_edit.clearFocus();
                jumpSearchResult(searchPosition, searchKey, true);
            }
        }
        return bl;
    }

}
