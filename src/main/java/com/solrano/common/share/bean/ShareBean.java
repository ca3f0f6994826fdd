/*
 * Carries the text, title, link and image sources for one share action; every string field starts
 * empty and imageUrls starts as an empty list.
 */
package com.solrano.common.share.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Describe:分享bean
 */
public class ShareBean implements Serializable {

    /**
     * Fixed so that serialized instances keep matching this class layout.
     */
    private static final long serialVersionUID = 627433465432832203L;

    public String text = "";// 分享文本

    public String title = "";// 标题

    public String targetUrl = ""; // 点击后跳转的链接

    /**
     * Raw image bytes; toString lists every byte, so its output grows with the image.
     */
    public byte[] bmp; // 分享图片

    public List<String> imageUrls = new ArrayList<>(); // 图片的网络路径

    public String imageUrl = "";// 分享图片的网络路径

    public String localUrl = ""; // 本地图片路径

    public String appName = ""; // 应用名称

    public int Style = 0;// 分享框样式

    @Override
    public String toString() {
        return "ShareBean{" +
                "text='" + text + '\'' +
                ", title='" + title + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                ", bmp=" + Arrays.toString(bmp) +
                ", imageUrls=" + imageUrls +
                ", imageUrl='" + imageUrl + '\'' +
                ", appName='" + appName + '\'' +
                ", Style=" + Style +
                '}';
    }
}
