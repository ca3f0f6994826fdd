package com.solrano.clientlexun.ui;

import android.app.Activity;
import android.content.Intent;

import com.solrano.clientlexun.R;
import com.solrano.login.client.ClientBaseActivity;

/**
 * 个人中心页面，承载PersionFragment
 */
public class PersionInfoActivity extends ClientBaseActivity {

    public static void start(Activity context) {
        context.startActivity(new Intent(context, PersionInfoActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.client_activity_persion_info;
    }

    @Override
    protected void initData() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.persion_container, PersionFragment.newInstance()).commit();
    }
}
