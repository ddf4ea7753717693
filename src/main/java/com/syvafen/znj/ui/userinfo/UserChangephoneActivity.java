/*
 * Shows the currently bound phone number. When the button is tapped with a valid number, it opens
 * UserVerifyTelphoneActivity with that number in the phone extra. It registers itself in the
 * application's finish list, so a successful bind in UserBindTelphoneActivity closes it too.
 */
package com.syvafen.znj.ui.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.Util;

public class UserChangephoneActivity extends BaseActivity implements
        View.OnClickListener
{

    private EditText phoneEditText = null;
    private Button changeButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ZNJApplication.getInstance().addFinishActivity(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed from the application's phone field on every resume, so a number bound in the
        // meantime shows up and any unsaved edit is replaced.
        phoneEditText.setText(ZNJApplication.getInstance().phone);
    }

    @Override
    public void initViews()
    {
        CommonTitleUtil.initCommonTitle(this,
                getString(R.string.ysh_unbind_telphone), "手机已绑定", false, true);
        phoneEditText = (EditText) findViewById(R.id.input_telphone);
        changeButton = (Button) findViewById(R.id.code_button);
    }

    @Override
    public void bindListener()
    {
        changeButton.setOnClickListener(this);
    }

    @Override
    public void getBundle()
    {

    }

    @Override
    public void initAdapter()
    {

    }

    @Override
    public int getActivityLayout()
    {
        return R.layout.change_telphone_activity;
    }

    @Override
    public void onClick(View v)
    {
        String phoneString = phoneEditText.getText().toString().trim();
        // Empty input and numbers that fail Util.isPhone get a toast and stop here; only a valid
        // number moves on to verification.
        if (v == changeButton)
        {
            if (TextUtils.isEmpty(phoneString))
            {
                Toast.makeText(this, "手机号码不能为空!", Toast.LENGTH_SHORT).show();
            }
            else if (!Util.isPhone(phoneString))
            {
                Toast.makeText(this, "请输入正确的手机号码!", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Intent intent = new Intent(this, UserVerifyTelphoneActivity.class);
                intent.putExtra("phone", phoneString);
                startActivity(intent);
            }
        }
    }
}
