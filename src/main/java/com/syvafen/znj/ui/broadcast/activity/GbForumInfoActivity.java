/*
 * Shows a station's image, name and subject, which arrive as intent extras, and draws the image
 * twice: once through the application's circle display options and once as a blurred full
 * background. getBundle fills the three string fields that initViews puts on screen, so it must
 * run before initViews. The close button only finishes the activity.
 */
package com.syvafen.znj.ui.broadcast.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.ImageUtil;

/**
 * 电台简介
 */
public class GbForumInfoActivity extends BaseActivity {
    private ImageView ivImg, forum_info_ll_iv;
    private String imgUrl, name, subject;
    private TextView tvName, tvSubject;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_gb_forum_info;
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void getBundle() {
        Intent intent = getIntent();
        // If there is no intent, all three fields stay null, and the image loads and text views
        // get null.
        if (intent != null) {
            imgUrl = getIntent().getStringExtra("imgUrl");
            name = getIntent().getStringExtra("name");
            subject = getIntent().getStringExtra("subject");
        }
    }

    @Override
    public void initViews() {
        forum_info_ll_iv = (ImageView) findViewById(R.id.forum_info_ll_iv);
        ivImg = (ImageView) findViewById(R.id.iv_icon);
        tvName = (TextView) findViewById(R.id.forum_name);
        tvSubject = (TextView) findViewById(R.id.forum_subject);
        imageLoader.displayImage(imgUrl , ivImg , ZNJApplication.getInstance().optionsCircle);
        // The same URL is loaded a second time with no display options. The listener then replaces
        // the loaded bitmap in this view with the blurred drawable that ImageUtil.BoxBlurFilter
        // returns.
        imageLoader.displayImage(imgUrl , forum_info_ll_iv ,new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view,
                    Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // background shows a blurred copy of the image
                forum_info_ll_iv.setImageDrawable(ImageUtil.BoxBlurFilter(loadedImage));
            }
        });
        tvName.setText(name);
        tvSubject.setText(subject);
    }

    @Override
    public void bindListener() {
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
