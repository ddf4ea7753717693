/*
 * Shows the live message list for one topic and sends text and pictures to it through an IPlayer.
 * onCreate makes this activity the player's connect and topic listener, then runs doGalnefenMsg to
 * set up and join the topic. Incoming batches arrive in onTopicNewMsgArrived, are de-duplicated by
 * createTime and inserted into the MessageAdapter. Only one send runs at a time, guarded by the
 * loading flag: text goes out through submitRequest, and pictures queued by the parent class go
 * out one at a time, with onUpload and onFinish starting each next step. onDestroy detaches the
 * listeners and unfollows the topic.
 */
package com.syvafen.znj.ui.broadcast.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnefen.media.IPlayer;
import com.galnefen.media.entity.CallerInfo;
import com.galnefen.media.entity.MessageInfo;
import com.galnefen.media.listener.ImplGalnefenConnectListener;
import com.galnefen.media.ui.OnPlayerCallViewControllerListener;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.broadcast.GalnefenVideoManager;
import com.syvafen.znj.ui.broadcast.adapter.MessageAdapter;
import com.syvafen.znj.ui.broadcast.entity.GbVideoLiveInfo;
import com.syvafen.znj.ui.filter.FilteredResult;
import com.syvafen.znj.ui.filter.WordFilterUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.view.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MessageActivity extends PickImageAndEmojiActivity implements IPlayer.OnTopicListener {
    private static final boolean DEBUG = true;
    protected GalnefenVideoManager mGalnefenVideoManager;
    private MessageAdapter mAdapter;
    private View mEmptyView;
    private LinearLayoutManager layoutManager;
    private PullToRefreshRecyclerView mPullRecyclerViewLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mNewMsgContainer;
    private ImplGalnefenConnectListener mCallback;
    private IPlayer mIPlayer;
    protected GbVideoLiveInfo videoLiveInfo;
    /**
     * Action of the broadcast that makes this activity re-attach its connect listener to the
     * player.
     */
    public static final String ACTION = "com.syvafen.znj.galnefen.relogin";
    /**
     * Holds the createTime values already shown, used as a set with unused values to drop repeated
     * messages; it is cleared on topic login and in onDestroy.
     */
    Map<Long, String> hashMap = new HashMap<>();
    /**
     * True while a text or picture send is in progress; while it is set, a new send is not
     * started.
     */
    private boolean loading;
    /**
     * Marks that the current send is text, so onFinish clears the input box only after a text
     * send.
     */
    private boolean sendingTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGalnefenVideoManager=GalnefenVideoManager.getInstance();
        mIPlayer=IPlayer.getInstance(getApplicationContext());
        // On a topic login both the list and the seen-createTime map are emptied, so messages
        // delivered after the login are not dropped as repeats of earlier ones.
        mCallback = new ImplGalnefenConnectListener(this) {

            @Override
            public void onloginTopic(int status) {
                super.onloginTopic(status);
                mAdapter.clear();
                hashMap.clear();
            }
        };
        // Listeners are attached before doGalnefenMsg so callbacks triggered by its calls reach this
        // activity.
        mIPlayer.setOnGalnefenConnListener(mCallback);
        mIPlayer.setTopicListener(this);
        registerReloginGalnefenReceiver();
        doGalnefenMsg();
    }

    /**
     * Pushes the callee number, interact mode, caller info and topic id into the player before any
     * connect step. It then initialises messaging only when the player is idle, retries the topic
     * login if the last one failed, and follows the topic when the status is 3 or higher or below
     * -3.
     */
    protected void doGalnefenMsg() {
        CallerInfo caller=mGalnefenVideoManager.getCallerInfo();
        mIPlayer.setCalleeAndCallMode(getNumber(), getInteract());
        mIPlayer.setGalnefenUserInfo(caller);
        mIPlayer.setTopicId(getTopicId());
        if (mIPlayer.getConnectStatus() == IPlayer.CONNECT_STATUS_IDLE) {
            mIPlayer.initMsg();
        }
        int status=mIPlayer.getStatus();
        if(status ==OnPlayerCallViewControllerListener.LOGIN_TOPIC_FAIL) {
            mIPlayer.loginTopic();
        }
        if(status>=3||status<-3){
            mIPlayer.followTopic();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdapter.updateSendUid();
    }

    @Override
    public void initViews() {
        super.initViews();

        mNewMsgContainer = (LinearLayout) findViewById(R.id.live_detail_new_msg_container);
        mPullRecyclerViewLayout = (PullToRefreshRecyclerView) findViewById(R.id.live_detail_pull_refresh_layout);
        mRecyclerView = mPullRecyclerViewLayout.getRefreshableView();
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mEmptyView = findViewById(R.id.rel_empty);
        ((TextView) mEmptyView.findViewById(R.id.empty_tv)).setText(R.string.broadcast_video_live_msg_no_data);

        // Hides the new-message banner once scrolling stops with position 0 as the first visible
        // item, which is where new messages are placed.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int pos = layoutManager.findFirstVisibleItemPosition();
                    if (pos == 0) {
                        mNewMsgContainer.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    @Override
    public void initAdapter() {
        if (mAdapter == null) {
            mAdapter = new MessageAdapter(this);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void getBundle() {

    }

    @Override
    public void bindListener() {
        super.bindListener();
        mNewMsgContainer.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Tapping the banner refreshes the whole list and jumps to position 0.
            case R.id.live_detail_new_msg_container:
                mNewMsgContainer.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
                scrollToFirstPosition();
                break;
            case R.id.live_detail_send:
                sendTxtMsg();
                break;

            default:
                break;
        }
    }

    private void sendTxtMsg() {
        // Sends only when the user is logged in and the text has no sensitive words. The trimmed
        // text must be non-empty and at most 500 characters: 500 passes, 501 shows the over-length
        // toast. If a send is already running, the tap is ignored without a message.
        if (checkLogin() && !checkSensitiveWord()) {
            String content = getInputContent().getText().toString().trim();
            if (StringUtil.isEmpty(content)) {
                showToast(R.string.broadcast_video_live_msg_content_is_empty);
                return;
            } else if (content.length() > 500) {
                showToast(R.string.broadcast_video_live_msg_content_is_over_length);
                return;
            }
            if (!isLoading()) {
                setLoading(true);
                sendingTxt = true;
                submitRequest();
            }
        }

    }

    public void submitRequest(){
        // Re-reads and trims the input box instead of taking the text already checked, so it sends
        // whatever the box holds at this moment.
        mIPlayer.submitTxtRequest(getInputContent().getText().toString().trim(), getTopicId());
    }
    /**
     * 检查敏感词
     */
    private boolean checkSensitiveWord() {
        // Returns true, after showing a toast, when the filter reports any bad word in the trimmed
        // input; empty input counts as having none.
        String content = getInputContent().getText().toString().trim();
        if (!StringUtil.isEmpty(content)) {
            WordFilterUtil filterUtil = new WordFilterUtil();
            FilteredResult filteredResult = WordFilterUtil.filterText(content, '*');
            if (filteredResult.getBadWords().length() > 0) {
                showToast(R.string.broadcast_video_live_sensitive_word);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void uploadImages() {
        // Ignored while another send is running. Otherwise it locks sending, disables the picker
        // and shows a progress dialog until onFinish or onUpload finds the queue empty.
        if (!isLoading()) {
            setLoading(true);
            getPickImage().setClickable(false);
            ProgressUtil.showProgressDialog(this, getString(R.string.broadcast_video_live_msg_sending));
            //发送图片
            uploadPic();
        }
    }

    /**
     * 上传一张图片
     */
    private void uploadPic() {
        // Uploads the head of the queue and removes it at once, so the list only holds images not
        // yet started. With 3 queued, one goes out and 2 remain for onFinish or onUpload to
        // continue with; an empty queue does nothing.
        List<String> mUploadImgsPath = getUploadPicsPath();
        if (!mUploadImgsPath.isEmpty()) {
            mIPlayer.uploadPicture(mUploadImgsPath.get(0));
            removePicPth();
        }
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_video_live_detail;
    }

    @Override
    public void onTopicNewMsgArrived(List<MessageInfo> results) {
        if (isDebug()) {
            Log.d("<<IM>", "MessageActivity onTopicNewMsgArrived(List<MessageInfo> list)" + results.toString());
        }
        List<MessageInfo> newList = new ArrayList<>();
        for (MessageInfo msg : results) {
            // Messages are keyed by createTime alone, so two messages with the same createTime
            // count as one and only the first is kept.
            if (!hashMap.containsKey(msg.getCreateTime())) {
                newList.add(msg);
                hashMap.put(msg.getCreateTime(), "");
            }
        }
        if (newList.size() > 1) {
            Collections.sort(newList);
        }
        if (!newList.isEmpty()) {
            int index = calculIndex(newList);
            mEmptyView.setVisibility(View.GONE);
            mAdapter.appendAll(index, newList);
            // The first fully visible position is above 0 when the user has scrolled away from
            // position 0; then the banner is shown instead of jumping. It is -1 when no item is
            // fully visible, and that case also jumps to position 0.
            int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
            boolean isFirst = pos > 0;
            mNewMsgContainer.setVisibility(isFirst ? View.VISIBLE : View.GONE);
            /**已经到底部位置才刷新*/
            if (!isFirst) {
                scrollToFirstPosition();
            }
        }
    }

    /**
     * Picks where a batch is inserted. An empty list gives 0; otherwise the first new message's
     * createTime is compared with that of the adapter's last item. Example: with 3 items and a
     * last item at time 100, a batch starting at 120 goes to index 0, while one starting at 80
     * goes to index 3, the end.
     */
    private int calculIndex(List<MessageInfo> newList) {
        int index = 0;
        if (mAdapter.getItemCount() != 0) {
            long firstTime = newList.get(0).getCreateTime();
            long lastTime = mAdapter.getItem(mAdapter.getItemCount() - 1).getCreateTime();
            index = firstTime >= lastTime ? 0 : mAdapter.getItemCount();
        }
        return index;
    }

    @Override
    public void onFinish(MessageInfo msg) {
        // Handles the result of a text or picture send. A non-null message is added at position 0
        // and scrolled into view, while null shows the send-error toast.
        if (msg != null) {
            if (sendingTxt) {
                getInputContent().setText("");
            }
            mEmptyView.setVisibility(View.GONE);
            mAdapter.add(0, msg);
            /**将发送消息显示在列表末尾*/
            scrollToFirstPosition();
        } else {
            showToast(R.string.broadcast_video_live_msg_send_error);
        }
        // Reset before the queue check, so a following picture upload is not treated as text.
        sendingTxt = false;
        /**判断是否发送完毕*/
        if (getUploadPicsPath().size() == 0) {
            setLoading(false);
            getPickImage().setClickable(true);
            hideLoading();
        } else {
            /**发送未发送的图片*/
            uploadPic();
        }
    }

    @Override
    public void onUpload(String photoId) {
        // A non-null photoId means the file uploaded, so the picture is submitted to the topic. A
        // null id counts as failure: the next queued image is tried, or sending is unlocked when
        // none are left, and the error toast is shown either way.
        if (photoId != null) {
            mIPlayer.submitPicRequest(photoId, getTopicId());
        } else {
            if (getUploadPicsPath().size() == 0) {
                setLoading(false);
                getPickImage().setClickable(true);
                hideLoading();
            } else {
                uploadPic();
            }
            showToast(R.string.broadcast_video_live_msg_send_error);
        }

    }

    @Override
    protected void scrollToFirstPosition() {
        mRecyclerView.scrollToPosition(0);
    }

    protected String getTopicId() {
        // Without videoLiveInfo these getters fall back to an empty topic id and number and an
        // interact value of 2.
        return videoLiveInfo != null ? videoLiveInfo.getTopicId() : "";
    }

    protected int getInteract() {
        return videoLiveInfo != null ? videoLiveInfo.getInteract() : 2;
    }

    protected String getNumber() {
        return videoLiveInfo != null ? videoLiveInfo.getNumber() : "";
    }

    protected void setLoading(boolean loading) {
        this.loading = loading;
    }

    protected boolean isLoading() {
        return loading;
    }
    private static final int NOT_LOGIN = 1;
    /**
     * Re-attaches mCallback as the player's connect listener whenever the relogin action is
     * broadcast.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isDebug()) {
                Log.d("<<IM>>", "MessageActivity receiver setOnGalnefenConnlistener");
            }
            mIPlayer.setOnGalnefenConnListener(mCallback);
        }
    };

    private void registerReloginGalnefenReceiver() {
        // Registered once in onCreate and unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter(ACTION);
        registerReceiver(receiver, intentFilter);
    }


    private boolean isDebug() {
        return DEBUG;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        hashMap.clear();
        // Listeners are cleared so the player stops calling back into this destroyed activity; the
        // topic is unfollowed only if following had succeeded.
        mIPlayer.setOnGalnefenConnListener(null);
        mIPlayer.setTopicListener(null);
        if (mIPlayer.getStatus()==OnPlayerCallViewControllerListener.FOLLOW_TOPIC_SUCCESS)
            mIPlayer.unFollowTopic();
    }

}
