/*
 * Holds the access token, openid and unionid obtained with a code; it exposes getters only.
 */
package com.solrano.login.bean;

/**
 * 微信用code换取的access_token信息
 */
public class WeChatBean {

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
