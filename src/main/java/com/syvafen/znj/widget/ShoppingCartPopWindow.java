/*
 * Shows a popup for one shopping cart item where the user picks a quantity, sees the item's spec
 * and running total, and passes the quantity back through a callback on submit. The constructor
 * stores the callback, item and starting count, then runs the base popup setup, view lookup with
 * the initial display, and listener binding, and only then parses the stock limit. goodsCount is
 * the shared state: the plus and minus buttons change it and write it into the edit box, and that
 * box's text watcher clamps the value to 1..leftnum and refreshes the total and count labels. The
 * delete button closes the popup; submit hands the current goodsCount to the callback.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.KindItem;
import com.syvafen.znj.logic.model.ShoppingCartItem;
import com.syvafen.znj.util.Util;

import java.util.ArrayList;

/**
 * 规格选择弹窗
 * 
 */
public class ShoppingCartPopWindow extends BasePopWindow implements View.OnClickListener
{
    private ImageView goodView;
    private ImageView deleteView;
    private ImageView mineView;
    private ImageView plusView;
    private TextView totalView;
    private TextView styleLView;
    private TextView styleMView;
    private TextView styleXLView;
    private TextView styleXXLView;
    private TextView styleXXXLView;
    private TextView styleKindsTextView;
    private EditText countEditView;
    private TextView nameView;
    private TextView countView;
    private TextView styleView;
    private TextView styleTextView;

    private View mBottomLayout;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private TextView mSubmit;

    private ArrayList<KindItem> mList = new ArrayList<KindItem>();

    private ShoppingCartItem shoppingCartItem;
    /**
     * Current quantity; the buttons and the text watcher both write it, and submit reads it.
     */
    private int goodsCount = 0;// 数量
    /**
     * Stays 1 when the item's price string cannot be parsed, so the total then equals the
     * quantity.
     */
    private double singlePrice = 1;// 单价
    /**
     * Upper bound the text watcher clamps typed or stepped quantities to.
     */
    private int leftnum;

    private ShoppingCartPopWindowCallBack shoppingCartPopWindowCallBack;

    public ShoppingCartPopWindow(Context mContext, int layoutId, ShoppingCartPopWindowCallBack shoppingCartPopWindowCallBack,
            ShoppingCartItem shoppingCartItem, int goodsCount)
    {
        super(mContext, layoutId);
        this.shoppingCartPopWindowCallBack = shoppingCartPopWindowCallBack;
        this.shoppingCartItem = shoppingCartItem;
        this.goodsCount = goodsCount;
        initPopupWindow();
        initViews();
        bindLisener();
        initAdapter();
        try
        {
            // Parsed after the listeners are bound, but the watcher only runs on later edits, so
            // it always sees this value. Any exception here, such as non-numeric or missing stock
            // text, falls back to 99.
            leftnum = Integer.parseInt(shoppingCartItem.leftnum);
        }
        catch (Exception e)
        {
            leftnum = 99;
        }
    }

    private void initAdapter()
    {

    }

    @Override
    public void initViews()
    {
        goodView = (ImageView) view.findViewById(R.id.userinfo_shoppingcart_item_img);
        deleteView = (ImageView) view.findViewById(R.id.userinfo_shoppingcart_delete);
        mineView = (ImageView) view.findViewById(R.id.userinfo_shoppingcart_decrease);
        plusView = (ImageView) view.findViewById(R.id.userinfo_shoppingcart_increase);
        totalView = (TextView) view.findViewById(R.id.userinfo_shoppingcart_current_price);
        styleView = (TextView) view.findViewById(R.id.userinfo_shoppingcart_style);
        countView = (TextView) view.findViewById(R.id.userinfo_shoppingcart_count);

        styleMView = (TextView) view.findViewById(R.id.userinfo_shoppingcart_style_m);
        styleLView = (TextView) view.findViewById(R.id.userinfo_shoppingcart_style_l);
        styleXLView = (TextView) view.findViewById(R.id.userinfo_shoppingcart_style_xl);
        styleXXLView = (TextView) view.findViewById(R.id.userinfo_shoppingcart_style_xxl);
        styleXXXLView = (TextView) view.findViewById(R.id.userinfo_shoppingcart_style_xxxl);
        styleTextView = (TextView) view.findViewById(R.id.userinfo_shoppingcart_style_text);
        styleKindsTextView = (TextView) view.findViewById(R.id.userinfo_shoppingcar_style_kinds);

        countEditView = (EditText) view.findViewById(R.id.userinfo_shoppingcart_edit);
        nameView = (TextView) view.findViewById(R.id.userinfo_shoppingcart_title);
        mSubmit = (TextView) view.findViewById(R.id.userinfo_shoppingcart_submit);

        
        try
        {
            // Example: price "12.5" with goodsCount 3 gives 37.5, which is passed to Util.keepTwo
            // for the total label.
            singlePrice = Double.parseDouble(shoppingCartItem.getGoods_price());
        }
        catch (Exception e)
        {
        }
        totalView.setText("¥" + Util.keepTwo(singlePrice * goodsCount));
        countView.setText("" + goodsCount);
        // Set before bindLisener attaches the watcher, so the starting count is shown without
        // being clamped.
        countEditView.setText("" + goodsCount);
        nameView.setText(shoppingCartItem.getGoods_name());
        imageLoader.displayImage(shoppingCartItem.getImg_url(), goodView, ZNJApplication.getInstance().options);

        // With no attribute value the whole spec area is hidden; otherwise the value is shown as
        // plain text. The size buttons are hidden in both branches.
        if (TextUtils.isEmpty(shoppingCartItem.getAttr_value()))
        {
            styleTextView.setVisibility(View.GONE);
            styleView.setVisibility(View.GONE);
            styleKindsTextView.setVisibility(View.GONE);

            styleMView.setVisibility(View.GONE);
            styleLView.setVisibility(View.GONE);
            styleXLView.setVisibility(View.GONE);
            styleXXLView.setVisibility(View.GONE);
            styleXXXLView.setVisibility(View.GONE);

        }
        else
        {
            styleTextView.setVisibility(View.VISIBLE);
            styleView.setVisibility(View.VISIBLE);
            styleView.setText(shoppingCartItem.getAttr_value());

            styleKindsTextView.setVisibility(View.GONE);

            styleMView.setVisibility(View.GONE);
            styleLView.setVisibility(View.GONE);
            styleXLView.setVisibility(View.GONE);
            styleXXLView.setVisibility(View.GONE);
            styleXXXLView.setVisibility(View.GONE);

        }

    }

