/*
 * Binds shop items to merchant rows showing name, keyword, address, distance, phone, visitor and
 * comment counts and a verification badge. getView inflates a row once and reuses it through a
 * ViewHolder kept in the view's tag. Before binding, it reloads each item's visitor, comment and
 * phone counts from the inherited otherJson, looked up under the item's getOtherJsonFatherName().
 */
package com.syvafen.znj.ui.discount.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.ShopItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.JsonUtils;
import com.syvafen.znj.util.Util;

/***
 * 分类列表适配器
 */
public class DiscountCategoryListAdapter extends ListViewAdapter<ShopItem> {

	public DiscountCategoryListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		ViewHolder holder;
		// Views are found only when a new row is inflated. Recycled rows get them back from the
		// tag.
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.merchant_list_item, null);
			holder.mNameView = (TextView) contentView
					.findViewById(R.id.merchant_shop_name);
			holder.mInfoView = (TextView) contentView
					.findViewById(R.id.merchant_shop_info);
			holder.mAddressView = (TextView) contentView
					.findViewById(R.id.merchant_shop_address);
			holder.mPhoneView = (ImageView) contentView
					.findViewById(R.id.merchant_shop_phone_img);

			holder.mDistanceView = (TextView) contentView
					.findViewById(R.id.merchant_shop_distance);
			holder.mPhoneCountView = (TextView) contentView
					.findViewById(R.id.merchant_shop_phone_count);
			holder.mVistorCountView = (TextView) contentView
					.findViewById(R.id.merchant_shop_vistor_count);

			holder.mCommentCountView = (TextView) contentView
					.findViewById(R.id.merchant_shop_comment_count);

			holder.attestationImageView = (ImageView) contentView
					.findViewById(R.id.attestation_imageview);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		if (mList != null) {
			ShopItem item = mList.get(position);
			if (item != null) {
				// The three counts are read from otherJson on every bind and overwrite the item's
				// own fields, so the numbers shown follow otherJson.
				item.setVistorCounts(JsonUtils.getOtherIntValue(otherJson,
						item.getOtherJsonFatherName(), "viewnum"));
				item.comnum = JsonUtils.getOtherIntValue(otherJson, item.getOtherJsonFatherName(), "comnum");
				item.setPhoneCounts(JsonUtils.getOtherIntValue(otherJson,
						item.getOtherJsonFatherName(), "phonenum"));
				holder.mNameView.setText(Util.checkNull(item.getName()));

				holder.mInfoView.setText(Util.checkNull(item.keyword));

				holder.mAddressView.setText(Util.checkNull(item.getAddress()));

				holder.mDistanceView.setText(Util.getDistanceStr(item.getDistance()));

				// The phone count gets a 次 suffix, so 5 shows as "5次". The visitor and comment
				// counts are shown as bare numbers.
				holder.mPhoneCountView.setText(item.getPhoneCounts() + "次");

				holder.mVistorCountView.setText(item.getVistorCounts() + "");

				holder.mCommentCountView.setText(item.comnum + "");
				// An auth value of 0 hides the badge and any other value shows it. Both branches
				// set visibility because a recycled row keeps its previous state.
				if (item.getAuth() == 0) {
					holder.attestationImageView.setVisibility(View.GONE);
				} else {

					holder.attestationImageView.setVisibility(View.VISIBLE);
				}
			}
		}
		return contentView;
	}

	private class ViewHolder {
		private TextView mNameView;
		private TextView mInfoView;
		private TextView mAddressView;
		private TextView mDistanceView;
		private ImageView mPhoneView;
		private TextView mPhoneCountView;
		private TextView mVistorCountView;
		private TextView mCommentCountView;
		private ImageView attestationImageView;
	}
}
