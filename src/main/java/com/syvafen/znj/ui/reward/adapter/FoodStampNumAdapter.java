/*
 * Backs a list of reward amounts where every row but the last shows a preset value from
 * FoodStampNumItem and the last row is a free-entry edit box. clickTemp remembers the chosen row;
 * setSeclection changes it, redraws and reports the chosen value to CountNumChangeListener, or
 * null when the edit box is chosen. While the edit box is in use its text watcher appends the unit
 * suffix string to the typed text, the selection listener keeps the cursor before that suffix, and
 * afterTextChanged strips it again to report the typed number. mList and mContext come from the
 * ListViewAdapter base.
 */
package com.syvafen.znj.ui.reward.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.reward.model.FoodStampNumItem;
import com.syvafen.znj.ui.reward.view.SelectEditText;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;

/**
 * 功能描述: 打赏对应猫粮数量适配器
 */
public class FoodStampNumAdapter extends ListViewAdapter<FoodStampNumItem>
{
    protected InputMethodManager imm = null;
    /**
     * Index of the chosen row; -1 means none is chosen, so every row draws in the unselected look.
     */
    private int clickTemp = -1;
    private boolean isEditTextChange = false;

    CountNumChangeListener numChangeListener;

    public interface CountNumChangeListener
    {
        void numChange(String num);
    }

    /**
     * Reports the preset item's value for rows before the last; for the last row it reports null,
     * since the amount then comes from the edit box's afterTextChanged.
     */
    public void setSeclection(int position)
    {
        clickTemp = position;
        notifyDataSetChanged();
        if (numChangeListener != null)
        {
            String num = null;
            if (position < getCount() - 1){
                FoodStampNumItem item = mList.get(position);
                num = item.getValue();
                numChangeListener.numChange(num);
            }
            else{
                numChangeListener.numChange(num);
            }

        }
    }

    public FoodStampNumAdapter(Context context, CountNumChangeListener numChangeListener)
    {
        super(context);
        this.numChangeListener = numChangeListener;
        // Kept for showing and hiding the keyboard around the edit box.
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        final SelectEditText foodstampEdit;

        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_reward_foodstamp_item, null);
            holder.foodstamp_linear = (LinearLayout) convertView.findViewById(R.id.foodstamp_linear);
            holder.tv_foodstamp_value = (TextView) convertView.findViewById(R.id.tv_foodstamp_value);
            holder.tv_foodstamp_str = (TextView) convertView.findViewById(R.id.tv_foodstamp_str);
            holder.foodstamp_edit = (SelectEditText) convertView.findViewById(R.id.foodstamp_edit);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        foodstampEdit = holder.foodstamp_edit;

        final FoodStampNumItem item = mList.get(position);

        if (item != null)
        {
            holder.tv_foodstamp_value.setText(item.getValue());
        }

        // The last row, at getCount() - 1, is the custom-amount edit box; all other rows show the
        // preset layout.
        final int lastPosition = getCount();
        if (position == lastPosition - 1){
            holder.foodstamp_edit.setVisibility(View.VISIBLE);
            holder.foodstamp_linear.setVisibility(View.GONE);
        } else  {
            holder.foodstamp_edit.setVisibility(View.GONE);
            holder.foodstamp_linear.setVisibility(View.VISIBLE);
        }
        if (clickTemp == position)
        {
            // A chosen preset row gets the red-filled background and white text; when the edit box
            // is the chosen row its cursor and keyboard are shown instead.
            if (clickTemp != lastPosition - 1)
            {
                clearEditChoose(holder.foodstamp_edit);
                holder.foodstamp_edit.setCursorVisible(false);
                holder.foodstamp_edit.clearFocus();
                holder.foodstamp_linear.setBackgroundResource(R.drawable.corner_solid_e52f17_10px);
                holder.tv_foodstamp_value.setTextColor(mContext.getResources().getColor(R.color.white_color));
                holder.tv_foodstamp_str.setTextColor(mContext.getResources().getColor(R.color.white_color));
            } else  {
                holder.foodstamp_edit.setCursorVisible(true);
                imm.showSoftInput(holder.foodstamp_edit, InputMethodManager.SHOW_IMPLICIT);

            }
        }
        else
        {
            // Unchosen rows reset both the edit box and the preset look, which is needed because
            // convert views are reused across positions.
            clearEditChoose(holder.foodstamp_edit);
            holder.foodstamp_edit.setCursorVisible(false);
            holder.foodstamp_edit.clearFocus();
            holder.foodstamp_linear.setBackgroundResource(R.drawable.corner_recharge_normal);
            holder.tv_foodstamp_value.setTextColor(mContext.getResources().getColor(R.color.black_333333_color));
            holder.tv_foodstamp_str.setTextColor(mContext.getResources().getColor(R.color.black_333333_color));
        }

