/*
 * Shows an About screen: the header title comes from a string resource and the version view shows
 * CommonUtils.getVersionName for this app. start opens it and, unlike the main screen's start,
 * leaves the caller running.
 */
package com.solrano.clientlexun.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.solrano.clientlexun.R;
import com.solrano.common.util.CommonUtils;
import com.solrano.login.client.ClientBaseActivity;

public class AboutActivity extends ClientBaseActivity {
	
	public static void start(Activity context) {
		context.startActivity(new Intent(context, AboutActivity.class));
	}
	
	@Override
	protected void initView() {
		((TextView)findViewById(R.id.tv_title_head)).setText(R.string.client_about_as_string);
		((TextView)findViewById(R.id.version_view)).setText(CommonUtils.getVersionName(this));
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}
}
