/*
 * Holds the access token, openid and unionid from a login authorisation; it has getters and no
 * setters.
 */
package com.solrano.login.bean;

/**
 * QQ登录返回的授权信息
 */
public class QQbean {

    private String access_token;
    private String openid;
    private String unionid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }
}
