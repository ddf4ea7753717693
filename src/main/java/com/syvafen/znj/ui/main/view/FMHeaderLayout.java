/*
 * Assembles a broadcast header from an ad container, a "more" view and three FMHeaderItemLayout
 * sections: radio stations, picked content and TV programs. The constructors only read the screen
 * width and the spacing values. onFinishInflate runs when the view is inflated from XML; it binds
 * the children and gives each section its grid settings. After that, showContent takes an FMHeader
 * and fills every part. For each section, a null or empty list hides it; otherwise its grid is
 * rebuilt. Clicks open GbAllFmListActivity or pass the item to CommonAdUtil.showInfo.
 */
package com.syvafen.znj.ui.main.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.broadcast.activity.GbAllFmListActivity;
import com.syvafen.znj.ui.broadcast.entity.GbFmItem;
import com.syvafen.znj.ui.broadcast.entity.GbForumAdItem;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.ui.main.entity.FMHeader;
import com.syvafen.znj.ui.main.entity.FMItemParam;
import com.syvafen.znj.widget.forumdetail.AdFrameLayout;
import com.syvafen.znj.widget.hvpview.Utils;

import java.util.List;

/**
 * fm头部布局view
 */
public class FMHeaderLayout extends LinearLayout {

    /**
     * Passed as the ratio for the radio grid only; the other two sections pass -1.
     */
    private final int RATIO = 1;
    private final int DEFAULT_COLUMNS = 4; //默认4列显示
    private final int RECOMMEND_COLUMNS = 3; //默认3列显示推荐评论和电视节目

    private FMHeaderItemLayout mRadioLayout;
    private FMHeaderItemLayout mPickOutLayout;
    private FMHeaderItemLayout mTvPrograms;
    private LayoutInflater mLayoutInflater;
    private View mMore;
    private AdFrameLayout mAdContainer;

    /**
     * These are final and set in the two-argument constructor. The one-argument constructor chains
     * to it, so every instance has them before inflation finishes.
     */
    private final int screenW;
    private final int SPACING_FIVE;
    private final int SPACING_TEN;

    public FMHeaderLayout(Context context) {
        this(context, null);
    }

