package com.solrano.common.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * 通讯录：选联系人、发短信邀请
 */
public class ContactHelper {

    /**
     * 打开通讯录选一个联系人，结果 data.getData() 为该联系人的 Uri（Contacts 表）
     */
    public static void pickContact(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开短信编辑，收件人为 phoneNumber（可为空），内容带上下载地址
     */
    public static void sendInvite(Activity activity, String phoneNumber, String downloadUrl) {
        Uri uri = Uri.parse("smsto:" + (phoneNumber == null ? "" : phoneNumber));
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", "快来和我一起玩吧，下载地址：" + downloadUrl);
        activity.startActivity(intent);
    }
}
