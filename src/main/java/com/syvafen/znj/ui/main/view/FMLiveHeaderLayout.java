/*
 * Assembles a live-video header from an ad container, a "more" view and two FMHeaderItemLayout
 * sections: hot live channels and picked content. As in the broadcast header, the constructors
 * only measure the screen and the spacings. onFinishInflate binds the children and configures each
 * grid, and showContent then fills everything from an FMHeader. For each section, a null or empty
 * list hides it; otherwise its grid is cleared and rebuilt. Hot channel cells open
 * VideoLiveAllListActivity with the channel's fm_id, and picked items go to CommonAdUtil.showInfo.
 */
package com.syvafen.znj.ui.main.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.broadcast.activity.VideoLiveAllListActivity;
import com.syvafen.znj.ui.broadcast.entity.GbForumAdItem;
import com.syvafen.znj.ui.broadcast.entity.LiveTypeItem;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.ui.main.entity.FMHeader;
import com.syvafen.znj.ui.main.entity.FMItemParam;
import com.syvafen.znj.widget.forumdetail.AdFrameLayout;
import com.syvafen.znj.widget.hvpview.Utils;
import com.syvafen.znj.widget.view.CircleImageView;

import java.util.List;

/**
 * fm头部布局view
 */
public class FMLiveHeaderLayout extends LinearLayout
{

    private final int RATIO = 1;
    private final int DEFAULT_COLUMNS = 4; //默认4列显示
    private final int RECOMMEND_COLUMNS = 3; //默认3列显示推荐评论和电视节目

    private FMHeaderItemLayout mHotLiveLayout;
    private FMHeaderItemLayout mPickOutLayout;

    private LayoutInflater mLayoutInflater;
    private View mMore;
    private AdFrameLayout mAdContainer;

    private final int screenW;
    private final int SPACING_FIVE;
    private final int SPACING_TEN;
    /**
     * Holds dp2px(context, 10) and is used only for the hot-live grid's settings.
     */
    private final int HOT_SPACING_FIVE;

    public FMLiveHeaderLayout(Context context)
    {
        this(context, null);
    }

