// Stand-in for the QQ connect SDK (sign-in and sharing), which no registry serves:
// the app id a QQ request is made for (no access token is ever obtained).
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;

    QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
