/*
 * Shows a paged list of comments and lets a logged-in user post a comment or a reply. The ttype
 * value from the intent picks one of two endpoint sets: "news" uses the commentApp paths and sends
 * itemid, and any other value uses the tcomment paths. The page counter is shared by the pull
 * listeners, the list handler and the send handler. Pull-down resets it to 1, pull-up raises it,
 * and a failed load rolls it back through repairPage. A successful post resets to page 1 and
 * reloads the list, which replaces rather than appends.
 */
package com.syvafen.znj.ui.comment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CommentItem;
import com.syvafen.znj.logic.model.response.CommentResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.adapter.CommentListAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommentListActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView mPullToRefreshListView = null;
    private ListView mListView = null;
    private CommentListAdapter adapter = null;

    private TextView mNewsAuthorView;
    private TextView mNewsTimeView;
    private TextView mNewsTitleView;

    private String newsTime = "";
    private String newsTitle = "";
    private String author = "";
    private String itemid = "";
    private String ttype = "";

    /**
     * Page numbers start at 1. ppp is the page size sent with every list request, so page 2 asks
     * for items 11 to 20.
     */
    private int page = 1;
    private int ppp = 10;

    /**
     * Holds everything shown so far: the first page replaces it, and each later page is appended
     * to it.
     */
    private ArrayList<CommentItem> commentItems = new ArrayList<CommentItem>();

    private NetHandler commentListHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // Runs before NetHandler's own dispatch, so the refresh indicator stops on success,
            // failure, timeout and network errors alike.
            mPullToRefreshListView.onRefreshComplete();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            CommentResp resp = (CommentResp) msg.obj;
            // A null list is treated as empty, so page 1 empties the display and a later page adds
            // nothing.
            ArrayList<CommentItem> items = resp.getData().getList();
            if (items == null) {
                items = new ArrayList<CommentItem>();
            }
            if (page == 1) {
                // The old list is emptied and then replaced by the response's list object, so the
                // adapter is handed the new reference just below.
                commentItems.clear();
                commentItems = items;
            } else if (page > 1) {
                commentItems.addAll(items);
            }
            adapter.setList(commentItems);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            // Rebinds the list already shown, so earlier pages stay visible after a failed load.
            adapter.setList(commentItems);
            adapter.notifyDataSetChanged();
            repairPage();
            showToast(errMsg);
        }

        @Override
        public void netTimeout() {
            super.netTimeout();
            repairPage();
        }

        @Override
        public void networkErr() {
            super.networkErr();
            repairPage();
        }

        @Override
        public void otherErr() {
            super.otherErr();
            repairPage();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ttype is tested after super.onCreate returns, so it must already hold the intent value
        // read by getBundle for the news endpoint to be chosen.
        if("news".equals(ttype)){
            newsCommentListRequest();
        }else {
            commentListRequest();
        }
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, mContext.getString(R.string.comment_more), null, false, true);

        mNewsAuthorView = (TextView) findViewById(R.id.news_author);
        mNewsTimeView = (TextView) findViewById(R.id.news_time);
        mNewsTitleView = (TextView) findViewById(R.id.news_title);

        mNewsAuthorView.setText(author);
        mNewsTimeView.setText(newsTime);
        mNewsTitleView.setText(newsTitle);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.event_comment_listview);
        mListView = mPullToRefreshListView.getRefreshableView();

        sendCommentLayout = (LinearLayout) findViewById(R.id.send_comment_layout);
        sendCommentEditText = (EditText) findViewById(R.id.send_comment_edittext);
        sendCommentButton = (Button) findViewById(R.id.send_comment_button);

        mRootView = (LinearLayout)findViewById(R.id.lhyz_shop_comments_layout);

        sendCommentPeopleLayout = (LinearLayout) findViewById(R.id.send_comment_people_layout);
        sendCommentPeopleEditText = (EditText) findViewById(R.id.send_comment_people_edittext);
        sendCommentPeopleButton = (Button) findViewById(R.id.send_comment_people_button);
    }

    @Override
    public void bindListener() {
        sendCommentButton.setOnClickListener(this);
        sendCommentPeopleButton.setOnClickListener(this);
        editTextListener();
        mRootViewListener();

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh always restarts from the first page, and onSuccess then replaces the
                // whole list.
                page = 1;
                if("news".equals(ttype)){
                    newsCommentListRequest();
                }else {
                    commentListRequest();
                }
            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The counter is raised before the request. If the load fails, repairPage lowers
                // it again, so the next pull asks for the same page.
                page++;
                if("news".equals(ttype)){
                    newsCommentListRequest();
                }else {
                    commentListRequest();
                }
            }
        });
    }

    @Override
    public int getActivityLayout() {
        return R.layout.comment_list_activity;
    }

    @Override
    public void initAdapter() {
        adapter = new CommentListAdapter(this, new CommentListAdapter.ReplyComment() {

            @Override
            public void reply(CommentItem commentItem) {
                replyClick(commentItem);
            }
        });
        mListView.setAdapter(adapter);
        // Binds the current list, empty until the first response arrives, so the adapter has data
        // before any request finishes.
        setAdapter();
    }

    public void setAdapter() {
        adapter.setList(commentItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getBundle() {
        // getStringExtra gives null for a missing extra and overwrites the "" defaults. A null
        // ttype fails the "news" test and takes the tcomment path.
        ttype = getIntent().getStringExtra("ttype");
        newsTime = getIntent().getStringExtra("news_time");
        newsTitle = getIntent().getStringExtra("news_title");
        author = getIntent().getStringExtra("author");
        itemid = getIntent().getStringExtra("itemid");
    }

    private void commentListRequest() {
        // The tcomment list request sends no itemid, only ttype and the paging values.
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("ttype", ttype);
        reqMap.put("page", page);
        reqMap.put("ppp", ppp);

        HttpRequestUtil.sendHttpPostRequest(this, "tcomment/commentlist", reqMap, CommentResp.class, commentListHandler);
    }

    private void newsCommentListRequest() {
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("itemid", itemid);
        reqMap.put("ttype", ttype);
        reqMap.put("page", page);
        reqMap.put("ppp", ppp);

        HttpRequestUtil.sendHttpPostRequest(this, "commentApp/getCommentList", reqMap, CommentResp.class, commentListHandler);
    }

    /**
     * Undoes a pull-up after a failed load: page 3 failing goes back to 2. The counter is never
     * left below 1.
     */
    private void repairPage() {
        if (page > 1) {
            page--;
        }
        if (page < 1) {
            page = 1;
        }
    }

    @Override
    public void onClick(View v) {
        // Nothing is read or sent unless LoginUtil.isLogin reports a logged-in user.
        if (!LoginUtil.isLogin(mContext, true))
            return;
        String commentContent = "";
        switch (v.getId()) {
            case R.id.send_comment_people_button:
                commentContent = sendCommentPeopleEditText.getText().toString().trim();
                break;
            case R.id.send_comment_button:
                // The main send button clears replyId, so its text goes out as a top-level
                // comment. The people button keeps whatever replyId is currently set.
                replyId = "";
                commentContent = sendCommentEditText.getText().toString().trim();
                break;
            default:
                break;
        }
        // The text is trimmed first, so whitespace-only input also gets the prompt. A click from
        // any other view leaves the content empty and ends here too.
        if (StringUtil.isEmpty(commentContent)) {
            showToast("请输入评论内容");
        } else {
            hideSoftInputFromWindow(sendCommentEditText);
            // The news path sends itemid and uid but no replyId, so replies are only sent on the
            // tcomment path.
            if ("news".equals(ttype)) {
                sendNewsCommentRequest(commentContent);
            } else {
                sendCommentRequest(commentContent, replyId);
            }

        }
    }

    private void sendCommentRequest(String content, String replyId) {
        ProgressUtil.showProgressDialog(this, "正在发表回复...");

        // Starts from the login parameters returned by LoginUtil, and the comment fields are added
        // to that map.
        Map<String, Object> reqMap = LoginUtil.getCheckLoginParams();
        reqMap.put("content", content);
        reqMap.put("ttype", ttype);
        // to_commid is sent only when there is a reply target, so an empty replyId posts a plain
        // comment.
        if (!StringUtil.isEmpty(replyId)) {
            reqMap.put("to_commid", replyId);
        }
        HttpRequestUtil.sendHttpPostRequest(this, "tcomment/comment", reqMap, CommonResp.class, sendCommentHandler);
    }

    private void sendNewsCommentRequest(String content) {
        ProgressUtil.showProgressDialog(this, "正在发表评论...");

        Map<String, Object> reqMap = LoginUtil.getCheckLoginParams();
        reqMap.put("content", content);
        reqMap.put("itemid", itemid);
        reqMap.put("ttype", ttype);
        reqMap.put("uid", ZNJApplication.getInstance().uid);
        HttpRequestUtil.sendHttpPostRequest(this, "commentApp/addComment", reqMap, CommonResp.class, sendCommentHandler);
    }

    private NetHandler sendCommentHandler = new NetHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            // Dismissed before NetHandler dispatches, so the progress dialog closes whatever the
            // outcome.
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            showToast("评论成功");
            reSetEditText();
            // Reloads from the first page so the new comment shows. Since page 1 replaces the
            // list, older pages loaded earlier are dropped.
            page = 1;
            if("news".equals(ttype)){
                newsCommentListRequest();
            }else {
                commentListRequest();
            }

        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            // On failure the input is not reset, because reSetEditText runs only on success, so
            // the text can be sent again.
            showToast(errMsg);
        }
    };
}
