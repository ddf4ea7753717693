/*
 * Popup showing six colour swatches built from COLORS, one inflated RingView each in the
 * container, with the swatch at checkedIndex passed as checked. Tapping a swatch dismisses the
 * popup first, then passes its hex string and index to the listener if one is set; setCheckedIndex
 * rebuilds every swatch so the mark moves.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.syvafen.znj.R;
import com.syvafen.znj.widget.hvpview.Utils;
import com.syvafen.znj.widget.view.RingView;

public class ColorPopupWindow extends MyPopupWindow {

    private LinearLayout mContainer;
    private  ClickListener listener;
    private int checkedIndex = DEFAULT_INDEX;

    private static final String[] COLORS = new String[]{"#3c3c3c" , "#e41325" , "#1c1f87" , "#009843" , "#7700fe" , "#eb6840"};
    private static final int DEFAULT_INDEX  = 0;

    public ColorPopupWindow(Context mContext,  ClickListener listener) {
        super(mContext, R.layout.color_popupwindow_layout);
        this.listener = listener;
        // The popup is sized 145dp by 50dp, converted to pixels for the screen density.
        initPopupWindow(Utils.dp2px(mContext ,145), Utils.dp2px(mContext ,50));
        initViews();
    }

    @Override
    public void initViews() {
        mContainer = (LinearLayout) view.findViewById(R.id.color_popup_container);
        addChildColor();
    }

    @Override
    public void bindLisener() {

    }


    private void  addChildColor(){
        // The count 6 matches the length of COLORS; a larger count would index past the array.
        for (int i = 0; i < 6; i++) {
            View view = getChildView(i);
            mContainer.addView(view);
        }
    }

    private View getChildView(final int index) {
        RingView view = (RingView) LayoutInflater.from(mContext).inflate(R.layout.item_ring,
                mContainer, false);
        int color = Color.parseColor(COLORS[index]);
        view.setColor(color, index == checkedIndex);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null){
                    listener.onChecked(COLORS[index],index);
                }
            }
        });
        return view;
    }

    /**
     * No range check: a value outside 0 to 5 leaves no swatch marked, because index ==
     * checkedIndex then holds for none of them.
     */
    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
        mContainer.removeAllViews();
        addChildColor();
    }

    public   interface  ClickListener{
        void onChecked(String color , int index);
    }
}
