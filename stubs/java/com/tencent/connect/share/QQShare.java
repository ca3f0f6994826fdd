// Stand-in for the QQ connect SDK (sign-in and sharing), which no registry serves:
// sharing to a QQ friend; with no QQ service behind it, the listener is told through onError.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQShare {
    public static final String SHARE_TO_QQ_TITLE = "title";
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
    public static final String SHARE_TO_QQ_IMAGE_LOCAL_URL = "imageLocalUrl";
    public static final String SHARE_TO_QQ_APP_NAME = "appName";
    public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
    public static final String SHARE_TO_QQ_EXT_INT = "cflag";
    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;

    private final QQToken token;

    public QQShare(Context context, QQToken token) {
        this.token = token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        boolean installed;
        try {
            activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            installed = true;
        } catch (Exception e) {
            installed = false;
        }
        String detail = "shareToQQ: " + params.getString(SHARE_TO_QQ_TITLE) + " (app " + token.getAppId() + ")";
        // The listener is called synchronously, before shareToQQ returns, while the QQ SDK reports
        // the outcome later, through the activity result, after QQ has been opened.
        listener.onError(installed
                ? new UiError(-1, "QQ sharing is not available in this build", detail)
                : new UiError(-6, "QQ is not installed", detail));
    }
}
