package com.solrano;

import com.solrano.common.bean.BrowserGameEnterCfgBean;

/**
 * 程序运行期的全局数据
 */
public class AppGlobals {

    /**
     * 浏览器游戏入口配置（CommunityApplication 启动时读取或下载）
     */
    public static BrowserGameEnterCfgBean entryConfig;
}
