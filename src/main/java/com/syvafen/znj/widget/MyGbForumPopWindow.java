/*
 * Builds a forum action popup with up to three slots (reply, delete, report). The slots shown
 * depend on whether the user is an admin, on the post type (1 main post, 2 reply) and on the floor
 * level. initViews builds a list of labels from those three values, and handler arranges the slots
 * by how many labels there are. A tap passes the tapped slot's label text to the callback set
 * through setCallBack, and then the popup closes.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.broadcast.OnViewClickListener;

import java.util.ArrayList;

/**
 * 公共论坛PopupWindow 左中右均可显示 根据选项数量调整显示方式
 */
public class MyGbForumPopWindow extends MyPopupWindow implements View.OnClickListener{
    private TextView tvleft,tvCenter,tvRight;
    private LinearLayout linear1,linear2,linear3;
    private OnViewClickListener callback;
    private boolean isAdmin;
    private int type;
    private int level;
    private ImageView ivleft,ivCenter,ivRight;

    /**
     * level, isAdmin and type are stored before initViews, because initViews reads them to choose
     * the labels.
     */
    public MyGbForumPopWindow(Context mContext,int level,boolean isAdmin, int type) {
        super(mContext, R.layout.layout_gb_popupwindow);
        this.level = level;
        this.isAdmin = isAdmin;
        this.type = type;
        initPopupWindowWrap();
        initViews();
        bindLisener();
    }

    @Override
    public void initViews() {
        linear1 = (LinearLayout) view.findViewById(R.id.linear1);
        linear2 = (LinearLayout) view.findViewById(R.id.linear2);
        linear3 = (LinearLayout) view.findViewById(R.id.linear3);
        tvleft = (TextView) view.findViewById(R.id.tv_popwindow_one);
        tvCenter = (TextView) view.findViewById(R.id.tv_popwindow_two);
        tvRight = (TextView) view.findViewById(R.id.tv_popwindow_three);
        ivleft = (ImageView) view.findViewById(R.id.img1);
        ivCenter = (ImageView) view.findViewById(R.id.img2);
        ivRight = (ImageView) view.findViewById(R.id.img3);
        
        // Possible results: admin, type 1, level 1 gives three labels. Admin, type 1, level 2 or
        // admin, type 2 gives "删除","举报". User, type 1, level 1 gives "回复","举报". The other user
        // cases give only "举报". A type or level outside these values leaves the list empty.
        ArrayList<String> strList = new ArrayList<String>();
        if (isAdmin) {//管理员权限
            if (type == 1) {//主贴
                if (level == 1) {//第一楼
                    strList.add("回复");
                    strList.add("删除");
                    strList.add("举报");
                }else if (level == 2) {//非第一楼
                    strList.add("删除");
                    strList.add("举报");
                }
            }else if (type == 2) {//回复
                strList.add("删除");
                strList.add("举报");
            }
        }else {//用户
            if (type == 1) {//主贴
                if (level == 1) {//第一楼
                    strList.add("回复");
                    strList.add("举报");
                }else if (level == 2) {//非第一楼
                    strList.add("举报");
                }
            }else if (type == 2) {//回复
                strList.add("举报");
            }
        }
        handler(strList);
    }

    /**
     * 根据选中的数量按钮显示方式不同
     * @param strList
     */
    private void handler(ArrayList<String> strList) {
        int size = strList.size();
        // Every one-item list built by initViews holds only "举报", so the centre slot is filled
        // with the report icon and text without reading the list.
        if (size == 1) {
            linear1.setVisibility(View.GONE);
            linear2.setVisibility(View.VISIBLE);
            linear3.setVisibility(View.GONE);
            linear2.setBackgroundResource(R.drawable.gb_topic_btn_single);
            ivCenter.setImageResource(R.drawable.icon_popwindow_warn);
            tvCenter.setText("举报");
        }else if (size == 2) {
            linear1.setVisibility(View.VISIBLE);
            linear3.setVisibility(View.VISIBLE);
            linear2.setVisibility(View.GONE);
            ivRight.setImageResource(R.drawable.icon_popwindow_warn);
            tvRight.setText("举报");
            // In two-item lists, "举报" is always second, so the right slot is fixed. The first
            // entry ("删除" or "回复") picks the left icon. For example, an admin on a reply gets a
            // delete icon on the left and report on the right.
            String string = strList.get(0);
            if (string.equals("删除")) {
                ivleft.setImageResource(R.drawable.icon_popwindow_delete);
            }else if (string.equals("回复")) {
                ivleft.setImageResource(R.drawable.icon_popwindow_reply);
            }
            tvleft.setText(string);
        }else if (size == 3) {
            linear1.setVisibility(View.VISIBLE);
            linear2.setVisibility(View.VISIBLE);
            linear3.setVisibility(View.VISIBLE);
            ivleft.setImageResource(R.drawable.icon_popwindow_reply);
            ivCenter.setImageResource(R.drawable.icon_popwindow_delete);
            ivRight.setImageResource(R.drawable.icon_popwindow_warn);
            tvleft.setText("回复");
            tvCenter.setText("删除");
            tvRight.setText("举报");
        }
    }

    /**
     * Can be set any time after construction. Until it is set, taps only close the popup.
     */
    public void setCallBack(OnViewClickListener lisetner){
        this.callback = lisetner;
    }
    @Override
    public void bindLisener() {
        tvleft.setOnClickListener(this);
        tvCenter.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays empty if the click came from a view id not listed below.
        String str = "";
        switch (v.getId()) {
        case R.id.tv_popwindow_one:
            str = tvleft.getText().toString();
            break;
        case R.id.tv_popwindow_two:
            str = tvCenter.getText().toString();
            break;
        case R.id.tv_popwindow_three:
            str = tvRight.getText().toString();
            break;
        }
        if (callback != null) {
            callback.OnPopItemClick(str);
        }
        dismiss();
    }

}
