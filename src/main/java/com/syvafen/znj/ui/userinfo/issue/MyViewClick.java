/*
 * Confirms and deletes one of the user's replies from a popup menu. The popup's middle button
 * opens a delete-confirmation dialog. Confirming it closes the dialog and posts the stored
 * parameters to the stored url through ForumRequest, with a progress dialog shown while the call
 * runs. On success the caller's HandlerSuccess receives the position given at construction, so it
 * can drop that row.
 */
package com.syvafen.znj.ui.userinfo.issue;

import android.content.Context;
import android.view.View;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.request.sub.ForumRequest;
import com.syvafen.znj.service.delivery.JsonCallback;
import com.syvafen.znj.ui.broadcast.GbForumHandlerUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.GbSinglePopupWindow;
import com.syvafen.znj.widget.NoticeCancleAndOKDialog;

import java.util.HashMap;

public class MyViewClick implements GbSinglePopupWindow.onViewClickListener {
    private int position;
    private Context mContext;
    /**
     * Passed unchanged to deleteMyReply, while url chooses the endpoint the delete goes to.
     */
    private HashMap<String, Object> maps;
    private String url;
    private ForumRequest forumRequest;
    private HandlerSuccess handlerSuccess;
    /**
     * Kept in a field so the confirm listener, created before toRealDelete returns the dialog, can
     * dismiss it when clicked.
     */
    private NoticeCancleAndOKDialog dialog;

    public MyViewClick(Context mContext, int position, HashMap<String, Object> maps, String url, HandlerSuccess handlerSuccess) {
        this.mContext = mContext;
        this.position = position;
        this.maps = maps;
        this.url = url;
        this.handlerSuccess = handlerSuccess;
        forumRequest = new ForumRequest();
    }

    /**
     * Told which position was deleted, and only after the server reply reaches onSuccess.
     */
    public interface HandlerSuccess {
        public void success(int position);
    }

    @Override
    public void onMiddleClick() {
        dialog = new GbForumHandlerUtil(mContext).toRealDelete("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                sendDeleteReplyRequest(maps, position);
            }
        });
    }

    @Override
    public void dismiss() {
    }

    private void sendDeleteReplyRequest(HashMap<String, Object> maps, final int position) {
        ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading), false);
        forumRequest.deleteMyReply(maps, url, new JsonCallback() {
            @Override
            protected void onSuccess(Object obj) {
                super.onSuccess(obj);
                // handlerSuccess may be null; the delete still runs but no caller is told.
                if (handlerSuccess != null)
                    handlerSuccess.success(position);
            }

            @Override
            protected void onError(int type, String msg) {
                super.onError(type, msg);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                ProgressUtil.dismissProgressDialog();
            }
        });
    }
}
