/*
 * A plus/minus counter in which two buttons step an integer shown in a text view. A text watcher
 * keeps the num field in step with whatever the text becomes. Every accepted change, whether from
 * a button or from a text edit, is reported with this view to the optional OnNumChangeListener. A
 * button step that would leave the value negative is undone and a toast is shown instead.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.ServiceItem;

public class CountView extends LinearLayout {
    /**
     * The last accepted count. The text watcher updates it whenever the text holds a non-negative
     * number and resets it to 0 when the text is empty.
     */
    int num = 0;
    Button addButton;
    Button subButton;
    TextView editText;
    private Context mContext;
    OnNumChangeListener onNumChangeListener;
    private ServiceItem serviceItem;

    public CountView(final Context context) {
        super(context);
        init(context);
    }

    public CountView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        mContext = context;
        inflate(context, R.layout.count_view, this);
        addButton = (Button) findViewById(R.id.count_add_button);
        subButton = (Button) findViewById(R.id.count_sub_button);
        editText = (TextView) findViewById(R.id.count_edit_text);
        editText.setText(String.valueOf(num));
        addButton.setTag("+");
        subButton.setTag("-");
        addButton.setOnClickListener(new OnButtonClickListener());
        subButton.setOnClickListener(new OnButtonClickListener());
        editText.addTextChangedListener(new OnTextChangeListener());
    }

    /**
     * Setting the text runs the text watcher, which reassigns num and notifies the listener. A
     * negative value is kept in num, but the watcher only shows a toast for it.
     */
    public void setNum(int num) {
        this.num = num;
        editText.setText(String.valueOf(num));
    }

    /**
     * Reads the displayed text rather than num, and returns 0 when the text is empty.
     */
    public int getNum() {
        return !editText.getText().toString().equals("") ? Integer.parseInt(editText.getText().toString()) : 0;
    }

    class OnButtonClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {// 对按钮单击事件的监听
            String _num = null;
            _num = editText.getText().toString();
            // Clicking while the text is empty only resets the count to 0; the step is not
            // applied.
            if (_num == null || _num.equals("")) {
                num = 0;
                editText.setText("0");
                return;
            }
            if (v.getTag().equals("+")) {// 对单击事件的监听
                // A step is undone when the result is still negative. After setNum(-5), plus gives
                // -4, which is reverted to -5 with a toast.
                if (++num < 0) {// 输入的数字小于0
                    num--;
                    Toast.makeText(mContext, "请输入一个大于0的数字",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // setText also runs afterTextChanged, which sets num to the same value and
                    // notifies the listener before the call below.
                    editText.setText(String.valueOf(num));
                    if (onNumChangeListener != null)
                        onNumChangeListener.onNumChange(CountView.this, num);
                }
            } else if (v.getTag().equals("-")) {// 对单击事件的监听
                // At 0, minus gives -1, which is reverted to 0, and the "quantity is already 0"
                // toast is shown.
                if (--num < 0) {
                    num++;
                    Toast.makeText(mContext, "数量已经为0", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    editText.setText(String.valueOf(num));//输入框显示当前的值
                    if (onNumChangeListener != null)
                        onNumChangeListener.onNumChange(CountView.this, num);
                }
            }
        }
    }

    class OnTextChangeListener implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            String numString = s.toString();
            // Empty text counts as 0. A negative number leaves num unchanged and only shows a
            // toast.
            if (numString != null && !numString.equals("")) {
                int numInt = Integer.parseInt(numString);
                if (numInt < 0) {
                    Toast.makeText(mContext, "请输入一个大于0的数字", Toast.LENGTH_SHORT).show();
                } else {
                    num = numInt;
                    if (onNumChangeListener != null)
                        onNumChangeListener.onNumChange(CountView.this, num);
                }
            } else {
                num = 0;
                if (onNumChangeListener != null)
                    onNumChangeListener.onNumChange(CountView.this, num);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

    }

    public ServiceItem getServiceItem() {
        return serviceItem;
    }

    public void setServiceItem(ServiceItem serviceItem) {
        this.serviceItem = serviceItem;
    }

    public interface OnNumChangeListener{
        void onNumChange(View view, int newNum);
    }

    public OnNumChangeListener getOnNumChangeListener() {
        return onNumChangeListener;
    }

    public void setOnNumChangeListener(
            OnNumChangeListener onNumChangeListener) {
        this.onNumChangeListener = onNumChangeListener;
    }

}
