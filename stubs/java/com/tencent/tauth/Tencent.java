// Stand-in for the QQ connect SDK (sign-in and sharing), which no registry serves:
// a plain sign-in stand-in (login signs in this device's QQ user, see login); there is no QQ service
// behind it, so Qzone sharing always ends through the listener's onError, saying whether the QQ app is
// missing or sharing is not available.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int ERROR_QQ_NOT_INSTALLED = -6;
    private static final int ERROR_NOT_AVAILABLE = -1;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Signs in this device's QQ user and tells the listener through onComplete with the JSON a sign-in
     * gives (ret, openid, unionid, access_token, expires_in). There is no QQ app or server behind this
     * stand-in: the user's openid/unionid are made once per app id and kept in the app's preferences, and
     * each sign-in gets a fresh access token. An app id that is not set (empty or 0) fails through onError.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (appId == null || appId.isEmpty() || "0".equals(appId)) {
            listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ app id is not set", "login: " + scope));
            return 0;
        }
        SharedPreferences prefs = activity.getSharedPreferences("qq_signin_standin", Context.MODE_PRIVATE);
        String openid = prefs.getString("openid_" + appId, null);
        String unionid = prefs.getString("unionid_" + appId, null);
        if (openid == null || unionid == null) {
            openid = newToken(16);
            unionid = "UID_" + newToken(12);
            prefs.edit().putString("openid_" + appId, openid).putString("unionid_" + appId, unionid).apply();
        }
        try {
            JSONObject response = new JSONObject();
            response.put("ret", 0);
            response.put("openid", openid);
            response.put("unionid", unionid);
            response.put("access_token", newToken(16));
            response.put("expires_in", 7776000);
            listener.onComplete(response);
        } catch (JSONException e) {
            listener.onError(new UiError(ERROR_NOT_AVAILABLE, e.getMessage(), "login: " + scope));
        }
        return 0;
    }

    private static String newToken(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xff));
        }
        return sb.toString();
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
        return new UiError(ERROR_NOT_AVAILABLE, "QQ sharing is not available in this build", request + ": " + detail);
    }
}