        if (position == lastPosition -1){
            holder.foodstamp_edit.setEditTextSelectChange(new SelectEditText.EditTextSelectChange() {
                @Override
                public void change(int startPos, int endPos) {
                    // Keeps the cursor off the last two characters, the unit text: with 5
                    // characters and endPos 5 the cursor moves to 3; texts shorter than 3 keep
                    // endPos.
                    int len = foodstampEdit.length();
                    int postion = endPos;

                    // 光标不能移到末尾的单位文字之后
                    if (len >=3  && endPos > len - 2){
                        postion = len - 2;
                    }

                    foodstampEdit.setSelection(postion);
                }
            });

            holder.foodstamp_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On focus the last row is chosen through setSeclection, which redraws and
                    // reports null until text is typed; on losing focus the text is cleared, which
                    // makes the watcher report an empty amount if the edit box is still the chosen
                    // row.
                    EditText textView = (EditText) v;
                    hideSoftInputFromWindow(textView);
                    if (hasFocus)
                    {
                        textView.setBackgroundResource(R.drawable.corner_stroke_e52f_6px);
                        textView.setCursorVisible(true);
                        clickTemp = getCount() - 1;
                        setSeclection(clickTemp);
                        notifyDataSetChanged();

                    } else {
                        textView.setBackgroundResource(R.drawable.reward_custom_icon);
                        textView.setCursorVisible(false);
                        textView.setText("");
                    }
                }
            });

            // Views are recycled and getView runs repeatedly. The per-view flag makes sure only one
            // watcher is attached to each edit box, because stacked watchers would each append the suffix.
            if (!holder.hasTextWatcher){
                isEditTextChange = true;
                holder.hasTextWatcher = true;
                holder.foodstamp_edit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Non-empty text lacking the unit suffix gets it appended and coloured;
                        // setText runs this watcher again, the second pass sees the suffix and
                        // changes nothing, so the suffix is added once, and the cursor is put back
                        // before it.
                        if (!(StringUtil.isEmpty(s.toString().trim())) && !(s.toString().trim().endsWith(mContext.getResources().getString(R.string.foodstamps)))){
                            String str = mContext.getResources().getString(R.string.foodstamps);
                            s = s + str;
                            SpannableStringBuilder spannableStringBuilder = Util.setColorSpannable(s.toString(), str, 40, mContext.getResources().getColor(R.color.black_333333_color), false);
                            foodstampEdit.setText(spannableStringBuilder);
                            foodstampEdit.setSelection(s.length() - str.length());
                        } else if((s.toString().trim().equals(mContext.getResources().getString(R.string.foodstamps)))){
                            foodstampEdit.setText("");
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Strips the suffix so the listener gets the number alone: the cut end is
                        // where the suffix starts, plus 2, minus its length, and an end of 0 or
                        // less reports an empty string; an exception during the cut is ignored and
                        // num keeps the trimmed text.
                        String num = s.toString().trim();
                        String str = mContext.getResources().getString(R.string.foodstamps);
                        try {
                            if (s.toString().trim().endsWith(str)){
                                int pos = num.indexOf(str) + 2 - str.length();
                                if (pos > 0){
                                    num = num.substring(0, pos);
                                } else {
                                    num = "";
                                }
                            }
                        } catch (Exception ex){

                        }
                        // Only while the edit box is the chosen row do typed amounts reach the
                        // listener, so clearing a box that lost the choice is not reported.
                        if (numChangeListener != null && clickTemp == getCount() - 1){
                            numChangeListener.numChange(num);
                        }
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Puts the edit box back to its unselected look and hides the keyboard when another row is
     * chosen or the row is rebound unselected.
     */
    private  void clearEditChoose(EditText textView){
        hideSoftInputFromWindow(textView);
        textView.setBackgroundResource(R.drawable.reward_custom_icon);
        textView.setCursorVisible(false);
    }

    protected void showSoftInputFromWindow()
    {
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * A null edit box is ignored.
     */
    protected void hideSoftInputFromWindow(EditText editText)
    {
        if (editText != null)
        {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }


    class ViewHolder
    {
        LinearLayout foodstamp_linear;
        TextView tv_foodstamp_value;
        TextView tv_foodstamp_str;
        SelectEditText foodstamp_edit;
        /**
         * Set once a watcher is attached to this view's edit box; it lives in the holder, so it
         * follows the recycled view rather than the position.
         */
        boolean hasTextWatcher;
    }

}
