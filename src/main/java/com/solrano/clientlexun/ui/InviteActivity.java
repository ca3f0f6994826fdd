/*
 * Lets the user send invites, either by SMS to a picked contact or by sharing to social apps, and
 * closes itself when an event of type 1 arrives. initData picks a random share text, builds a
 * ShareBean and subscribes to the "wechat_msg" event on RxBus; onDestroy unregisters that
 * subscription. The contact flow runs in order: the tap, the READ_CONTACTS permission request, the
 * contact picker started with request code 2, and then onActivityResult, which reads the picked
 * contact's phone number and hands it to ContactHelper.sendInvite.
 */
package com.solrano.clientlexun.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import app.share2.ShareHelper;

import com.solrano.clientlexun.R;
import com.solrano.common.base.ContactHelper;
import com.solrano.common.base.RxBean;
import com.solrano.common.share.bean.ShareBean;
import com.solrano.common.util.RxBus;
import com.solrano.common.util.ToastUtil;
import com.solrano.login.client.ClientBaseActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;


import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 邀请朋友界面
 */
public class InviteActivity extends ClientBaseActivity {

    /**
     * Kept so onDestroy can unregister it; it also serves as the guard against subscribing twice.
     */
    private Observable<RxBean> wechatMsgObservable;
    private ShareHelper shareHelper;
    private ShareBean shareBean;
    /**
     * Filled by initShareTexts before initData picks from it.
     */
    private List<String> shareTexts;

    public static void start(Activity context) {
        Intent intent = new Intent(context, InviteActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite;
    }

    @Override
    protected void initView() {
        TextView titleView = (TextView) findViewById(R.id.app_title);
        titleView.setText("邀请");
    }

    @Override
    protected View[] getClickViews() {
        View sendMsgView = findViewById(R.id.send_msg_layout);
        View shareWechatView = findViewById(R.id.share_wc_layout);
        View shareQQView = findViewById(R.id.share_qq_layout);

        View[] clickViews = {sendMsgView, shareWechatView, shareQQView};
        return clickViews;
    }

    @Override
    public void onViewClick(int viewId, View view) {
        super.onViewClick(viewId, view);
        switch (viewId) {
            case 0:
                requestContactsPermission();
                break;
            case 1:
                // Both share rows send the same ShareBean; only the channel code passed to share
                // differs.
                shareHelper.share(shareBean, 1);
                break;
            case 2:
                shareHelper.share(shareBean, 4);
                break;
        }
    }

    @Override
    protected void initData() {
        initShareTexts();
        shareHelper = new ShareHelper(this);
        shareBean = new ShareBean();
        shareBean.title = "邀请好友";
        String shareText;
        if (shareTexts != null && shareTexts.size() > 0) {
            // nextInt(size) gives an index from 0 to size - 1, so with the five built-in texts any
            // index from 0 to 4 can come up, once each time the screen is created.
            int index = new Random().nextInt(shareTexts.size());
            shareText = shareTexts.get(index);
        } else {
            shareText = "终于知道高富帅在哪撩妹了,不用谢！";
        }
        shareBean.text = shareText;
        shareBean.targetUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.solrano.clientlexun";//分享的链接

        subscribeWechatMsg();

    }

    private void subscribeWechatMsg() {
        // The null check keeps a second call from adding another subscription.
        if (wechatMsgObservable == null) {
            wechatMsgObservable = RxBus.getInstance().subscribe("wechat_msg");
            // Events are delivered on the main thread so the toast and finish can touch the UI.
            // Null events are ignored; type 1 shows the message and closes the screen, and any
            // other type shows the message only.
            wechatMsgObservable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<RxBean>() {
                        @Override
                        public void accept(RxBean rxBean) throws Exception {
                            if (rxBean != null) {
                                if (rxBean.type != 1) {
                                    ToastUtil.show(InviteActivity.this, rxBean.msg);
                                } else {
                                    ToastUtil.show(InviteActivity.this, rxBean.msg);
                                    InviteActivity.this.finish();
                                }
                            }
                        }
                    });
        }
    }

    private void requestContactsPermission() {

        RxPermissions rxPermissions = RxPermissions.getInstance(this);
        rxPermissions.request(new String[]{Manifest
                .permission.READ_CONTACTS}).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                // The emitted value is the grant result. On a grant the picker opens with request
                // code 2, which onActivityResult matches; on a denial nothing happens.
                onPermissionResult((Boolean) o);
            }

            public void onPermissionResult(Boolean accept) {
                if (accept) {
                    ContactHelper.pickContact(InviteActivity.this, 2);
                }
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed pick from the picker started with code 2 is handled; a cancelled pick
        // returns a different result code and is skipped.
        if (requestCode == 2 && resultCode == RESULT_OK) {

            Uri contactData = data.getData();
            Cursor cursor = getContentResolver().query(contactData, null,
                    null, null, null);
            // The picked URI points at one contact, so only the first row is read, and the cursor
            // is closed before the invite is sent.
            cursor.moveToFirst();
            String num = getPhoneNumber(cursor);
            cursor.close();
            ContactHelper.sendInvite(this, num, "http://f6.community.example/client/dl.aspx");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareHelper != null) {
            shareHelper = null;
        }
        if (wechatMsgObservable != null) {
            // The observable is unregistered from the same "wechat_msg" key it came from.
            // The reference is then dropped.
            RxBus.getInstance().unregister("wechat_msg", wechatMsgObservable);
            wechatMsgObservable = null;
        }
    }

    /**
     * 获取联系人手机号
     */
    private String getPhoneNumber(Cursor cursor) {

        String number = "";
        int hasPhoneNumber = cursor.getInt(cursor.getColumnIndex
                (ContactsContract.Contacts.HAS_PHONE_NUMBER));
        // Phone rows are looked up only when the contact reports at least one number; otherwise
        // the method returns the initial empty value.
        if (hasPhoneNumber > 0) {
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract
                    .Contacts._ID));
            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                    new String[]{String.valueOf(contactId)}, null);
            if (phones.moveToFirst()) {
                // Walks every phone row and overwrites number each time, so when a contact has
                // several numbers the last row's value is returned.
                while (!phones.isAfterLast()) {
                    String phoneNumber = phones.getString(phones.getColumnIndex
                            (ContactsContract.CommonDataKinds.Phone.NUMBER));
                    number = phoneNumber;
                    phones.moveToNext();
                }
            }
            if (!phones.isClosed()) {
                phones.close();
            }
        }
        return number;
    }

    private void initShareTexts() {


        // The list is rebuilt from scratch on each call, so it holds exactly these five texts
        // afterwards.
        shareTexts = new ArrayList<>();
        String s1 = "好玩有趣的社区，可以认识不少帅哥美女哦！来认识一下！";
        String s2 = "原来高富帅都是在这里泡白富美的！别怪我没告诉你！";
        String s3 = "每日热点、精彩内容、精品小说，免费阅读";
        String s4 = "同城交友社区?看看附近哪些美女都注册了";
        String s5 = "终于知道高富帅在哪撩妹了,不用谢！";
        shareTexts.add(s1);
        shareTexts.add(s2);
        shareTexts.add(s3);
        shareTexts.add(s4);
        shareTexts.add(s5);
    }
}
