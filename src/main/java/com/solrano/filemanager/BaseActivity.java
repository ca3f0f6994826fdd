/*
 * Base class for the app's activities: onCreate hides the title bar, sets context to this and
 * resets pageFlag to 0, and the back key finishes the page.
 */
package com.solrano.filemanager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.solrano.common.util.LogUtil;

/**
 * 程序各页面Activity的基类，放一些的公共方法或字段
 */
public abstract class BaseActivity extends Activity {
	
	public String tag = "BaseActivity";
	
	protected int pageFlag = 0;//页面标记
	
	public Context context;//上下文
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		context=this;
		pageFlag = 0;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		LogUtil.log("onKeyDown...");
		if(keyCode==KeyEvent.KEYCODE_BACK){
			LogUtil.log("onKeyDown...KeyEvent.KEYCODE_BACK    finish");
			//默认所有页面让返回键退出页面
			BaseActivity.this.finish();
			// Returns false after finish, so the back key is reported as not handled; all other
			// keys get the default handling.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
