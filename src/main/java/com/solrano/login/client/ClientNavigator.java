/*
 * Opens other screens through implicit intent actions with the default category, so the target is
 * resolved by intent filter rather than by class.
 */
package com.solrano.login.client;

import android.app.Activity;
import android.content.Intent;

import com.solrano.common.share.bean.ShareBean;

/**
 * 路由模块
 */
public class ClientNavigator {

    public static void openMainPage(Activity activity) {
        Intent intent = new Intent("com.solrano.clientlexun_mainpage_action");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        activity.startActivity(intent);
        // Finishes the caller after starting the main page, removing it from the back stack.
        // openSettings and openFriendList leave the caller open.
        activity.finish();
    }

    public static void openSettings(Activity activity) {
        Intent intent = new Intent("com.solrano.clientlexun_setting_action");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        activity.startActivity(intent);
    }

    /**
     * 打开好友列表
     *
     * @param shareBean 分享数据
     */
    public static void openFriendList(Activity activity, ShareBean shareBean) {
        Intent intent = new Intent("com.solrano.clientlexun_friendlist_action");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Flags the list for friend selection and attaches the ShareBean as an extra.
        intent.putExtra("is_select_friend", true);
        intent.putExtra("is_share_friend", shareBean);
        activity.startActivity(intent);
    }
}
