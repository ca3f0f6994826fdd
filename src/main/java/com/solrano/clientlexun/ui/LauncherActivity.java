package com.solrano.clientlexun.ui;

import android.app.Activity;
import android.os.Bundle;

import app.cache.PrefsHelper;
import app.launch.LaunchRouter;

/**
 * 启动入口：首次打开进入引导页，否则交给 LaunchRouter 决定去登录页还是主页面
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GuideActivity writes false once its last page is tapped.
        if ((Boolean) PrefsHelper.get(this, "is_app_first_open", true)) {
            GuideActivity.start(this);
            finish();
        } else {
            LaunchRouter.launchNextScreen(this);
        }
    }
}
