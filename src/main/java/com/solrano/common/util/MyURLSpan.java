/*
 * Replaces URLSpan's click handling with routing: onClick sends a URL containing "lxchatrid" to a
 * chat activity and any other URL to a single-page browser activity. Each route uses an implicit
 * Intent identified by its action string and carries the URL as the "url" extra. The Context
 * passed to the constructor is kept and used to start whichever activity is chosen.
 */
package com.solrano.common.util;

import android.content.Context;
import android.content.Intent;
import android.text.style.URLSpan;
import android.view.View;

public class MyURLSpan extends URLSpan {

    private Context context;

    private String url;

    public MyURLSpan(Context context, String url) {
        super(url);
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        if (url.contains("lxchatrid")) {
            openChatActivity();
        } else {
            openBrowserActivity();
        }
    }

    //打开聊天页面
    private void openChatActivity() {
        Intent intent = new Intent();
        intent.setAction("com.solrano.adchat_mainactivity_action");
        // FLAG_ACTIVITY_NEW_TASK is required when the stored context is not an Activity, such as
        // the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    //打开浏览器页面
    private void openBrowserActivity() {
        Intent intent = new Intent();
        intent.setAction("com.solrano.lxbrowser_singlebrowseractivity_action");
        //如果application的context进行页面跳转，必须加此flag
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("title", "消息");
        context.startActivity(intent);
    }
}
