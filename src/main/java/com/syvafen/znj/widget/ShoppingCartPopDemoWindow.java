/*
 * Shows a popup where the user picks a quantity and one option of a goods item before adding it to
 * the cart, then reports the choice through ShoppingCartPopWindowCallBack. The constructor keeps
 * only the attribute items that have detail entries. It then builds the views, binds listeners,
 * and fills in the name, image, total price and up to five option buttons. The count lives in
 * goodsCount and is kept in step through the edit box: the plus and minus buttons only write the
 * box, and its text watcher clamps the number and refreshes the total and count labels. Option
 * clicks set attrname, attrid and attrvalue, which the submit button reads.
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.AttrinfoItem;
import com.syvafen.znj.logic.model.KindItem;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.Util;

import java.util.ArrayList;

public class ShoppingCartPopDemoWindow extends BasePopWindow implements View.OnClickListener{

	private ImageView imgView;
	private ImageView deleteView;
	private ImageView mineView; 
	private ImageView plusView;
	private TextView nameView;
	private TextView styleView;
	private TextView countView;
	private TextView mSubmit;
	private EditText countEditView;
	
	private ArrayList<KindItem> mList = new ArrayList<KindItem>();
	/**
	 * Current quantity. Every later edit of the count box passes through the watcher's clamp. The
	 * value given to the constructor is shown as it is, since the watcher is added only after
	 * initViews writes it.
	 */
	private int goodsCount = 0;
	private TextView totalView;
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private View mBottomLayout;
	private double singlePrice = 1; // 单价
	/**
	 * True while the watcher may act on a change. It turns false just before the watcher rewrites
	 * the box itself, so the nested callback only resets it.
	 */
	private boolean mFlag = true;  // 编辑框
	
	private String imgUrl;
	private String titleString;
	private ShoppingCartPopWindowCallBack shoppingCartPopWindowCallBack;
	private TextView styleMView;
    private TextView styleLView;
    private TextView styleXLView;
    private TextView styleXXLView;    
    private TextView styleXXXLView;
    private View styleLayout;       
    private TextView styleTextView;
    private TextView styleKindsTextView;    
    /**
     * The current option choice, read on submit. attrname always comes from the first attribute
     * item, whichever button is picked.
     */
    private String attrname = "" ;
    private String attrvalue = "";
    private String attrid = "" ;
    /**
     * Stock left. A value of 0 blocks the plus, minus and submit actions, and it caps any typed
     * count.
     */
    private int leftNum = 0 ;
    /**
     * Holds only items whose detail list is non-empty, so the get(0) calls on detail lists below
     * stay in range.
     */
    private ArrayList<AttrinfoItem> attrinfo = new ArrayList<AttrinfoItem>();
    /**
     * 
     * @param mContext 当前的上下文对象
     * @param layoutId 传入的当前布局Id
     * @param shoppingCartPopWindowCallBack 点击确定到购物车后给Activity的回调
     * @param title 商品名字称
     * @param goodsCount 商品的默认数量
     * @param singlePrice 商品的单价
     * @param imgUrl 图片链接
     */
	public ShoppingCartPopDemoWindow(Context mContext,int layoutId,ShoppingCartPopWindowCallBack shoppingCartPopWindowCallBack,String title,int goodsCount,double singlePrice,String imgUrl,ArrayList<AttrinfoItem> attrinfo,int num) {
		super(mContext,layoutId);
		this.shoppingCartPopWindowCallBack = shoppingCartPopWindowCallBack;
		this.goodsCount = goodsCount;
		this.singlePrice = singlePrice;
		this.titleString = title;
		this.imgUrl = imgUrl;
		// Items without any detail have no value to show or submit, so they are left out.
		if (attrinfo != null) {
			for (AttrinfoItem attrinfoItem : attrinfo) {
				if (!ListUtil.isEmpty(attrinfoItem.getAttrDetail())) {
					this.attrinfo.add(attrinfoItem);
				}
			}
		}
		this.leftNum = num;
		// The fields above must be set first, because initPopupWindow and initViews read the
		// title, price, count and image URL.
		initPopupWindow();
		initViews();
		bindLisener();
		initAdapter();
	}
	

	/**
	 * attr is "name:value", or empty when either part is empty. attrid is the chosen option's id,
	 * or empty if no option was ever set.
	 */
	public interface ShoppingCartPopWindowCallBack{
		/**
		 * 
		 * @param account 要购买的商品数量
		 */
		public void submit(int account,String attrid,String attr);
	}
	
	
	private void initAdapter() {
		
	}

	/**
	 * 初始化控件
	 */
	@Override
	public void initViews() {
		imgView = (ImageView)view.findViewById(R.id.userinfo_shoppingcart_item_img);
		imageLoader.displayImage(imgUrl, imgView, options);
		deleteView = (ImageView)view.findViewById(R.id.userinfo_shoppingcart_delete);
		mineView = (ImageView)view.findViewById(R.id.userinfo_shoppingcart_decrease);
		plusView = (ImageView)view.findViewById(R.id.userinfo_shoppingcart_increase);
		totalView = (TextView)view.findViewById(R.id.userinfo_shoppingcart_current_price);
		styleView = (TextView)view.findViewById(R.id.userinfo_shoppingcart_style);
		countView = (TextView)view.findViewById(R.id.userinfo_shoppingcart_count);
		styleMView = (TextView)view.findViewById(R.id.userinfo_shoppingcart_style_m);
        styleLView = (TextView)view.findViewById(R.id.userinfo_shoppingcart_style_l);
        styleXLView = (TextView)view.findViewById(R.id.userinfo_shoppingcart_style_xl);  
        styleXXLView = (TextView)view.findViewById(R.id.userinfo_shoppingcart_style_xxl);
        styleXXXLView = (TextView)view.findViewById(R.id.userinfo_shoppingcart_style_xxxl);
        styleLayout = view.findViewById(R.id.userinfo_shoppingcart_style_layout);
        styleTextView = (TextView)view.findViewById(R.id.userinfo_shoppingcart_style_text);
        styleKindsTextView =(TextView)view.findViewById(R.id.userinfo_shoppingcar_style_kinds);
       
		countEditView = (EditText)view.findViewById(R.id.userinfo_shoppingcart_edit);
		nameView = (TextView) view.findViewById(R.id.userinfo_shoppingcart_title);
		mSubmit = (TextView)view.findViewById(R.id.userinfo_shoppingcart_submit);
		try{
			// The total is the unit price times the count, passed through Util.keepTwo and
			// prefixed with the yuan sign.
			totalView.setText("¥"+Util.keepTwo(singlePrice*goodsCount));
			countView.setText(goodsCount+""); 
			// Writing the box here does not reach the text watcher, which bindLisener adds later,
			// so the starting count is not clamped.
			countEditView.setText(goodsCount+"");
			countEditView.clearFocus();
			countEditView.requestFocus();
			nameView.setText(titleString);
			// With no usable attributes, every style label and option button is hidden.
			if(ListUtil.isEmpty(attrinfo)){
			    styleLayout.setVisibility(View.GONE);
			    styleTextView.setVisibility(View.GONE);
		  	    styleView.setVisibility(View.GONE);
		  	    styleKindsTextView.setVisibility(View.GONE);
		  	    styleMView.setVisibility(View.GONE);
                styleLView.setVisibility(View.GONE);
                styleXLView.setVisibility(View.GONE);  
                styleXXLView.setVisibility(View.GONE);
                styleXXXLView.setVisibility(View.GONE);
			}else{
			    styleLayout.setVisibility(View.VISIBLE);
			    styleTextView.setVisibility(View.VISIBLE);
                styleView.setVisibility(View.VISIBLE);
                styleKindsTextView.setVisibility(View.VISIBLE);
                
                // Counts the items whose first detail has a non-empty value. setStyle then shows
                // that many buttons from position 0 on. For example, values A, B and C give 3 and
                // show M, L and XL labeled A, B and C.
                int mStylenum = 0 ;
            	 for (AttrinfoItem attrinfoItem : attrinfo) {
            		 if(!TextUtils.isEmpty(attrinfoItem.getAttrDetail().get(0).getAttrvalue())){
            			 mStylenum++;
            		 }
				}
            	 setStyle(mStylenum);
            	 // The first option starts selected, which matches the attrname, attrid and
            	 // attrvalue taken from item 0 below.
            	 styleMView.setSelected(true);
                 styleLView.setSelected(false);
                 styleXLView.setSelected(false);  
                 styleXXLView.setSelected(false);
                 styleXXXLView.setSelected(false);
                
                attrname = attrinfo.get(0).getAttrname();
                styleTextView.setText(attrname+":");
                styleKindsTextView.setText(attrname+":");
                attrid = attrinfo.get(0).getAttrDetail().get(0).getAttrid();
                attrvalue = attrinfo.get(0).getAttrDetail().get(0).getAttrvalue();
                styleView.setText(attrvalue);
			}
			
		}catch(Exception e){
			
		}
		ScrollView scrollView = (ScrollView)view.findViewById(R.id.sv_pop_shopcat);
		
	}
	/**
	 * Shows the first n option buttons and hides the rest, labeling button k with the first detail
	 * value of attrinfo item k. An n of 0 matches no branch and leaves visibility as the layout
	 * set it. An n above 5 shows all five, so items past the fifth get no button.
	 */
	private void setStyle(int mStylenum) {
		if (mStylenum == 1) {
            styleMView.setVisibility(View.VISIBLE);
            styleMView.setText(attrinfo.get(0).getAttrDetail().get(0).getAttrvalue());
            styleLView.setVisibility(View.GONE);
            styleXLView.setVisibility(View.GONE);  
            styleXXLView.setVisibility(View.GONE);
            styleXXXLView.setVisibility(View.GONE);
        } 
        if (mStylenum == 2) {
            styleMView.setVisibility(View.VISIBLE);
            styleLView.setVisibility(View.VISIBLE);
            styleMView.setText(attrinfo.get(0).getAttrDetail().get(0).getAttrvalue());
            styleLView.setText(attrinfo.get(1).getAttrDetail().get(0).getAttrvalue());
            styleXLView.setVisibility(View.GONE);  
            styleXXLView.setVisibility(View.GONE);
            styleXXXLView.setVisibility(View.GONE);
        } 
        if (mStylenum == 3) {
            styleMView.setVisibility(View.VISIBLE);
            styleLView.setVisibility(View.VISIBLE);
            styleXLView.setVisibility(View.VISIBLE); 
            styleMView.setText(attrinfo.get(0).getAttrDetail().get(0).getAttrvalue());
            styleLView.setText(attrinfo.get(1).getAttrDetail().get(0).getAttrvalue());
            styleXLView.setText(attrinfo.get(2).getAttrDetail().get(0).getAttrvalue());
            styleXXLView.setVisibility(View.GONE);
            styleXXXLView.setVisibility(View.GONE);
        } 
        if (mStylenum == 4) {
            styleMView.setVisibility(View.VISIBLE);
            styleLView.setVisibility(View.VISIBLE);
            styleXLView.setVisibility(View.VISIBLE);  
            styleXXLView.setVisibility(View.VISIBLE);
            styleMView.setText(attrinfo.get(0).getAttrDetail().get(0).getAttrvalue());
            styleLView.setText(attrinfo.get(1).getAttrDetail().get(0).getAttrvalue());
            styleXLView.setText(attrinfo.get(2).getAttrDetail().get(0).getAttrvalue());
            styleXXLView.setText(attrinfo.get(3).getAttrDetail().get(0).getAttrvalue());
            styleXXXLView.setVisibility(View.GONE);
        } 
        if (mStylenum >= 5) {
            styleMView.setVisibility(View.VISIBLE);
            styleLView.setVisibility(View.VISIBLE);
            styleXLView.setVisibility(View.VISIBLE);  
            styleXXLView.setVisibility(View.VISIBLE);
            styleXXXLView.setVisibility(View.VISIBLE);
            styleMView.setText(attrinfo.get(0).getAttrDetail().get(0).getAttrvalue());
            styleLView.setText(attrinfo.get(1).getAttrDetail().get(0).getAttrvalue());
            styleXLView.setText(attrinfo.get(2).getAttrDetail().get(0).getAttrvalue());
            styleXXLView.setText(attrinfo.get(3).getAttrDetail().get(0).getAttrvalue());   
            styleXXXLView.setText(attrinfo.get(4).getAttrDetail().get(0).getAttrvalue());  
        }
        
    }


    /**
     * 绑定监听事件
     */
	@Override
	public void bindLisener() {
		// Every button routes to onClick. The count box gets a watcher that does the clamping and
		// the price refresh, both for typed input and for the plus and minus buttons.
		mSubmit.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		mineView.setOnClickListener(this);
		plusView.setOnClickListener(this);
		styleMView.setOnClickListener(this);
		styleLView.setOnClickListener(this);
        styleXLView.setOnClickListener(this);  
        styleXXLView.setOnClickListener(this);
        styleXXXLView.setOnClickListener(this);
		countEditView.addTextChangedListener(new TextWatcher() {  
			@Override  
			public void onTextChanged(CharSequence s, int start, int before, int count) {  
				
			}  

			@Override  
			public void beforeTextChanged(CharSequence s, int start, int count,  
					int after) {  
				
			}  

			@Override  
			public void afterTextChanged(Editable s) {
			    // The first call for a change does the work and clears mFlag. The nested call
			    // caused by its own setText finds mFlag false and only sets it back.
			    if(mFlag){
			        int temp = 1;
					try{
						// Text that is empty or not an integer leaves temp at 1.
						temp = Integer.parseInt(s.toString());
					}catch(Exception e){
						
					}
					// Clamps the count to at least 1 and at most leftNum. With leftNum 8, "0"
					// becomes 1 and "12" becomes 8. With leftNum 0 the result is 0.
					temp = temp<=0?1:temp;
					if(temp > leftNum){
						temp = leftNum; 
					}
					mFlag = false;
					goodsCount = temp;
					// This setText fires afterTextChanged again, which is why mFlag was cleared on
					// the line above.
					countEditView.setText(""+goodsCount);
					totalView.setText("¥"+Util.keepTwo(singlePrice*goodsCount)); 
					countView.setText(goodsCount+""); 
			    }else{
			        mFlag = true;
			    }
			    // Keeps the cursor at the end of the text.
			    Selection.setSelection(s, s.length());
			}  
		});
	}

	@Override
	public void onClick(View v) { 
		switch (v.getId()) {
		case R.id.userinfo_shoppingcart_delete:
			dismissWindow();
			break;
			
	 
        // Each option case selects only its own button. It takes attrid and attrvalue from the
        // first detail of the item at the button's position: M is 0, L is 1, XL is 2, XXL is 3 and
        // XXXL is 4. attrname always comes from item 0.
        case R.id.userinfo_shoppingcart_style_m:
            styleMView.setSelected(true);
            styleLView.setSelected(false);
            styleXLView.setSelected(false);  
            styleXXLView.setSelected(false);
            styleXXXLView.setSelected(false);
            
            attrname = attrinfo.get(0).getAttrname();
            attrid = attrinfo.get(0).getAttrDetail().get(0).getAttrid();
            attrvalue = attrinfo.get(0).getAttrDetail().get(0).getAttrvalue();
            styleView.setText(attrvalue);
            break;
        case R.id.userinfo_shoppingcart_style_l:
            styleMView.setSelected(false);
            styleLView.setSelected(true);
            styleXLView.setSelected(false);  
            styleXXLView.setSelected(false);
            styleXXXLView.setSelected(false);
            
            attrname = attrinfo.get(0).getAttrname();
            attrid = attrinfo.get(1).getAttrDetail().get(0).getAttrid();
            attrvalue = attrinfo.get(1).getAttrDetail().get(0).getAttrvalue();
            styleView.setText(attrvalue);
            break;
        case R.id.userinfo_shoppingcart_style_xl:
            styleMView.setSelected(false);
            styleLView.setSelected(false);
            styleXLView.setSelected(true);  
            styleXXLView.setSelected(false);
            styleXXXLView.setSelected(false);
            
            attrname = attrinfo.get(0).getAttrname();
            attrid = attrinfo.get(2).getAttrDetail().get(0).getAttrid();
            attrvalue = attrinfo.get(2).getAttrDetail().get(0).getAttrvalue();
            styleView.setText(attrvalue);
            break;
        case R.id.userinfo_shoppingcart_style_xxl:
            styleMView.setSelected(false);
            styleLView.setSelected(false);
            styleXLView.setSelected(false);  
            styleXXLView.setSelected(true);
            styleXXXLView.setSelected(false);
            
            attrname = attrinfo.get(0).getAttrname();
            attrid = attrinfo.get(3).getAttrDetail().get(0).getAttrid();
            attrvalue = attrinfo.get(3).getAttrDetail().get(0).getAttrvalue();
            styleView.setText(attrvalue);
            break; 
        case R.id.userinfo_shoppingcart_style_xxxl:
            styleMView.setSelected(false);
            styleLView.setSelected(false);
            styleXLView.setSelected(false);  
            styleXXLView.setSelected(false);
            styleXXXLView.setSelected(true);
            
            attrname = attrinfo.get(0).getAttrname();    
            attrid = attrinfo.get(4).getAttrDetail().get(0).getAttrid();
            attrvalue = attrinfo.get(4).getAttrDetail().get(0).getAttrvalue();
            styleView.setText(attrvalue);
            break;
        case R.id.userinfo_shoppingcart_decrease: 
        	// With no stock, the button only shows a toast.
        	if(leftNum==0){
        		Toast.makeText(mContext, "库存为空", Toast.LENGTH_SHORT).show();
        		return;
        	}
        	// The count never goes below 1 here. The new value reaches the total and count labels
        	// through the text watcher.
        	if(goodsCount > 1){
        		goodsCount--;
        		countEditView.setText(""+goodsCount);
        		
        	}
			break;
		case R.id.userinfo_shoppingcart_increase:
			if(leftNum==0){
        		Toast.makeText(mContext, "库存为空", Toast.LENGTH_SHORT).show();
        		return;
        	}
        	// Two caps apply here: 50 and the stock. Typed input is capped only by stock, so the
        	// box can show more than 50.
        	if(goodsCount < 50 && goodsCount < leftNum){
        		goodsCount++;
        		countEditView.setText(""+goodsCount);
        	}
			break;
		case R.id.userinfo_shoppingcart_submit:
			// Without stock, submit shows a toast and closes the popup instead of calling back.
			if(leftNum==0){
        		Toast.makeText(mContext, "库存为空", Toast.LENGTH_SHORT).show();
        		dismissWindow();
        		return;
        	} 
			// attrString stays empty unless both the name and the value are set. For example,
			// "Size" and "XL" give "Size:XL".
			String attrString = "";
			if(!TextUtils.isEmpty(attrname) && !TextUtils.isEmpty(attrvalue)){
			    attrString = attrname +":"+ attrvalue;
			}
			// This path does not dismiss the popup.
			shoppingCartPopWindowCallBack.submit(goodsCount,attrid,attrString);
			break;
		default:
			break;
		}
		 
	}
}
