/*
 * Shows the settings screen: rows that open other screens, two message-alert switches stored in
 * preferences, a cache-size label with a clear-cache action, and an update check. initView binds
 * the title and the three status labels. initData fills those labels from preferences and
 * CacheManager. onViewClick handles each row tap by the row's position in the array from
 * getClickViews. The two boolean fields mirror the stored switch values, so each tap flips a
 * field, writes it back and redraws its label.
 */
package com.solrano.clientlexun.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import app.cache.CacheManager;
import app.cache.PrefsHelper;

import app.pay.BrowserLauncher;

import app.update.UpdateChecker;

import com.solrano.clientlexun.R;
import com.solrano.common.util.LogUtil;
import com.solrano.login.client.ClientBaseActivity;
import com.solrano.login.ui.LoginActivity;
import com.solrano.lxbrowser.downdload.DownloadActivity;

/**
 * 设置界面
 */

public class ClientSettingActivity extends ClientBaseActivity {

    /**
     * Shows the current cache size; it is set in initData and reset after a clear.
     */
    private TextView cacheText;
    private TextView soundAlertText;
    private TextView detailText;

    /**
     * In-memory copies of the two stored switches; they start false until initData loads them, and
     * each tap on a switch row flips one of them.
     */
    private boolean soundAlertEnabled;
    private boolean detailEnabled;

    /**
     * Opens this screen from the given activity with an explicit intent and no extras.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, ClientSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_client_setting;
    }

    @Override
    protected void initView() {
        super.initView();
        TextView headView = (TextView) findViewById(R.id.tv_title_head);
        headView.setText("设置");
        cacheText = (TextView) findViewById(R.id.cache_view);
        soundAlertText = (TextView) findViewById(R.id.msg_sound_alert_text);
        detailText = (TextView) findViewById(R.id.msg_show_detail_text);
    }

    @Override
    protected View[] getClickViews() {
        View aboutUsView = findViewById(R.id.about_layout);
        View cleanCacheView = findViewById(R.id.clear_cache_layout);
        View settingLogoutView = findViewById(R.id.setting_logout);
        View feedbackView = findViewById(R.id.feedback_layout);
        View versionUpdataView = findViewById(R.id.version_updata_layout);
        View downloadManagerView = findViewById(R.id.download_manager_layout);
        View inviteFriendView = findViewById(R.id.invite_layout);
        View idSafeView = findViewById(R.id.id_safe_layout);
        View msgAlertView = findViewById(R.id.msg_alert_layout);
        View msgSoundAlertView = findViewById(R.id.msg_sound_alert_layout);
        View msgShowDetailView = findViewById(R.id.msg_show_detail_layout);
        // This order sets the viewId that onViewClick receives, so it must stay in step with the
        // switch cases there.
        View[] clickViews = {
                settingLogoutView,
                inviteFriendView,
                msgAlertView,
                feedbackView,
                cleanCacheView,
                aboutUsView,
                versionUpdataView,
                downloadManagerView,
                idSafeView,
                msgSoundAlertView,
                msgShowDetailView};
        return clickViews;
    }

    @Override
    public void onViewClick(int viewId, View view) {
        super.onViewClick(viewId, view);
        switch (viewId) {
            // The logout row opens the login screen and finishes this one, so pressing back does
            // not return here.
            case 0:
                LoginActivity.launch(this);
                this.finish();
                break;
            case 1:
                InviteActivity.start(this);
                break;
            case 2:
                MsgAlertActivity.start(this);
                break;
            case 3:
                // Passes a fixed feedback page address and title to BrowserLauncher.openUrl.
                BrowserLauncher.openUrl(this, "http://f4.community.example/touch/list.php?bid=26991&bid=26991&vs=2", "意见反馈");
                break;
            case 4:
                showClearCacheDialog();
                break;
            case 5:
                AboutActivity.start(this);
                break;
            case 6:
                checkUpdate();
                break;
            case 7:
                DownloadActivity.start(this);
                break;
            case 8:
                SafeNumActivity.start(this);
                break;
            case 9:
                // Flip, persist under the same key initData reads, then redraw; for example, a
                // stored true becomes false and the label switches to the off text.
                soundAlertEnabled = !soundAlertEnabled;
                PrefsHelper.put(this, "msg_tip_sound_open", soundAlertEnabled);
                setSoundAlertStatus(soundAlertEnabled);
                break;
            case 10:
                detailEnabled = !detailEnabled;
                PrefsHelper.put(this, "msg_tip_show_msg_detail", detailEnabled);
                setDetailStatus(detailEnabled);
                break;
        }
    }

    @Override
    protected void initData() {

        // If no value was ever saved, both switches default to on. These keys must match the ones
        // written in onViewClick.
        soundAlertEnabled = (boolean) PrefsHelper.get(this, "msg_tip_sound_open", true);
        detailEnabled = (boolean) PrefsHelper.get(this, "msg_tip_show_msg_detail", true);
        setSoundAlertStatus(soundAlertEnabled);
        setDetailStatus(detailEnabled);

        // A failure while measuring the cache is only logged, which leaves the label with whatever
        // text the layout gave it.
        try {
            String cacheSize = CacheManager.getCacheSize(this);
            cacheText.setText(cacheSize);
        } catch (Exception e) {
            LogUtil.log(e);
        }

    }

    /**
     * Maps the switch state to the label: true shows the on text and false the off text.
     */
    private void setSoundAlertStatus(boolean isOpen) {
        if (isOpen) {
            soundAlertText.setText("已开启");
        } else {
            soundAlertText.setText("已关闭");
        }
    }

    /**
     * Same mapping as setSoundAlertStatus, applied to the message-detail label.
     */
    private void setDetailStatus(boolean isOpen) {
        if (isOpen) {
            detailText.setText("已开启");
        } else {
            detailText.setText("已关闭");
        }
    }

    /**
     * 清除缓存对话框
     */
    private void showClearCacheDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("是否确定清除缓存？");
        // A null listener on the cancel button means tapping it only closes the dialog.
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
                // Clears with the application context, then sets the label to zero, opens the
                // login screen and finishes this activity, the same exit as the logout row.
                CacheManager.clearAll(getApplicationContext());
                cacheText.setText("0M");
                LoginActivity.launch(ClientSettingActivity.this);
                ClientSettingActivity.this.finish();
            }
        });
        builder.show();
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // Builds a new checker on every tap and starts the check at once.
        UpdateChecker checker = new UpdateChecker(this, 2);
        checker.checkUpdate();
    }
}
