package com.solrano.common.base;

import java.util.UUID;

/**
 * 本次运行的会话数据
 */
public class SessionConfig {

    /**
     * 本次运行的会话标识，微信授权请求的 state 用它，回调时据此核对
     */
    public static String sessionId = UUID.randomUUID().toString().replace("-", "");

    /**
     * 微信授权回调拿到的 code（绑定/登录用），用过后清空
     */
    public static String wechatBindCode = "";
}
