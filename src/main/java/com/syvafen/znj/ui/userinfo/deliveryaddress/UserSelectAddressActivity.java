/*
 * Lets the user pick a region by drilling from provinces through cities to districts, replacing
 * the shown list with the tapped item's sub-list until an item without one is tapped. Region data
 * comes from the application's cached list, or from a GET request when that cache is empty. Each
 * tap writes the item's id into the province, city or area static field of
 * UserAddDeliveryAddressActivity according to its regiontype, and appends its name to a display
 * string. On a leaf item the string is returned as the "address" extra with RESULT_RESPCODE and
 * the screen finishes.
 */
package com.syvafen.znj.ui.userinfo.deliveryaddress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.AreaItem;
import com.syvafen.znj.logic.model.response.AreaListResp;
import com.syvafen.znj.ui.adapter.AreaPopWindowListAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;

import java.util.ArrayList;

/**
 * @ClassName: 所在的地区选择类
 */
public class UserSelectAddressActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Result code sent back with the assembled address; it is a public static field rather than a
	 * constant.
	 */
	public static int RESULT_RESPCODE = 200;

	/**
	 * listView
	 */
	private ListView areaListView;

	/**
	 * PopWindowListAdapter
	 */
	private AreaPopWindowListAdapter myPopWindowListAdapter;

	/**
	 * 城区列表
	 */
	private ArrayList<AreaItem> areaList = new ArrayList<AreaItem>();

	/**
	 * 拼装选择的地址
	 */
	private StringBuilder address = new StringBuilder();

	/**
	 * Message what 1000 carries a freshly fetched region list; any other value is ignored.
	 */
	private Handler areaListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1000:
					if (msg.obj != null && msg.obj instanceof AreaListResp) {
						AreaListResp areaListResp = (AreaListResp) msg.obj;
						ArrayList<AreaItem> areaItemList = areaListResp.areaItemList;
						if (!ListUtil.isEmpty(areaItemList)) {
							// Appended to whatever areaList already holds; the request is only
							// sent when that list started empty.
							areaList.addAll(areaItemList);
							
							// Scans for the province, city and district matching the literal names
							// to fill the default and current ids on
							// UserAddDeliveryAddressActivity; any exception during the scan is
							// swallowed and the list is still shown.
							try{
								for(int i = 0; i < areaList.size(); i ++){
									
									if("江苏".equals(areaList.get(i).name)){
										UserAddDeliveryAddressActivity.provinceDefaultId = areaList.get(i).id;
										UserAddDeliveryAddressActivity.provinceId = areaList.get(i).id;
										ArrayList<AreaItem> cityList = areaList.get(i).subList;
										                   
										for(int j =0; j < cityList.size(); j++){
											
											if("南京".equals(cityList.get(j).name)){
												UserAddDeliveryAddressActivity.cityDefaultId = cityList.get(j).id;
												UserAddDeliveryAddressActivity.cityId = cityList.get(j).id;
												// The matched city's districts replace the
												// application's areaNanjingList.
												ZNJApplication.getInstance().areaNanjingList.clear();
												ZNJApplication.getInstance().areaNanjingList.addAll(cityList.get(j).subList);
											}
											
											// Districts are searched under every city of the
											// matched province, not only the matched city, so a
											// same-named district anywhere in that province sets
											// the area ids.
											ArrayList<AreaItem> regionList = cityList.get(j).subList;
											
											for(int k= 0; k< regionList.size(); k++){	
												
												if("秦淮区".equals(regionList.get(k).name)){
													UserAddDeliveryAddressActivity.areaDefaultId = regionList.get(k).id;
													UserAddDeliveryAddressActivity.areaId = regionList.get(k).id;
												}
											}
											
											
										}			
									}						
								}							
							}
							catch(Exception e){
								
							}
							
							myPopWindowListAdapter.setList(areaList);
							myPopWindowListAdapter.notifyDataSetChanged();
						}
					}

					break;
				default:
					break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		// Copies the cached region tree first so initViews can show it without a network round
		// trip.
		areaList.addAll(ZNJApplication.getInstance().areaList);
		initViews();
		if (areaList.isEmpty()) {
			sendGetAreaRequest();
		}
	}

	/**
	 * @Description: 添加联网请求获取区域的地址
	 *  
	 * @param
	 *  
	 * @return void
	 *  
	 * @throws 
	 */
	private void sendGetAreaRequest() {
		HttpRequestUtil.sendHttpGetRequest(getApplicationContext(), "regionInfoApp/regions", AreaListResp.class, areaListHandler);
	}

	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "我的地址", "", false, true);
		areaListView = (ListView) findViewById(R.id.my_popwindow_listview);
		myPopWindowListAdapter = new AreaPopWindowListAdapter(this);
		areaListView.setAdapter(myPopWindowListAdapter);
		myPopWindowListAdapter.setList(areaList);
		areaListView.setOnItemClickListener(this);
	}

	public int getActivityLayout() {
		return R.layout.user_info_select_address;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps beyond the current list size are ignored.
		if (areaList != null && areaList.size() > position) {
			// 获取地址请求参数
			String regiontype = areaList.get(position).regiontype;
			if ("1".equals(regiontype)) {
				UserAddDeliveryAddressActivity.provinceId = areaList.get(position).id;
			} else if ("2".equals(regiontype)) {
				UserAddDeliveryAddressActivity.cityId = areaList.get(position).id;
			} else if ("3".equals(regiontype)) {
				UserAddDeliveryAddressActivity.areaId = areaList.get(position).id;
			}

			// The name is always appended; " · " follows only when there is a deeper level, so
			// picking A, B, then leaf C yields "A · B · C".
			address.append(areaList.get(position).name);
			ArrayList<AreaItem> list = areaList.get(position).subList;
			if (!ListUtil.isEmpty(list)) {
				// Replaces the shown level in place; there is no way back to an earlier level
				// inside this screen.
				areaList.clear();
				areaList.addAll(list);
				myPopWindowListAdapter.setList(areaList);
				address.append(" · ");
			} else {
				setActivityResault();
				this.finish();
			}
		}
	}

	/**
	 * @Description: 设置页面Resault
	 *  
	 * @param
	 *  
	 * @return void
	 *  
	 * @throws 
	 */
	private void setActivityResault() {
		// No result is set once the activity is already finishing.
		if (!this.isFinishing()) {
			Intent intent = new Intent();
			intent.putExtra("address", address.toString());
			setResult(RESULT_RESPCODE, intent);
		}

	}

}
