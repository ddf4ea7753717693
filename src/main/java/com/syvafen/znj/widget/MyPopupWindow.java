/*
 * An abstract base for popups that wrap one Android PopupWindow around a layout given by resource
 * id. A subclass passes the layout id to a constructor, then calls one of the init methods, which
 * inflates the layout into view and creates popupWindow on the first call and applies focus,
 * outside-touch and background settings on every call; initViews and bindLisener then read from
 * view. The show methods place the window relative to an anchor's screen position, and several of
 * them use the size measured by initPopupWindowWrap. Methods such as dismiss, isShowing and
 * setFocusAble use popupWindow without a null check, so an init method must run before them. An
 * optional refreUI callback runs after the window closes, but only when initPopupWindow() attached
 * it.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;

import com.syvafen.znj.R;

public abstract class MyPopupWindow {
	/**
	 * Stays null until an init method runs; after that it is reused, so later init calls only
	 * re-apply the settings.
	 */
	public PopupWindow popupWindow;
	protected int layoutId;
	protected Context mContext;
	/**
	 * Root of the inflated layout, created together with popupWindow; subclasses look up their
	 * child views on it.
	 */
	public View view;
	/**
	 * Set only by initPopupWindowWrap; otherwise both stay 0 and the show methods' size terms drop
	 * out.
	 */
	private int popupWidth, popupHeight;
	
	/**
	 * Stays null unless the first constructor gets a non-null callback.
	 */
	private refreUI reUi;


	public static interface refreUI {
		public void refreList();
	}

	/**
	 * 带刷新回调的构造方法，窗口关闭后回调刷新
	 * @param context
	 * @param layoutId
	 * @param reUi
	 */
	public MyPopupWindow(Context context, int layoutId, refreUI reUi) {
		// A null callback leaves reUi null, so no dismiss listener is attached later.
		if (reUi != null) {
			this.reUi = reUi;
		}
		this.mContext = context;
		this.layoutId = layoutId;
	}

	/**
	 * @param context
	 * @param layoutId
	 */
	public MyPopupWindow(Context context, int layoutId) {
		this.mContext = context;
		this.layoutId = layoutId;
	}
	
	public void dismiss(){
		popupWindow.dismiss();
	}

	/**
	 * 初始化PopupWindow
	 */
	public void initPopupWindow() {
		// Inflate and create only once, so a repeated call keeps the same view and window.
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			// 引入窗口配置文件  
			view = inflater.inflate(layoutId, null);
			// 创建PopupWindow对象          
			popupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		}
		// 设置动画          
		popupWindow.setAnimationStyle(R.style.popWindowAnimBottom);
		// 设置PopupWindow可获取焦点          
		popupWindow.setFocusable(true);          
		// 设置允许在外点击消失          
		popupWindow.setOutsideTouchable(true);          
		// 设置背景          
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 有回调时在窗口关闭后刷新界面
		if(reUi!=null){
			// Only this init method attaches the refresh callback.
			popupWindow.setOnDismissListener(new OnDissmiss());
		}

        // The root fills the whole screen. An ACTION_UP above the top of the pop_window child
        // closes the window: with that child's top at 600, a release at y 300 dismisses and one at
        // y 700 does not.
        view.setOnTouchListener(new View.OnTouchListener() {			
			View popView = null;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 点击内容区域上方时关闭窗口
				popView=view.findViewById(R.id.pop_window);
				// A layout without a pop_window child never closes from a tap here.
				if(popView!=null){
				    int height = popView.getTop();        
				    int y=(int) event.getY();          
				    if(event.getAction()==MotionEvent.ACTION_UP){            
					    if(y<height){              
					       popupWindow.dismiss();            
					    }          
				    }
				}
				// Returning true for every event makes the root claim the gesture from
				// ACTION_DOWN, so the matching ACTION_UP is delivered here.
				return true;
			}//end popupwindow onTouch      
        });	
	}
	/**
	 * 设置是否可获取焦点
	 */
	public void setFocusAble(boolean flag)
	{
		popupWindow.setFocusable(flag);
	}
	
	public void setSoftInputMode(int type)
	{
		popupWindow.setSoftInputMode(type);
	}
	
	/***
	 * 当前是否显示状态
	 * @return
	 */
	public boolean isShowing()
	{
		return popupWindow.isShowing(); 
	}
	
	/**
	 * 初始化分享PopupWindow
	 */
	public void initSharePopupWindow() {
		// Same setup as initPopupWindow(), but it never attaches the refresh callback.
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			// 引入窗口配置文件  
			view = inflater.inflate(layoutId, null);
			// 创建PopupWindow对象          
			popupWindow = new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		}
		// 设置动画          
		popupWindow.setAnimationStyle(R.style.popWindowAnimBottom);
		// 设置PopupWindow可获取焦点          
		popupWindow.setFocusable(true);          
		// 设置允许在外点击消失          
		popupWindow.setOutsideTouchable(true);          
		// 设置背景          
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
        view.setOnTouchListener(new View.OnTouchListener() {			
			View popView = null;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 点击内容区域上方时关闭窗口
				popView=view.findViewById(R.id.pop_window);
				if(popView!=null){
				    int height = popView.getTop();        
				    int y=(int) event.getY();          
				    if(event.getAction()==MotionEvent.ACTION_UP){            
					    if(y<height){              
					       popupWindow.dismiss();            
					    }          
				    }
				}
				return true;
			}//end popupwindow onTouch      
        });	
	}

	/**
	 * 初始化PopupWindow
	 */
	public void initPopupWindow(int width, int height) {
		// The width and height only take effect when the window is first created. No animation
		// style or touch listener is set here.
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			// 引入窗口配置文件  
			view = inflater.inflate(layoutId, null);
			// 创建PopupWindow对象          
			popupWindow = new PopupWindow(view,width,height);
		}
		// 设置PopupWindow可获取焦点          
		popupWindow.setFocusable(true);          
		// 设置允许在外点击消失          
		popupWindow.setOutsideTouchable(true);          
		// 设置背景          
		popupWindow.setBackgroundDrawable(new BitmapDrawable());  
	}
	
	/**
	 * 初始化PopupWindow
	 */
	public void initPopupWindowWrap() {
		// Wraps the content and records its natural size for the positioning methods.
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			// 引入窗口配置文件  
			view = inflater.inflate(layoutId, null);
			// 创建PopupWindow对象          
			popupWindow = new PopupWindow(view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			if (view != null) {
				// A spec of 0 means UNSPECIFIED, so the view reports its natural size. This
				// happens only on first creation.
				view.measure(0, 0);
				popupWidth = view.getMeasuredWidth();
				popupHeight = view.getMeasuredHeight();
			}
		}
		// 设置PopupWindow可获取焦点          
		popupWindow.setFocusable(true);          
		// 设置允许在外点击消失          
		popupWindow.setOutsideTouchable(true);          
		// 设置背景          
		popupWindow.setBackgroundDrawable(new BitmapDrawable());  
	}
	
	public abstract void initViews();
	
	public abstract void bindLisener();

	/**
	 * 显示PopupWindow
	 * @param mView
	 */
	public void showWindow(View mView) {
		// Shows the window at the bottom of the anchor's window with no offset.
		popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
	}
	
	public void showWindow(View mView,int gravity, int xoff, int yoff) {
		popupWindow.showAtLocation(mView, gravity, xoff, yoff);
	}
	
	public void showLeftWindow(View v, int gravity) {
		int[] location= new int[2];  
		v.getLocationOnScreen(location);  
		// Example: anchor at (500, 800), 100 px high, popup 200×300 gives x = 500−200−10 = 290 and
		// y = 800−(150−50) = 700, so the popup sits 10 px to the left and is vertically centred on
		// the anchor.
		popupWindow.showAtLocation(v, gravity, location[0]-popupWidth-10, location[1]-(popupHeight/2-v.getHeight()/2));
	}

	/**
	 * 窗口显示在左边
	 * @param view
	 */
	public void showLeftWindow(View view){
		int[] location= new int[2];  
		view.getLocationOnScreen(location);  
		// Same as above, but the popup overlaps the anchor by 30 px instead of leaving a 10 px
		// gap.
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0]-popupWidth+30, location[1]-(popupHeight/2-view.getHeight()/2));
	}
	
	/**
	 * 窗口显示在上面
	 * @param view
	 */
	public void showUpWindow(View view){
		int[] location= new int[2];  	
		view.getLocationOnScreen(location);
		if (popupWindow != null) {
			// showAtLocation does nothing while the window is already showing, so dismissing first
			// lets it reappear at the new position.
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			// Centred horizontally on the anchor, with its bottom edge at the anchor's top.
			// Example: anchor x 500, width 100, popup width 200 gives x = 500−(100−50) = 450.
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0]-(popupWidth/2-view.getWidth()/2), location[1]-popupHeight);
		}
			
	}

	/**
	 * 窗口显示在下面
	 * @param view
	 */
	public void showDownWindow(View view){
		int[] location= new int[2];  	
		view.getLocationOnScreen(location);
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}			
			// Placed just below the anchor, with its right edge 40 px past the anchor's left edge.
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0]-popupWidth+40, location[1]+view.getHeight());
		}
	}

	/**
	 * 窗口显示在下面
	 * @param view
	 */
	public void showDownCenterWindow(View view){
		int[] location= new int[2];
		view.getLocationOnScreen(location);
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			// Centred horizontally under the anchor, using the same x as showUpWindow.
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0]-(popupWidth/2-view.getWidth()/2), location[1]+view.getHeight());
		}
	}

	/**
	 * 窗口显示在下面
	 * @param view
	 */
	public void showDropDownCenterWindow(View view){
		int[] location= new int[2];
		view.getLocationOnScreen(location);
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			// Shifted left by a fixed 190 px, whatever the measured width is.
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0]-190, location[1]+view.getHeight());
		}
	}
	
	/**
	 * 设置 PopupWindow showAsDropDown
	 * @param view
	 */
	public void showAsDropDown(View view) {
		popupWindow.showAsDropDown(view);
	}
	
	/**
	 * 设置 PopupWindow showAsDropDown
	 * @param view
	 */
	public void showAsDropDown(View view, int x, int y, int gravity) {
		popupWindow.showAsDropDown(view, x, y, gravity);
	}
	/**
	 * 得到PopupWindow的高
	 * @return
	 */
	public int getHeight() {
		// 0 unless initPopupWindowWrap measured the view.
		return popupHeight;
	}
	/**
	 * 得到PopupWindow的宽
	 * @return
	 */
	public int getWidth() {
		return popupWidth;
	}
	/**
	 * 关闭窗口
	 */
	public void dismissWindow() {
		// Unlike dismiss(), this tolerates a window that was never created.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * Attached only when reUi is non-null, so refreList is called safely.
	 */
	class OnDissmiss implements PopupWindow.OnDismissListener{

		@Override
		public void onDismiss() {
			// 窗口关闭后刷新界面
			reUi.refreList();
		}
		
	}
}
