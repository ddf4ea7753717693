/*
 * Binds each RefundBankItem of the inherited list to a row of refund_bank_select_list_item. Each
 * row shows a default marker, the bank name, a shortened card number, a masked owner name and a
 * card type label. Rows are recycled through a ViewHolder kept in the view's tag, so every field
 * is set again on each call and nothing from an earlier item is left behind.
 */
package com.syvafen.znj.ui.refund.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.RefundBankItem;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.util.Util;

public class RefundBankListAdapter extends ListViewAdapter<RefundBankItem>{

	public RefundBankListAdapter(Context context){
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder viewHolder = null;
		// A new row is inflated and its child views looked up once; a recycled row reuses the
		// holder saved in its tag and skips the findViewById calls.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.refund_bank_select_list_item, null);
			viewHolder.mLogoImage = (ImageView) convertView.findViewById(R.id.refund_bank_list_logo);
			viewHolder.mNameTextView = (TextView) convertView.findViewById(R.id.refund_bank_list_name);
			viewHolder.mNumTextView = (TextView) convertView.findViewById(R.id.refund_bank_list_num);
			viewHolder.mTypeTextView = (TextView) convertView.findViewById(R.id.refund_bank_list_type);
			viewHolder.mSelectImage = (ImageView) convertView.findViewById(R.id.refund_bank_list_select);
			viewHolder.vOwer = (TextView) convertView.findViewById(R.id.tv_banklist_ower);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if(mList != null){
			RefundBankItem bankItem = mList.get(position);
			if(bankItem != null){
				//显示默认
				String isdefault = bankItem.isdefault;
				// Only the exact string "1" marks the default card; any other value, null
				// included, hides the marker, which also resets a recycled row.
				if("1".equals(isdefault)){
					viewHolder.mSelectImage.setVisibility(View.VISIBLE);
					viewHolder.mSelectImage.setImageResource(R.drawable.user_income_index);
				}else{
					viewHolder.mSelectImage.setVisibility(View.GONE);
					viewHolder.mSelectImage.setImageResource(R.drawable.slip_button_bg3);
				}
				//银行名称
				viewHolder.mNameTextView.setText(Util.checkNull(bankItem.bankitem));
				//银行卡号
				viewHolder.mNumTextView.setText(Util.getCardNumStartAndEnd(bankItem.banknum));
				//银行卡所有人
				viewHolder.vOwer.setText(bankItem.bankowner);
				// An owner longer than one character has its first character replaced, e.g. "ABC"
				// becomes "*BC"; a one-character or null owner stays as set on the previous line.
				if(bankItem.bankowner != null && bankItem.bankowner.length() > 1){
					viewHolder.vOwer.setText("*"+bankItem.bankowner.substring(1,bankItem.bankowner.length()));
				}
				//银行卡类型
				String banktype = bankItem.banktype;
				// Codes "0", "1" and "2" map to fixed labels; any other value clears the text so a
				// recycled row does not keep an old label.
				if("0".equals(banktype)){
					viewHolder.mTypeTextView.setText("借记卡");
				}else if("1".equals(banktype)){
					viewHolder.mTypeTextView.setText("信用卡");
				}else if("2".equals(banktype)){
					viewHolder.mTypeTextView.setText("其他");
				}else{
					viewHolder.mTypeTextView.setText("");
				}
				
				
			}
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		ImageView mLogoImage;
		TextView mNameTextView;
		TextView mNumTextView;
		TextView mTypeTextView;
		ImageView mSelectImage;
		TextView vOwer;
	}
}
