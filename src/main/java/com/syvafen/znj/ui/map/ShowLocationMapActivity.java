/*
 * Shows a shop's name, address and coordinates, and opens the coordinates in a map app. getBundle
 * reads the "data" extra as "latitude,longitude" plus the name and address extras. initViews
 * displays these values. The open button builds a geo: URI from the same fields.
 */
package com.syvafen.znj.ui.map;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.StringUtil;

/**
 * @FileName ShowLocationMapActivity.java
 * @Description 商家位置。extras：data（"纬度,经度"）、goodsName（商家名）、goodsAddr（地址）。
 * 显示名称、地址和坐标，"打开地图"把 geo: 位置交给手机上的地图应用。
 */
public class ShowLocationMapActivity extends BaseActivity {

	/**
	 * Both coordinates start empty so the display and the URI still build when "data" is missing.
	 */
	private String latitude = "";
	private String longitude = "";
	private String goodsName;
	private String goodsAddr;

	@Override
	public int getActivityLayout() {
		return R.layout.show_location_map_activity;
	}

	@Override
	public void getBundle() {
		String data = getIntent().getStringExtra("data");
		// Example: "31.2, 121.5" gives latitude "31.2" and longitude "121.5". Without a comma,
		// both coordinates stay empty.
		if (!StringUtil.isEmpty(data) && data.contains(",")) {
			String[] ll = data.split(",");
			latitude = ll[0].trim();
			// "31.2," splits into a single element because Java drops trailing empty strings, so
			// this length check leaves longitude empty.
			longitude = ll.length > 1 ? ll[1].trim() : "";
		}
		goodsName = getIntent().getStringExtra("goodsName");
		goodsAddr = getIntent().getStringExtra("goodsAddr");
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "商家位置", 0, false, true);
		((TextView) findViewById(R.id.map_goods_name)).setText(goodsName);
		((TextView) findViewById(R.id.map_goods_addr)).setText(goodsAddr);
		((TextView) findViewById(R.id.map_location)).setText("纬度 " + latitude + "，经度 " + longitude);
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void bindListener() {
		findViewById(R.id.map_open).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is URI-encoded so spaces or parentheses cannot break the query label. A
				// null name becomes an empty label.
				String label = goodsName == null ? "" : Uri.encode(goodsName);
				// Example: geo:31.2,121.5?q=31.2,121.5(Shop) centres on the point and puts a
				// labelled marker there.
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + "(" + label + ")"));
				// resolveActivity checks that some installed app handles geo: URIs, because
				// startActivity would otherwise throw ActivityNotFoundException.
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				} else {
					showToast("手机上没有地图应用");
				}
			}
		});
	}
}
