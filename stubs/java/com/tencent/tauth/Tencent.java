// Stand-in for the QQ connect SDK (sign-in and sharing), which no registry serves:
// there is no QQ service behind it, so sign-in and Qzone sharing always end through the listener's
// onError, saying whether the QQ app is missing or the sign-in service is not available.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int ERROR_QQ_NOT_INSTALLED = -6;
    private static final int ERROR_NOT_AVAILABLE = -1;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Starts a QQ sign-in; returns 0 once the listener has been told the outcome. */
    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(unavailable(activity, "login", scope + " (app " + appId + ")"));
        return 0;
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(unavailable(activity, "shareToQzone", params.getString("title") + " (app " + appId + ")"));
    }

    /** The error for a request that cannot go anywhere: no QQ app, or no QQ service in this build. */
    private static UiError unavailable(Context context, String request, String detail) {
        boolean installed;
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            installed = true;
        } catch (Exception e) {
            installed = false;
        }
        if (!installed) {
            return new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", request + ": " + detail);
        }
        return new UiError(ERROR_NOT_AVAILABLE, "QQ sign-in is not available in this build", request + ": " + detail);
    }
}