    @Override
    public void bindLisener()
    {
        mSubmit.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        mineView.setOnClickListener(this);
        plusView.setOnClickListener(this);
        styleMView.setOnClickListener(this);
        styleLView.setOnClickListener(this);
        styleXLView.setOnClickListener(this);
        styleXXLView.setOnClickListener(this);
        styleXXXLView.setOnClickListener(this);
        countEditView.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable edit)
            {
                // setText below fires this watcher again. mFlag is cleared first, so the nested
                // call only sets it back to true and returns instead of clamping and rewriting in
                // a loop.
                if (mFlag)
                {
                    // Empty or non-numeric text leaves count at 1.
                    int count = 1;
                    try
                    {
                        count = Integer.parseInt(edit.toString());
                    }
                    catch (Exception e)
                    {
                    }
                    if (count <= 0)
                    {
                        count = 1;
                    }
                    // Example: with leftnum 5, typing "7" clamps to 5, rewrites the box, and the
                    // total becomes 5 times the unit price.
                    if (count > leftnum)
                    {
                        count = leftnum;
                    }
                    mFlag = false;
                    goodsCount = count;
                    countEditView.setText("" + goodsCount);
                    totalView.setText("¥" + Util.keepTwo(singlePrice * goodsCount));
                    countView.setText("" + goodsCount);
                }
                else
                {
                    mFlag = true;
                }

                // Moves the cursor to the end after the text may have been replaced.
                Selection.setSelection(edit, edit.length());
            }
        });
    }

    /**
     * True when the next watcher call comes from the user rather than from the watcher's own
     * setText.
     */
    private boolean mFlag = true;

    @Override
    public void onClick(View v)
    {
        // Dispatches on view id; all buttons share this one listener.
        switch (v.getId())
        {
        case R.id.userinfo_shoppingcart_delete:
            // Closes without calling the callback, so the count is not reported.
            dismissWindow();
            break;
        // Size buttons update the selected state of the size options and write the size label into
        // styleView.
        case R.id.userinfo_shoppingcart_style_m:
            styleMView.setSelected(true);
            styleLView.setSelected(false);
            styleXLView.setSelected(false);
            styleXXLView.setSelected(false);
            styleXXXLView.setSelected(false);
            styleView.setText("M号");
            break;
        case R.id.userinfo_shoppingcart_style_l:
            styleMView.setSelected(false);
            styleLView.setSelected(true);
            styleXLView.setSelected(false);
            styleXXLView.setSelected(false);
            styleXXXLView.setSelected(false);
            styleView.setText("L号");
            break;
        case R.id.userinfo_shoppingcart_style_xl:
            styleMView.setSelected(false);
            styleLView.setSelected(true);
            styleXLView.setSelected(true);
            styleXXLView.setSelected(false);
            styleXXXLView.setSelected(false);
            styleView.setText("XL号");
            break;
        case R.id.userinfo_shoppingcart_style_xxl:
            styleMView.setSelected(false);
            styleLView.setSelected(false);
            styleXLView.setSelected(false);
            styleXXLView.setSelected(true);
            styleXXXLView.setSelected(false);
            styleView.setText("XXL号");
            break;
        case R.id.userinfo_shoppingcart_style_xxxl:
            styleMView.setSelected(false);
            styleLView.setSelected(false);
            styleXLView.setSelected(false);
            styleXXLView.setSelected(false);
            styleXXXLView.setSelected(true);
            styleView.setText("XXXL号");
            break;
        case R.id.userinfo_shoppingcart_decrease:
            // Minus stops at 1. setText runs the watcher, which clamps again and refreshes the
            // price and count labels.
            if (goodsCount > 1)
            {
                goodsCount--;
                countEditView.setText("" + goodsCount);
            }
            break;
        case R.id.userinfo_shoppingcart_increase:
            // Plus stops at 50, but the watcher then clamps to leftnum. Example: with leftnum 10
            // and goodsCount 10, the increment gives 11 and the watcher sets it back to 10.
            if (goodsCount < 50)
            {
                goodsCount++;
                countEditView.setText("" + goodsCount);
            }
            break;
        case R.id.userinfo_shoppingcart_submit:
            // Reports the count without dismissing the popup.
            shoppingCartPopWindowCallBack.submit(goodsCount);
            break;
        default:
            break;
        }
    }

    /**
     * Implemented by the caller to receive the chosen quantity on submit.
     */
    public interface ShoppingCartPopWindowCallBack
    {
        void submit(int goodsCount);
    }

}
