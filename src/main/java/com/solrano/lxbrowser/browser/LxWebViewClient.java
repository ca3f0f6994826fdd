/*
 * Decides where each navigation goes and reports loading events. shouldOverrideUrlLoading tries
 * payment links first, then external schemes, then the listener. Each page event calls super first
 * and then notifies the listener in a fixed order.
 */
package com.solrano.lxbrowser.browser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrano.common.util.LogUtil;

import web.callback.WebChromeCallbacks;

/**
 * 把 WebView 的加载事件（开始、结束、出错、历史变化、跳转）转给宿主的 WebChromeCallbacks。
 * 支付链接（lxpay:）交给 app.pay.PayLinks；http/https/file/about/javascript 以外的其他链接（如 tel:、weixin:）交给系统的其他应用打开。
 */
public class LxWebViewClient extends WebViewClient {
    private final Activity activity;
    private final WebChromeCallbacks listener;

    public LxWebViewClient(Activity activity, WebChromeCallbacks listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Payment links are checked before the scheme test, so a link that PayLinks.open accepts
        // never reaches another app or the listener.
        if (app.pay.PayLinks.open(activity, url)) {
            return true;
        }
        if (!TextUtils.isEmpty(url) && !isWebScheme(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Any explicit component is cleared, so the system resolves the intent by action,
                // category and data alone.
                intent.setComponent(null);
                activity.startActivity(intent);
            } catch (Exception e) {
                // Failures, such as no app handling the scheme, are only logged.
                LogUtil.log(e);
            }
            // Returns true even when launching failed, so WebView does not try to load a non-web
            // scheme itself.
            return true;
        }
        // For web schemes the listener decides; with no listener, false lets WebView load the
        // page.
        return listener != null && listener.shouldOverrideUrlLoading(url);
    }

    private boolean isWebScheme(String url) {
        String lower = url.toLowerCase();
        return lower.startsWith("http:") || lower.startsWith("https:") || lower.startsWith("file:")
                || lower.startsWith("about:") || lower.startsWith("javascript:");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (listener != null) {
            listener.onPageStarted(url);
            // Order: onPageStarted comes before onLoadingChanged(true). At the finish,
            // onPageFinished comes before onLoadingChanged(false) and onPageInfoUpdated.
            listener.onLoadingChanged(true);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null) {
            listener.onPageFinished(url);
            listener.onLoadingChanged(false);
            String title = view.getTitle();
            // A null title is passed as "", because the listener's title parameter is non-null.
            listener.onPageInfoUpdated(url, title == null ? "" : title);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (listener != null) {
            listener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        if (listener != null) {
            listener.onHistoryUpdated(url, isReload);
        }
    }
}
