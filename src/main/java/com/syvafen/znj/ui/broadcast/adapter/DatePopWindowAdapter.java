/*
 * Formats each Date in the list as one dropdown row: "MM-dd" followed by 今天 when it is today, or
 * by the weekday name otherwise.
 */
package com.syvafen.znj.ui.broadcast.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.adapter.ListViewAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 节目单日期下拉列表：每行 "MM-dd 星期X"，今天显示"今天".
 */
public class DatePopWindowAdapter extends ListViewAdapter<Date> {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one: Sunday is 1, so it maps to index 0.
     */
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public DatePopWindowAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_date, null);
        }
        // There is no holder, so the text view is looked up on every call, even for recycled rows.
        tv = (TextView) convertView.findViewById(R.id.tv_date);
        Date date = mList.get(position);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        Calendar today = Calendar.getInstance();
        String day = new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
        // A matching year and day of year means today in the device's time zone; any other Monday
        // shows "MM-dd 星期一".
        if (c.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && c.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            tv.setText(day + " 今天");
        } else {
            tv.setText(day + " " + WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1]);
        }
        return convertView;
    }
}