    public FMLiveHeaderLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mLayoutInflater = LayoutInflater.from(context);
        // screenW is the display width, so the cell sizes below follow the screen rather than this
        // view's measured width.
        screenW = context.getResources().getDisplayMetrics().widthPixels;
        SPACING_FIVE = Utils.dp2px(context, 5);
        SPACING_TEN = Utils.dp2px(context, 10);
        HOT_SPACING_FIVE= Utils.dp2px(context, 10);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Order matters: setUpView configures the sections that initView looks up.
        initView();
        setUpView();
    }

    private void initView()
    {
        mHotLiveLayout = (FMHeaderItemLayout) findViewById(R.id.fm_header_hotlive_layout);
        mPickOutLayout = (FMHeaderItemLayout) findViewById(R.id.fm_header_pick_out_layout);
        mAdContainer = (AdFrameLayout) findViewById(R.id.ad_container);
        // showContent only switches this view between VISIBLE and GONE.
        mMore = findViewById(R.id.fm_header_hot_layout);

    }

    private void setUpView()
    {
        // The hot grid uses four columns with SPACING_TEN and HOT_SPACING_FIVE. The picked grid
        // uses three columns with SPACING_FIVE for both spacings. Both use -1 as the ratio.
        FMItemParam radioParams = new FMItemParam(
                R.string.broadcast_video_live_hot,
                DEFAULT_COLUMNS,
                SPACING_TEN,
                HOT_SPACING_FIVE,
                -1
        );
        mHotLiveLayout.setUpView(radioParams);

        FMItemParam pickoutParams = new FMItemParam(
                R.string.broadcast_pick_out_content,
                RECOMMEND_COLUMNS,
                SPACING_FIVE,
                SPACING_FIVE,
                -1
        );
        mPickOutLayout.setUpView(pickoutParams);

    }

    public void showContent(FMHeader fmHeader)
    {
        // fmHeader is read directly, so it must not be null. With GONE, the "more" view takes no
        // space in the layout.
        if (fmHeader.isShowContent())
        {
            mMore.setVisibility(View.VISIBLE);
        } else
        {
            mMore.setVisibility(View.GONE);
        }
        mAdContainer.setAdapter(fmHeader.getAdList(), 0.4263285f);
        showHotLiveContent(fmHeader.getLiveHotList());
        showPickOutContent(fmHeader.getPickOutList());
    }

    /***
     * 显示热门直播
     **/
    public void showHotLiveContent(List<LiveTypeItem> list)
    {
        if (list != null && !list.isEmpty())
        {
            mHotLiveLayout.setVisibility(View.VISIBLE);
            // Clearing first means each call replaces the cells rather than adding to them.
            mHotLiveLayout.removeViews();
            for (final LiveTypeItem item : list)
            {
            	// Each cell is inflated from fragment_hot_live_iv with no parent. Its circular
            	// image and title are sized before the cell joins the grid.
            	View view = mLayoutInflater.inflate(R.layout.fragment_hot_live_iv, null);
                CircleImageView image =  (CircleImageView)view.findViewById(R.id.live_image);
                LinearLayout layout = (LinearLayout)view.findViewById(R.id.live_type_tab_ll); 
                TextView title = (TextView)view.findViewById(R.id.header_live_text);

                int spacing = Utils.dp2px(getContext(), 10);
                int hspacing = Utils.dp2px(getContext(), 5);
                // Four cells and five gaps span the screen: with screenW 1080 and dp2px(10)
                // returning 30, width = (1080 - 150) / 4 = 232.
                int width = (screenW - spacing*5)/4;
               
                // The image is one gap narrower than the cell, 232 - 30 = 202 pixels square in
                // that example, while the title keeps the full 232.
                int width_imag = width-spacing;
                
                // The cast requires live_image's parent in fragment_hot_live_iv to be a
                // LinearLayout.
                LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)image.getLayoutParams();
                lp.width = width_imag;
                lp.height = width_imag;
                image.setLayoutParams(lp);
                
                ImageLoader.getInstance().displayImage(item.getLogo(), image, ZNJApplication.getInstance().newsOptions);
                
                LinearLayout.LayoutParams tx_lp=(LinearLayout.LayoutParams)title.getLayoutParams();
                tx_lp.width=width;
                title.setLayoutParams(tx_lp);
                title.setText(item.getChannel());
                view.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Context context = FMLiveHeaderLayout.this.getContext();
                        // The captured final item supplies the channel whose fm_id goes on the
                        // intent.
                        skipToLiveListActivity(context, item);
                    }
                });
                mHotLiveLayout.addChilcView(view);
            }
        } else
        {
            mHotLiveLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 跳转到直播列表界面
     */
    private void skipToLiveListActivity(Context context, LiveTypeItem item)
    {
        Intent intent = new Intent(context, VideoLiveAllListActivity.class);
        // The channel id uses the "fm_id" key, the same extra name the broadcast header puts on
        // its station intent.
        intent.putExtra("fm_id", item.getFmId());
        context.startActivity(intent);
    }

    /**
     * 显示推荐评论
     *
     * @param itemLayout
     * @param list
     */
    private void showCommentContent(FMHeaderItemLayout itemLayout, List<GbForumAdItem> list)
    {
        // Same flow as in the broadcast header, but cells come from layout_header_jx_item and the
        // lookups use its live_jx ids.
        if (list != null && !list.isEmpty())
        {
            itemLayout.setVisibility(View.VISIBLE);
            itemLayout.removeViews();
            for (final GbForumAdItem item : list)
            {
            	View view = mLayoutInflater.inflate(R.layout.layout_header_jx_item, null);
                
            	 ImageView image = (ImageView)view.findViewById(R.id.live_jx_header_image);
                 TextView title = (TextView)view.findViewById(R.id.live_jx_header_text);
                 setLayoutParams(image);
                 // The trailing newline gives each title an extra line.
                 title.setText(item.getTitle()+"\n");
                ImageLoader.getInstance().displayImage(item.getImgUrl(), image, ZNJApplication.getInstance().newsRoudOptions);
                view.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        CommonAdUtil.showInfo(FMLiveHeaderLayout.this.getContext(), item);
                    }
                });
                itemLayout.addChilcView(view);
            }
        } else
        {
            itemLayout.setVisibility(View.GONE);
        }
    }

    /***
     * 显示精彩推荐评论
     **/
    public void showPickOutContent(List<GbForumAdItem> list)
    {
        showCommentContent(mPickOutLayout, list);
    }

    private void setLayoutParams(ImageView image)
    {
        int spacing = Utils.dp2px(getContext(), 10);
        // Three cells and three gaps: with screenW 1080 and 30 for dp2px(10), (1080 - 90) / 3 =
        // 330 pixels square.
        int width = (screenW - spacing * 3) / 3;
        image.setMaxWidth(width);
        image.setMaxHeight(width);
        //设置高度
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) image.getLayoutParams();
        lp.width = width;
        lp.height = width;
        image.setLayoutParams(lp);
    }
    

}