    public FMHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutInflater = LayoutInflater.from(context);
        // This is the width of the whole display in pixels, not of this view, so the cell sizes
        // below follow the screen.
        screenW = context.getResources().getDisplayMetrics().widthPixels;
        SPACING_FIVE = Utils.dp2px(context, 5);
        SPACING_TEN = Utils.dp2px(context, 10);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initView must run before setUpView, because setUpView calls into the sections that
        // initView looks up.
        initView();
        setUpView();
    }

    private void initView()
    {
        mRadioLayout = (FMHeaderItemLayout)findViewById(R.id.fm_header_radio_layout);
        mPickOutLayout = (FMHeaderItemLayout)findViewById(R.id.fm_header_pick_out_layout);
        mTvPrograms = (FMHeaderItemLayout)findViewById(R.id.fm_header_tv_programs);
        mAdContainer = (AdFrameLayout)findViewById(R.id.ad_container);
        mMore = findViewById(R.id.fm_header_hot_layout);
        mMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Context context = FMHeaderLayout.this.getContext();
				Intent intent = new Intent(context,GbAllFmListActivity.class);
				context.startActivity(intent);
			}
		});
    }

    private void setUpView()
    {
        // The radio grid uses four columns and RATIO. The picked-content and TV grids below use
        // three columns and -1.
        FMItemParam radioParams = new FMItemParam(
                R.string.text_broadcast_string,
                DEFAULT_COLUMNS,
                SPACING_TEN,
                SPACING_FIVE,
                RATIO
        );
        mRadioLayout.setUpView(radioParams);

        FMItemParam pickoutParams = new FMItemParam(
                R.string.broadcast_pick_out_content,
                RECOMMEND_COLUMNS,
                SPACING_FIVE,
                SPACING_FIVE,
                -1
        );
       mPickOutLayout.setUpView(pickoutParams);

        FMItemParam tvParams = new FMItemParam(
                R.string.broadcast_pick_out_tv_programs,
                RECOMMEND_COLUMNS,
                SPACING_FIVE,
                SPACING_FIVE,
                -1
        );

        mTvPrograms.setUpView(tvParams);
    }

    /**
     * fmHeader is read without a null check, so it must not be null. Its lists may be null, which
     * hides the matching section.
     */
    public void showContent(FMHeader fmHeader){
        if (fmHeader.isShowContent()) {
			mMore.setVisibility(View.VISIBLE);
		} else {
			mMore.setVisibility(View.GONE);
		}
        mAdContainer.setAdapter(fmHeader.getAdList(), 0.4263285f);
        showRadioContent(fmHeader.getRadioList());
        showPickOutContent(fmHeader.getPickOutList());
        showTvProgramsContent(fmHeader.getTvProgramList());
    }

    /***
     * 显示电台
     **/
    public void showRadioContent(List<GbFmItem> list) {
        if (list != null && !list.isEmpty()) {
            mRadioLayout.setVisibility(View.VISIBLE);
            // Clearing first makes repeated calls replace the grid's cells instead of adding to
            // them.
            mRadioLayout.removeViews();
            for (final GbFmItem item : list) {
                // The layout is inflated with a null parent, so the root of fragment_ad must
                // itself be an ImageView for this cast to succeed.
                ImageView image = (ImageView) mLayoutInflater.inflate(R.layout.fragment_ad, null);
                // Caps each image at a quarter of the screen width; with screenW 1080 that is 270
                // pixels per side.
                image.setMaxHeight(screenW/4);
                image.setMaxWidth(screenW/4);
                image.setBackgroundResource(R.drawable.shape_border_gold_1);
                image.setPadding(1, 1, 1, 1);
                // ImageLoader loads the logo into this view using the application's newsOptions.
                ImageLoader.getInstance().displayImage(item.getLogo(), image, ZNJApplication.getInstance().newsOptions);
                image.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                    	Context context = FMHeaderLayout.this.getContext();
        				skipToGbForumListActivity(context,item);
                    }
                });
                mRadioLayout.addChilcView(image);
            }
        } else {
        	mRadioLayout.setVisibility(View.GONE);
        }
    }
    
    /** 跳转到电台列表界面 */
	private void skipToGbForumListActivity(Context context, GbFmItem item) {
		Intent intent = new Intent(context, GbAllFmListActivity.class);
		// Carries the station's id as the "fm_id" extra. The "more" click opens the same activity
		// without any extra.
		intent.putExtra("fm_id", item.getFmId());
		context.startActivity(intent);
	}

	/**
     * 显示推荐评论和电视节目
     * @param itemLayout
     * @param list
     */
    private void showCommentContent(FMHeaderItemLayout itemLayout, List<GbForumAdItem> list) {
        // Shared by the picked-content and TV sections. A null or empty list hides the given
        // section; otherwise its grid is cleared and rebuilt with one image-and-title cell per
        // item.
        if (list != null && !list.isEmpty()) {
            itemLayout.setVisibility(View.VISIBLE);
            itemLayout.removeViews();
            for (final GbForumAdItem item : list) {
            	View view= mLayoutInflater.inflate(R.layout.layout_header_module_item_fm, null);
            	 ImageView image = (ImageView)view.findViewById(R.id.header_image);
                 TextView title = (TextView)view.findViewById(R.id.header_text);
                 // Sizes the image before loading, so each cell's image is square at about a third
                 // of the screen width.
                 setLayoutParams(image);
                 // The trailing newline adds an extra line to every title.
                 title.setText(item.getTitle()+"\n");
                ImageLoader.getInstance().displayImage(item.getImgUrl(), image, ZNJApplication.getInstance().newsRoudOptions);
                view.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                    	CommonAdUtil.showInfo(FMHeaderLayout.this.getContext(), item);
                    }
                });
                itemLayout.addChilcView(view);
            }
        } else {
        	itemLayout.setVisibility(View.GONE);
        }
    }

    /***
     * 显示精彩推荐评论
     **/
    public void showPickOutContent(List<GbForumAdItem> list) {
        showCommentContent(mPickOutLayout, list);
    }
    private void setLayoutParams(ImageView image){
    	int spacing = Utils.dp2px(getContext(), 10);
        // Three cells with three gaps: if dp2px returns 30 for 10 and screenW is 1080, width =
        // (1080 - 90) / 3 = 330 pixels for both sides.
        int width = (screenW-spacing*3)/3;
        image.setMaxWidth(width);
        image.setMaxHeight(width);
        //设置高度
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)image.getLayoutParams();
        lp.width = width;
        lp.height = width;
        image.setLayoutParams(lp);
    }

    /***
     * 显示电视节目
     **/
    public void showTvProgramsContent(List<GbForumAdItem> list) {
        showCommentContent(mTvPrograms, list);
    }

}
