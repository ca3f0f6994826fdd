/*
 * Shows the agreement dialog layout with four clickable views and reacts according to which one is
 * clicked. The first two open a page in a browser activity through an implicit action. Agreeing
 * stores a flag with PrefsHelper and then closes. Declining shows a toast and closes without
 * storing anything.
 */
package com.solrano.login.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.cache.PrefsHelper;

import app.resources.R2;

import com.solrano.common.util.ToastUtil;
import com.solrano.login.client.ClientBaseActivity;

/**
 *  app 用户协议
 */
public class AppNoteActivity extends ClientBaseActivity {
    @Override
    protected int getLayoutId() {
        // Cases in onViewClick follow this array order: 0 agreement, 1 policy, 2 agree, 3 decline.
        return R2.LayoutRes2.app_note_dialog;
    }

    @Override
    protected void initView() {

    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AppNoteActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected View[] getClickViews() {
        // These lookups run after setContentView in onCreate, so they find views in the inflated
        // dialog layout.
        return new View[]{
                findViewById(R2.IdRes.note_user_xieyi),
                findViewById(R2.IdRes.note_user_policy),
                findViewById(R2.IdRes.note_user_agree),
                findViewById(R2.IdRes.note_user_not_agree)
        };
    }

    @Override
    public void onViewClick(int id, View clickView) {
        super.onViewClick(id, clickView);
        switch (id) {
            case 0:
                openBrowser("http://zone.example/page/index.aspx?id=2134", "用户协议");
                break;
            case 1:
                openBrowser("http://zone.example/page/index.aspx?id=2135", "隐私政策");
                break;
            case 2: {//同意
                // Writes true under this preference key. The decline branch writes nothing, so the
                // stored value stays as it was.
                PrefsHelper.put(this, "solrano_shequ_app_not_agree", true);
                finish();
            }
            break;
            case 3:
                ToastUtil.show("若不同意协议则无法登录哦");
                finish();
                break;
        }
    }

    private void openBrowser(String url, String title) {
        Intent intent = new Intent();
        intent.setAction("com.solrano.lxbrowser_singlebrowseractivity_action");
        // FLAG_ACTIVITY_NEW_TASK is added, url and title travel as string extras, and
        // isNotUseClientCall as a boolean extra.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("isNotUseClientCall", true);
        startActivity(intent);
    }
}
