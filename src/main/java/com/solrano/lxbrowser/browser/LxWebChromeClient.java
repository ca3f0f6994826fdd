/*
 * Adapter from WebChromeClient to WebChromeCallbacks: each override passes its arguments on to the
 * listener. With no listener it does nothing, or returns false where a result is needed, which
 * WebView takes as not handled. The activity is used only to refuse file choosing once it is
 * finishing.
 */
package com.solrano.lxbrowser.browser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import web.callback.WebChromeCallbacks;

/**
 * 把 WebView 的页面事件（进度、标题、图标、新窗口、全屏视频、选文件）转给宿主的 WebChromeCallbacks
 */
public class LxWebChromeClient extends WebChromeClient {
    private final Activity activity;
    private final WebChromeCallbacks listener;

    public LxWebChromeClient(Activity activity, WebChromeCallbacks listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (listener != null) {
            listener.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (listener != null) {
            listener.onTitleReceived(title);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        if (listener != null) {
            listener.onIconReceived(icon);
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        if (listener == null) {
            return false;
        }
        // The host hands the transport a web view and sends the message back.
        listener.onCreateWindow(resultMsg);
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        if (listener != null) {
            listener.onCloseWindow(window);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (listener != null) {
            listener.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        if (listener != null) {
            // The argument order changes: the listener's method takes the callback before the
            // orientation.
            listener.onShowCustomViewWithOrientation(view, callback, requestedOrientation);
        }
    }

    @Override
    public void onHideCustomView() {
        if (listener != null) {
            // Leaving full screen is reported as onFullscreenChanged(false); this class has no
            // matching call with true.
            listener.onFullscreenChanged(false);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Refusing while the activity is finishing avoids leaving WebView waiting on a chooser
        // that will never answer. False tells WebView that no chooser was shown.
        if (listener == null || activity == null || activity.isFinishing()) {
            return false;
        }
        listener.onShowFileChooser(filePathCallback);
        // True means the listener now owns filePathCallback and has to answer it through
        // onReceiveValue.
        return true;
    }

    /**
     * Called by WebViews older than Lollipop, which have no onShowFileChooser.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        // Not an override: older WebViews find this method by its name and parameters, so neither
        // may change.
        if (listener != null) {
            listener.onOpenFileChooser(uploadFile);
        }
    }
}
