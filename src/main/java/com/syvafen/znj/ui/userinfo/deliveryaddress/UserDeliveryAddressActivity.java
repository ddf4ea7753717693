/*
 * Shows the user's delivery addresses in a pull-to-refresh list and lets them set a default, edit,
 * add or delete one, or, when opened with intent flags equal to 1, pick one and hand it back to
 * the caller. Each action sends a POST request whose NetHandler reloads the list through
 * sendRequest, and every list response goes through handlePageList, which replaces itemList and
 * refreshes the adapter. choosedOne records the row a set-default or delete acted on so the
 * success handlers can read it back from itemList. chooseNewAddress carries a "current receipt
 * address was deleted" signal into the next list response, which then picks a replacement for the
 * RECEIPT_* fields in GlobalVariable.
 */
package com.syvafen.znj.ui.userinfo.deliveryaddress;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.UserDeliveryAddressListResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.userinfo.adapter.UserDeliveryAddressAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.NoticeCancleAndOKDialog;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的收货地址列表类
 */
public class UserDeliveryAddressActivity extends BaseActivity implements AdapterView.OnItemClickListener,
	AdapterView.OnItemLongClickListener, View.OnClickListener {

	/**
	 * 添加地址
	 */
	public static final int ADD_ADDRESS = 1;

	/**
	 * 编辑地址
	 */
	public static final int EDIT_ADDRESS = 2;

	/**
	 * 可下拉刷新 listview
	 */
	private PullToRefreshListView mPullToRefreshListView;

	/**
	 * 地址列表
	 */
	private ArrayList<UserDeliveryAddressListItem> itemList = new ArrayList<UserDeliveryAddressListItem>();

	/**
	 * Inner list of the pull-to-refresh widget; row click listeners and the adapter are attached
	 * here rather than on the wrapper.
	 */
	private ListView mListView;

	/**
	 * 收货地址列表Adapter
	 */
	private UserDeliveryAddressAdapter adapter;

	/**
	 * Request parameters for the list fetch; only the uid entry is written, and it is refreshed on
	 * every sendRequest.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();

	/**
	 * Reused across set-default calls; the aid entry is only overwritten when the chosen position
	 * lies inside itemList.
	 */
	private HashMap<String, Object> 
	setDefaultParamHashMap = new HashMap<String, Object>();

	/**
	 * Reused across delete calls in the same way as the set-default map.
	 */
	private HashMap<String, Object> 
	deleteParamHashMap = new HashMap<String, Object>();

	/**
	 * 记住被选中的item，以便设置默认和删除时用
	 */
	private int choosedOne = -1;

	/**
	 * 删除当前收货地址后为true，获取地址列表后为false
	 */
	private boolean chooseNewAddress = false;

	/**
	 * 获取地址列表Handler
	 */
	private NetHandler addressHandler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every list response, success or failure, so the progress dialog and the
			// pull-to-refresh spinner are always stopped.
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			// Cleared whatever the outcome, so a reselection request from a delete applies to this
			// response at most.
			chooseNewAddress = false;
		}

		@Override
		public void onSuccess(Message msg) {
			// A success without a UserDeliveryAddressListResp payload leaves the list unchanged.
			if (msg.obj != null && msg.obj instanceof UserDeliveryAddressListResp) {
				UserDeliveryAddressListResp resp = (UserDeliveryAddressListResp) msg.obj;
				ArrayList<UserDeliveryAddressListItem> list = resp.getAddressItemList();
				handlePageList(list);
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Error code 5009 is handled as an empty list: rows are cleared silently instead of
			// showing the server message.
			if ("5009".equals(errCode)) {
				itemList.clear();
				adapter.setList(itemList);
				adapter.notifyDataSetChanged();
			} else {
				showToast(errMsg);
			}
		}

	};

	/**
	 * 设置默认地址Handler
	 */
	private NetHandler setDefaultHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
		}

		@Override
		public void onSuccess(Message msg) {
			Toast.makeText(mContext, "设为默认地址成功", Toast.LENGTH_SHORT).show();
			// Reloads the list so the default marker is redrawn; the globals below are then filled
			// from the row at choosedOne in itemList.
			sendRequest();
			GlobalVariable.RECEIPT_PERSON = itemList.get(choosedOne).getReciver();
			GlobalVariable.RECEIPT_PHONE = itemList.get(choosedOne).getMobile();
			GlobalVariable.RECEIPT_ADDRESS = itemList.get(choosedOne).getProvincename() + itemList.get(choosedOne).getCityname() + itemList.get(choosedOne).getAreaname() + itemList.get(choosedOne).getAddress();
			GlobalVariable.RECEIPT_ADDRESS_ID = itemList.get(choosedOne).getAid();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};

	/**
	 * 删除地址Handler
	 */
	private NetHandler deleteHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onSuccess(Message msg) {
			Toast.makeText(mContext, "删除地址成功", Toast.LENGTH_SHORT).show();
			// Compares trimmed ids; only when the deleted row is the current receipt address are
			// the globals cleared and reselection requested.
			if (itemList.get(choosedOne).getAid().trim().equals(GlobalVariable.RECEIPT_ADDRESS_ID.trim())) {
				GlobalVariable.RECEIPT_ADDRESS = "";
				GlobalVariable.RECEIPT_ADDRESS_ID = "";
				GlobalVariable.RECEIPT_PERSON = "";
				GlobalVariable.RECEIPT_PHONE = "";
				// Tells handlePageList to choose a new receipt address from the list that the
				// following reload returns.
				chooseNewAddress = true;
			}
			sendRequest();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};

	private Intent getIntent;

	/**
	 * 添加地址按钮
	 */
	private View addDeliveryAddress;

	/**
	 * 地址的点击事件
	 */
	DeliveryAddressClickListener addressClickListener = new DeliveryAddressClickListener() {

		@Override
		public void setDefaulAddress(int position) {
			choosedOne = position;
			setDefault(position);
		}

		@Override
		public void editAddress(int position) {
			Intent intent = new Intent(mContext, UserAddDeliveryAddressActivity.class);
			// Out-of-range positions start nothing; the row's id, contact, region ids and names
			// are passed so the edit screen can prefill them.
			if (itemList.size() > position) {
				UserDeliveryAddressListItem item = itemList.get(position);
				intent.putExtra("aid", item.getAid());
				intent.putExtra("name", item.getReciver());
				intent.putExtra("phone", item.getMobile());
				intent.putExtra("provice", item.getProvinceid());
				intent.putExtra("city", item.getCityid());
				intent.putExtra("area", item.getAreaid());
				intent.putExtra("address", item.getAddress());
				intent.putExtra("isdefault", item.getIsdefault());
				intent.putExtra("provincename", item.getProvincename());
				intent.putExtra("cityname", item.getCityname());
				intent.putExtra("areaname", item.getAreaname());
				// Flags 2 marks the launch as an edit, while onClick uses flags 1 for adding a new
				// address.
				intent.setFlags(2);
				startActivityForResult(intent, EDIT_ADDRESS);
			}
		}

		@Override
		public void deleteAddress(int position) {
			toRealDelete(position);
		}

	};

	/**
	 * @Description: 刷新数据的时候处理获取到的返回的ArrayList<UserDeliveryAddressListItem> 列表数据
	 *  
	 * @param @param list
	 *  
	 * @return void
	 *  
	 * @throws 
	 */
	protected void handlePageList(ArrayList<UserDeliveryAddressListItem> list) {
		// A non-empty result replaces itemList wholesale; an empty or missing one clears the rows
		// and shows a toast.
		if (!ListUtil.isEmpty(list)) {
			itemList.clear();
			itemList.addAll(list);
			if (adapter != null) {
				adapter.setList(itemList);
				adapter.notifyDataSetChanged();
			}
			if (chooseNewAddress) {
				// Reselection starts from the first row, then any row with isdefault equal to 1
				// overrides it; with rows [A, B default] B becomes the receipt address, and if
				// several rows are default the last one wins.
				UserDeliveryAddressListItem firstItem = list.get(0);
				GlobalVariable.RECEIPT_ADDRESS_ID = firstItem.getAid();
				GlobalVariable.RECEIPT_PERSON = firstItem.getReciver();
				GlobalVariable.RECEIPT_PHONE = firstItem.getMobile();
				GlobalVariable.RECEIPT_ADDRESS = firstItem.getProvincename() + firstItem.getCityname() + firstItem.getAreaname() + firstItem.getAddress();
				for (UserDeliveryAddressListItem item : list) {
					if (item.getIsdefault() == 1) {
						GlobalVariable.RECEIPT_ADDRESS_ID = item.getAid();
						GlobalVariable.RECEIPT_PERSON = item.getReciver();
						GlobalVariable.RECEIPT_PHONE = item.getMobile();
						GlobalVariable.RECEIPT_ADDRESS = item.getProvincename() + item.getCityname() + item.getAreaname() + item.getAddress();
					}
				}
			}
		} else {
			// Uses adapter without a null check, so initAdapter must have run before any empty
			// response arrives.
			itemList.clear();
			adapter.setList(itemList);
			adapter.notifyDataSetChanged();
			showToast("没有数据");
		}
	}

	/**
	 * @Description: 设为默认地址
	 *  
	 * @param @param choosedOne
	 *  
	 * @return void
	 *  
	 * @throws 
	 */
	protected void setDefault(int choosedOne) {
		initSetDefaultParamsMap(choosedOne);
		HttpRequestUtil.sendHttpPostRequest(mContext, "usersAddressAction/defaultaddress", setDefaultParamHashMap, CommonResp.class,
			setDefaultHandler);
	}

	/**
	 * @Description: 删除地址
	 *  
	 * @param @param choosedOne
	 *  
	 * @return void
	 *  
	 * @throws 
	 */
	protected void setDelete(int choosedOne) {
		initDeleteParamsMap(choosedOne);
		HttpRequestUtil.sendHttpPostRequest(mContext, "usersAddressAction/deleteaddress", deleteParamHashMap, CommonResp.class,
			deleteHandler);
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, getString(R.string.user_info_my_receiving_address), 0, false, true);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.user_deliveryaddress_list);
		mListView = mPullToRefreshListView.getRefreshableView();
		addDeliveryAddress = findViewById(R.id.user_add_deliveryaddress_layout);
	}

	public void initParamsMap() {
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
	}

	/**
	 * @Description: 初始化设置默认地址参数
	 *  
	 * @param
	 *  
	 * @return void
	 *  
	 * @throws 
	 */
	public void initSetDefaultParamsMap(int choosedOne) {
		setDefaultParamHashMap.put("uid", ZNJApplication.getInstance().uid);
		// uid is always set, but aid only when the index exists, e.g. position 3 with a list of 3
		// rows keeps any earlier aid.
		if (itemList.size() > choosedOne) {
			setDefaultParamHashMap.put("aid", itemList.get(choosedOne).getAid());
		}
	}

	/**
	 * @Description: 初始化删除地址参数
	 *  
	 * @param
	 *  
	 * @return void
	 *  
	 * @throws 
	 */
	public void initDeleteParamsMap(int choosedOne) {
		deleteParamHashMap.put("uid", ZNJApplication.getInstance().uid);
		if (itemList.size() > choosedOne) {
			deleteParamHashMap.put("aid", itemList.get(choosedOne).getAid());
		}
	}

	@Override
	public void bindListener() {
		addDeliveryAddress.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				sendRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

		});
		// Loads the list once listeners are bound; later loads come from pull-down, actions and
		// returning from the add or edit screen.
		sendRequest();
	}

	/**
	 * @Description: 请求收货地址列表
	 *  
	 * @param
	 *  
	 * @return void
	 *  
	 * @throws 
	 */
	private void sendRequest() {
		initParamsMap();
		HttpRequestUtil.sendHttpPostRequest(mContext, "usersAddressAction/address", paramHashMap, UserDeliveryAddressListResp.class,
			addressHandler);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_deliveryaddress_activity;
	}

	@Override
	public void initAdapter() {
		adapter = new UserDeliveryAddressAdapter(this);
		adapter.setList(itemList);
		adapter.setDeliveryAddrListener(addressClickListener);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void getBundle() {
		// Kept so onItemClick can tell from the launch flags whether the screen is in pick mode.
		getIntent = getIntent();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		// Returning true consumes the long press, so it does nothing and is not passed on as a
		// click.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only a launch with flags equal to 1 makes a tap return the address; otherwise taps on
		// rows do nothing.
		if (getIntent != null && getIntent.getFlags() == 1) {
			Intent addressChoose = new Intent();
			// Rows are read at position minus one, so the list's item positions are taken to run
			// one ahead of itemList indexes.
			addressChoose.putExtra("name", itemList.get(position - 1).getReciver());
			addressChoose.putExtra("phone", itemList.get(position - 1).getMobile());
			addressChoose.putExtra("address", itemList.get(position - 1).getProvincename() + itemList.get(position - 1).getCityname() + itemList.get(position - 1).getAreaname() + itemList.get(position - 1).getAddress());
			addressChoose.putExtra("aid", itemList.get(position - 1).getAid());
			setResult(RESULT_OK, addressChoose);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.user_add_deliveryaddress_layout:// 添加地址
				Intent intent = new Intent(this, UserAddDeliveryAddressActivity.class);
				intent.setFlags(1);
				startActivityForResult(intent, ADD_ADDRESS);
				break;
	
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads after any returning activity, regardless of request code or result, so adds and
		// edits show up.
		sendRequest();
	}

	/**
	 * @Description: 弹出确认框，确认后删除地址
	 *  
	 * @param
	 *  
	 * @return void
	 *  
	 * @throws 
	 */
	public void toRealDelete(final int position) {
		final NoticeCancleAndOKDialog dialog = new NoticeCancleAndOKDialog(mContext);
		dialog.show();
		dialog.setMsg("确认删除该地址？");
		dialog.getButton().setText("确定");
		dialog.getButton().setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// choosedOne is set only after confirmation, so cancelling the dialog leaves the
				// previous selection intact.
				choosedOne = position;
				setDelete(position);
			}
		});

	}
}
