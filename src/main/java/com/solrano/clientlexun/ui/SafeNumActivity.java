package com.solrano.clientlexun.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.login2.LoginManager;

import com.solrano.clientlexun.R;
import com.solrano.login.bean.LoginBean;
import com.solrano.login.client.ClientBaseActivity;
import com.solrano.login.ui.BindPhoneActivity;

/**
 * 账号安全：显示绑定的手机号，可绑定手机
 */
public class SafeNumActivity extends ClientBaseActivity {

    private TextView phoneView;

    public static void start(Activity context) {
        context.startActivity(new Intent(context, SafeNumActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_safe_num;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title_head)).setText("账号安全");
        phoneView = (TextView) findViewById(R.id.safe_phone_view);
    }

    @Override
    protected View[] getClickViews() {
        return new View[]{findViewById(R.id.safe_bind_phone_layout)};
    }

    @Override
    public void onViewClick(int id, View clickView) {
        super.onViewClick(id, clickView);
        if (id == 0) {
            //绑定手机，结果在onActivityResult(6603)
            BindPhoneActivity.start(this);
        }
    }

    @Override
    protected void initData() {
        LoginBean login = LoginManager.getInstance().getCurrentLogin();
        showPhone(login == null ? null : login.getPhone());
    }

    private void showPhone(String phone) {
        phoneView.setText(TextUtils.isEmpty(phone) ? "未绑定" : phone);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6603 && resultCode == RESULT_OK && data != null) {
            showPhone(data.getStringExtra("phonenumber"));
        }
    }
}
