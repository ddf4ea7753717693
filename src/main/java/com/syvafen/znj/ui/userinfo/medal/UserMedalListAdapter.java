/*
 * Fills medal list rows with each item's image, name, condition-and-score line, received marker
 * and progress. getView inflates or recycles a row, caches its child views in a ViewHold, hides
 * the special area, and then hands the row to setInfo, which fills it from the item at that
 * position. setList stores the list by reference, and it may be null, in which case no rows are
 * shown. The holder of the last bound type "1" row is kept and returned by getSpecialLayout.
 */
package com.syvafen.znj.ui.userinfo.medal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.UserMedalItem;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;

import java.math.BigDecimal;
import java.util.List;

public class UserMedalListAdapter extends BaseAdapter {
	private Context context;
	private List<UserMedalItem> list;
	/**
	 * Holder of the most recently bound row whose item type is "1"; each such bind overwrites it,
	 * and getSpecialLayout returns it.
	 */
	private ViewHold vSpacialLayout;
	public UserMedalListAdapter(Context context){
		this.context = context;
	}
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    LogUtil.d("", "getView", "position="+position);
        ViewHold viewHold = null;
        if (convertView == null) {
            viewHold = new ViewHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.user_medal_list_item_layout, null);
            viewHold.vImage = (ImageView) convertView.findViewById(R.id.im_user_medal_item);
            viewHold.vName = (TextView) convertView.findViewById(R.id.tv_user_medal_item_name);
            viewHold.vcurrentPorgress = (TextView) convertView.findViewById(R.id.tv_user_medal_item_progress);
            viewHold.vProgress = (ProgressBar) convertView.findViewById(R.id.pb_user_medal_item);
            viewHold.vMsg = (TextView) convertView.findViewById(R.id.tv_user_medal_item_msg);
            viewHold.vReceive = (ImageView) convertView.findViewById(R.id.im_user_medal_item_receive);
            viewHold.vSpecial = (RelativeLayout) convertView.findViewById(R.id.al_user_medal_item_special);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHold) convertView.getTag();
        }
        // A recycled row may still show the special area from an earlier type "1" item, so it is
        // hidden on every bind and only setInfo turns it back on.
        viewHold.vSpecial.setVisibility(View.GONE);
        setInfo(position, viewHold);
        return convertView;
	}
	private void setInfo(int position,  ViewHold viewHold){
		if(position < list.size()){
    		UserMedalItem item = list.get(position);
    		viewHold.vName.setText(item.name);
    		try {
                int code = Integer.parseInt(item.code);
                // Medal codes index MedalInfo.medalBitmap from 1, so code "3" picks index 2. A
                // non-numeric or out-of-range code is swallowed and the image stays as it was.
                viewHold.vImage.setImageResource(MedalInfo.medalBitmap[code-1]);
            } catch (Exception e) {
            }
    		viewHold.vMsg.setText(item.conditions+"| 等级+"+item.score);
    		// The received marker is reset first and shown only for status "2", so a recycled row
    		// does not keep it from an older item.
    		viewHold.vReceive.setVisibility(View.GONE);
    		if("2".equals(item.status)){
    			viewHold.vReceive.setVisibility(View.VISIBLE);
    		}
    		viewHold.vcurrentPorgress.setVisibility(View.INVISIBLE);
    		// Type "1" rows show the special area instead of the progress text and skip the
    		// progress bar update.
    		if("1".equals(item.type)){
    			viewHold.vSpecial.setTag(item);
    			viewHold.vSpecial.setVisibility(View.VISIBLE);
    			vSpacialLayout = viewHold;
    		} else {
    			// Shows the counter as finished/total, e.g. "3/10", for every non-special type
    			// except "5"; for type "6" the text is then overwritten below with a percentage.
    			if(!StringUtil.isEmpty(item.progressFinished) && !"5".equals(item.type)){
    				viewHold.vcurrentPorgress.setVisibility(View.VISIBLE);
    				viewHold.vcurrentPorgress.setText(item.progressFinished+"/"+item.progressTotal);
    			} 
    			if(!StringUtil.isEmpty(item.progressFinished) && "6".equals(item.type)){
    				if(!"0".equals(item.progressTotal)){
    					float progressNum;
    					try {
    						// The percentage is finished/total*100, so finished "1" and total "3"
    						// give about 33.33. Unparsable input falls back to 0, and a total such
    						// as "0.0" gives infinity or NaN, which is caught just below.
    						progressNum = Float.parseFloat(item.progressFinished)/Float.parseFloat(item.progressTotal)*100;
    					} catch (Exception e) {
    						progressNum = 0;
    					}
    					if(Float.isNaN(progressNum) || Float.isInfinite(progressNum)){
    						progressNum = 0;
    					}
    					// Rounds half-up to two decimals, so 66.666… becomes 66.67; anything above
    					// 100 is shown as the fixed text "100%".
    					float bdNum = new BigDecimal(progressNum).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();  
    					if(bdNum > 100){
    					    viewHold.vcurrentPorgress.setText("100%");
    					} else {
    						String progressNumStr = Util.keepString2Int(bdNum+"");
	                        viewHold.vcurrentPorgress.setVisibility(View.VISIBLE);
	                        viewHold.vcurrentPorgress.setText(progressNumStr+"%");
    					}
    				} else {
    				    viewHold.vcurrentPorgress.setText("0%");
    				}
    			}
    			try {
                    double progress = Double.parseDouble(item.progressTotal);
                    double progressFinish = Double.parseDouble(item.progressFinished);
                    // Max and progress are rounded to ints, so total "2.6" and finished "1.4" give
                    // max 3 and progress 1. A parse failure leaves the bar with the values the row
                    // already had.
                    viewHold.vProgress.setMax((int)Math.round(progress));
                    viewHold.vProgress.setProgress((int)Math.round(progressFinish));
                } catch(Exception ex){
                }
    		}
    	}
	}
	
	/**
	 * Shows the special area and puts the bar on a fixed scale of 99: codes "11", "12" and "13"
	 * give progress 15, 40 and 99, and any other code gives 0.
	 */
	private void setVipProgress(UserMedalItem item, ViewHold viewHold){
	    viewHold.vSpecial.setVisibility(View.VISIBLE);
	    int width = viewHold.vProgress.getWidth();
	    LogUtil.d("", "", "width = "+width);
	    viewHold.vProgress.setMax(99);
	    ImageView viewSpeical1 = (ImageView) viewHold.vSpecial.findViewById(R.id.im_user_medal_item_special1);
	    ImageView viewSpeical2 = (ImageView) viewHold.vSpecial.findViewById(R.id.im_user_medal_item_special2);
	    ImageView viewSpeical3 = (ImageView) viewHold.vSpecial.findViewById(R.id.im_user_medal_item_special3);
	    int progress = 0;
	    if("11".equals(item.code)){
	        progress = 15;
	    } else if("12".equals(item.code)){
	        progress = 40;
	    } else if("13".equals(item.code)){
	        progress = 99;
	    }
	    viewHold.vProgress.setProgress(progress);
	}
	
	public ViewHold getSpecialLayout(){
	    return vSpacialLayout;
	}
	
	public void setList(List<UserMedalItem> list){
		this.list = list;
	}
	
	
	public class ViewHold{
		ImageView vImage;
		TextView vName;
		TextView vcurrentPorgress;
		ProgressBar vProgress;
		TextView vMsg;
		ImageView vReceive;
		RelativeLayout vSpecial;
	}
}
