/*
 * Shows the user's collected radio items in a pull-to-refresh list, loaded a page at a time.
 * requestData (run once) and the pull gestures set the "page" entry in paramHashMap and call
 * sendRequest. collectRadioHandler takes the reply, steps pageNum back on error codes, and hands
 * the list to handlePageList, which replaces or extends collectRadioItemList. A tap parses the
 * item's itemname JSON and opens LiveForumActivity unless the mobile-network check blocks it. A
 * long press confirms, posts a delete, and deleteNewsListHandler removes the item on code 1000.
 * Apart from the page number, the request parameters are set only in initParamsMap, which this
 * class never calls itself.
 */
package com.syvafen.znj.ui.userinfo.collect;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CollectRadioItem;
import com.syvafen.znj.logic.model.response.CollectRadioListResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.broadcast.activity.LiveForumActivity;
import com.syvafen.znj.ui.broadcast.entity.GbCollectItem;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.NetworkState;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收藏电台列表页面
 */
@SuppressLint("HandlerLeak")
public class CollectRadioPagerView extends LinearLayout implements View.OnClickListener ,  AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	/**
	 * 1-based page index of the current or last list request; a pull-down resets it to 1 and a
	 * pull-up raises it.
	 */
	private int pageNum = 1;

    /**
     * Sent as the "ppp" parameter by initParamsMap.
     */
    private int pageSize = 10;
    
	/**
	 * Body reused for every list request; after initParamsMap only its "page" entry is changed.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();	

    /**
     * Field initializers run after the LinearLayout constructor, so getContext() already returns
     * the passed context here, and this field is set before collectRadioHandler below is built
     * with it.
     */
    private Context mContext = getContext();
    
    private PullToRefreshListView mPullToRefreshListView;
    /** ListView 实例 */
    private ListView mListView;
    /** ListView列表Adapter */
    private CollectRadioListAdapter mAdapter;
  
    /**
     * Click and long-press positions index into this list, after the one-place shift.
     */
    private ArrayList<CollectRadioItem> collectRadioItemList = new ArrayList<CollectRadioItem>();
    /**
     * Makes requestData load only once; setInit(false) lets a caller allow another first load with
     * its progress dialog.
     */
    private boolean isInit = false;
    
    private RelativeLayout rel_no_data;
    private LinearLayout page_view_main;
    private TextView tv_no_data;
    /**
     * init must run first, because bindListener and initAdapter use mListView, which init looks
     * up.
     */
    public CollectRadioPagerView(Context context) {
		super(context);
		init(context);
		bindListener();
		initAdapter();
	}
    
    public CollectRadioPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		bindListener();
		initAdapter();
    }	
    
    /**
	 * 处理电台列表 
	 * @param list
	 */
    protected void handlePageList(ArrayList<CollectRadioItem> list) {
    	// Example: a pull-up asks for page 2 and gets an empty list, so pageNum drops back to 1
    	// and the next pull-up asks for page 2 again.
    	if (!ListUtil.isEmpty(list)) {
		    rel_no_data.setVisibility(View.GONE);    		
    		page_view_main.setVisibility(View.VISIBLE);    		
    		// Page 1 replaces the current contents, while any later page is appended to them.
    		if (pageNum == 1) {
    			collectRadioItemList.clear();
    		}
    		collectRadioItemList.addAll(list);
      		mAdapter.setList(collectRadioItemList);
    	} else {
    		// An empty page 1 shows the empty view and rebinds a fresh adapter. An empty later
    		// page only steps the page number back.
    		if (pageNum == 1) {
    		    rel_no_data.setVisibility(View.VISIBLE);    		
    		    page_view_main.setVisibility(View.GONE);     			
    			collectRadioItemList.clear();
    			initAdapter();
    			Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
    		} else {
    			pageNum--;
    			paramHashMap.put("page", pageNum);
    		}
    	}
    }		
    
 	public void setInit(boolean isInit) {
 	 	this.isInit = isInit;
 	}    
	
    private void init(Context context) {
    	// The layout is attached to this view, so the findViewById calls below can only come after
    	// it.
    	inflate(context, R.layout.forum_page_view, this);   	
    	mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.page_view_list);
    	mListView = mPullToRefreshListView.getRefreshableView();

        rel_no_data = (RelativeLayout) findViewById(R.id.rel_empty);
        page_view_main = (LinearLayout) findViewById(R.id.page_view_main);        
        tv_no_data = (TextView) rel_no_data.findViewById(R.id.empty_tv);
        tv_no_data.setText("暂无收藏内容");        
    }  
    
    /**
     * Puts pageNum back to 1 and rewrites all four request parameters.
     */
    public void initParamsMap() {
        pageNum = 1;
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        paramHashMap.put("ctype", "5");
        paramHashMap.put("page", pageNum);
        paramHashMap.put("ppp", pageSize);      
    }
    
    public ListView getListView() {
    	return mListView;
    }
    
    private void bindListener() {
    	mListView.setOnItemClickListener(this);    	
    	mListView.setOnItemLongClickListener(this);
    	
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
		   	    // A pull-down always reloads from page 1, and handlePageList then clears the old
		   	    // items.
		   	    pageNum = 1;		       	    
		   	    paramHashMap.remove("page");
		   	    paramHashMap.put("page", pageNum);
		   	    sendRequest();			    
			}
			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
		   	    // pageNum is raised before the reply arrives, and the handlers lower it again if
		   	    // the request fails or returns nothing.
		   	    pageNum++;		 	    	    
		   	    paramHashMap.remove("page");
		   	    paramHashMap.put("page", pageNum);
		   	    sendRequest();
			}
		});
    }  
     
    /**
     * handleMessage runs its steps before the superclass handling. The progress dialog and refresh
     * spinner therefore stop on every reply, and codes -1, 500 and 2000 undo a pull-up's page
     * increase.
     */
    private Handler collectRadioHandler = new NetHandler(mContext) {

		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();		
			// The pageNum > 1 test keeps the page number from dropping below 1.
			if ((msg.what == -1 || msg.what == 500 || msg.what == 2000) && pageNum > 1) {
				pageNum--;
				paramHashMap.put("page", pageNum);
			}
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {	

			// The instanceof test is also false for null, so a reply without the expected object
			// leaves the list unchanged.
			if (msg.obj != null && msg.obj instanceof CollectRadioListResp) {
				CollectRadioListResp resp = (CollectRadioListResp) msg.obj;
				ArrayList<CollectRadioItem> list = resp.getCollectRadioList();
				handlePageList(list);
			}

		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// A failed later page is requested again on the next pull-up.
			if (pageNum > 1) {
				pageNum--;
				paramHashMap.put("page", pageNum);
			}
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();  			
		}
    };
    
    /**
     * Posts the current paramHashMap, and collectRadioHandler gets the reply.
     */
    public void sendRequest() {
   	    HttpRequestUtil.sendHttpPostRequest(mContext, "siteCollectApp/mycollect", paramHashMap, CollectRadioListResp.class, collectRadioHandler);	
    }    
    
	public void requestData() {
		if (!isInit) {
			isInit = true;
			ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
			sendRequest(); 
		}
	}    

    /**
     * Each call makes a new adapter and binds it to the same item list.
     */
    private void initAdapter() {
        mAdapter = new CollectRadioListAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mAdapter.setList(collectRadioItemList);
    }
   
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// When the check returns true, nothing opens; the user must tap again after turning the
		// switch on.
		boolean isMobileNetWork =  isMobileNetWork();
		if( !isMobileNetWork ) {
			// The position is shifted down by one, so list position 1 maps to the first collected
			// item.
			CollectRadioItem item = collectRadioItemList.get(position - 1);
	
			GbCollectItem collectItem = null;
			if (item != null) {
				String itemname = item.getItemname();
				try {
					Gson gson = new Gson();					
					// itemname holds a JSON GbCollectItem; if parsing throws, a toast is shown and
					// collectItem stays null, so no screen opens.
					collectItem = gson.fromJson(itemname, GbCollectItem.class);
				} catch (Exception e) {
					Toast.makeText(mContext, "数据解析失败", Toast.LENGTH_SHORT).show();
				}

			}
	
			if( collectItem != null ) {
				Intent intent = new Intent(mContext, LiveForumActivity.class);
				intent.putExtra("title_name", collectItem.getSubTitle());
				intent.putExtra("isMainFragment", true);
				intent.putExtra("isLive", "0");
				intent.putExtra("forumId", collectItem.getId()); 
				mContext.startActivity(intent);
			}					
		}
	}
	
	/**
	 * 检测是否在2g/3g/4g网络弹出对话框 让用户确认是否继续在2g/3g/4g网络下播放
	 * 
	 * @return
	 */
	private boolean isMobileNetWork() {
		// Returns true only when the saved switch is "no", a connection exists and it is not
		// Wi-Fi; if the preference is absent or holds anything else, nothing is blocked.
		boolean isMobileNetWork = false;
		String isOpenMobile = SharedPreferencesUtil.getSharedPreferences(mContext, "sp_key_open_mobile_network", "");
		if ("no".equals(isOpenMobile) && NetworkState.isConnect(mContext)
				&& !NetworkState.isWifi(mContext)) {
			isMobileNetWork = true;
			AlertDialog alertDialog = new AlertDialog.Builder(mContext)
					.setTitle("提醒")
					.setMessage("为保护你的流量,需要打开开关才能在2G/3G/4G网络下播放。")
					.setPositiveButton("现在开启",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Saving "yes" makes later checks return false, but the tap
									// that raised the dialog is not resumed.
									SharedPreferencesUtil.saveSharedPreferences(mContext,
											"sp_key_open_mobile_network", "yes");
								}
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
					}).create();
			alertDialog.show();
		}
		return isMobileNetWork;
	}	

	private int pos = -1;
	/**
	 * Set only when the delete reply arrives and cleared once deleteNewsListHandler has run.
	 */
	private CollectRadioItem deleteItem;
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The pressed item is captured here, so the confirm callback and its delete response act
		// on it even if the list changes meanwhile. pos is reset to -1 on cancel.
		pos = position - 1;
		final CollectRadioItem item = collectRadioItemList.get(pos);
		 AlertDialog alertDialog = new AlertDialog.Builder(mContext)
		 					   .setTitle("确认删除吗？")
		 					   .setPositiveButton("确认", new DialogInterface.OnClickListener() {
		 						  @Override
		 						  public void onClick(DialogInterface dialog, int which) {		 							 
		 							 // The delete request has its own map, so paramHashMap and the
		 							 // paging state are left untouched.
		 							 HashMap<String, Object> deleteHashMap = new HashMap<String, Object>();
		 							 deleteHashMap.put("uid", ZNJApplication.getInstance().uid);
		 							 deleteHashMap.put("ctype", "3");
		 							 deleteHashMap.put("collectedid", item.getCollect_id());
		 						     // The reply Handler sets deleteItem before forwarding, so
		 						     // case 1000 removes the item the user confirmed.
		 						     HttpRequestUtil.sendHttpPostRequest(mContext, "siteCollectApp/deletecollect", deleteHashMap, CommonResp.class, new Handler() {
		 						    	 public void handleMessage(Message msg) {
		 						    		 deleteItem = item;
		 						    		 deleteNewsListHandler.handleMessage(msg);
		 						    	 }
		 						     });
		 						  }
		 					   })
		 					   .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		 						  @Override
		 						  public void onClick(DialogInterface dialog, int which) {
		 							 pos = -1;
		 						  }
		 					   }).create();
		 
		 alertDialog.show();
		 
		return true;
	}
	
	
	// 删除收藏结果 Handler
  	private Handler deleteNewsListHandler = new Handler() {
  		// Codes 500, 2000 and -1 show network, timeout and system error toasts; 1000 removes the
  		// item, and other codes do nothing.
  		public void handleMessage(android.os.Message msg) {
  			super.handleMessage(msg);

  			ProgressUtil.dismissProgressDialog();
  			mPullToRefreshListView.onRefreshComplete();
  			
  			switch (msg.what) {
  				case 500:
  					Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
  					break;
  				case 1000:
  					if (deleteItem != null) {
  						// Removes the item from the list, then tells the adapter to redraw.
  						collectRadioItemList.remove(deleteItem);
  						mAdapter.notifyDataSetChanged();
  					}  					
					break;
  				case 2000:
  					Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
  					break;
  				case -1:
  					Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
  					break;
  				default:
  					break;
  			}
  			
  			// Cleared after every reply, so a later message cannot remove an item by mistake.
  			deleteItem = null;
  		}
  	};    
   
}
