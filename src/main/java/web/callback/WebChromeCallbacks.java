/*
 * Declares what a web page host is told and what it must answer: load progress, page start and
 * finish, titles, icons, history updates, new and closed windows, full-screen custom views, file
 * choosers and load errors. It also declares navigation commands and queries such as back,
 * forward, reload-or-stop, opening search and supplying request headers. Implementers receive the
 * WebView's events through these methods rather than through a WebChromeClient subclass of their
 * own.
 */
package web.callback;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Map;

public interface WebChromeCallbacks {
    void onProgressChanged(int newProgress);

    void onIconReceived(@Nullable Bitmap icon);

    void onCreateWindow(Message resultMsg);

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    /**
     * Same as onShowCustomView but also carries the orientation the page asked for.
     */
    void onShowCustomViewWithOrientation(View view, WebChromeClient.CustomViewCallback callback, int requestedOrientation);

    /**
     * The callback expects a single Uri, whereas onShowFileChooser delivers an array of them.
     */
    void onOpenFileChooser(ValueCallback<Uri> filePathCallback);

    void onCloseWindow(WebView window);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onPageInfoUpdated(@Nullable String url, @NonNull String title);

    void onHistoryUpdated(@Nullable String url, boolean isReload);

    void onShowFileChooser(ValueCallback<Uri[]> filePathCallback);

    void onTitleReceived(@Nullable String title);

    void onFullscreenChanged(boolean enabled);

    boolean shouldOverrideUrlLoading(String url);

    void onPageStarted(String url);

    void onLoadingChanged(boolean loading);

    void onPageFinished(String url);

    void openInput(String url);

    void onBackPressed2();

    void onReload();

    void onWebStop();

    boolean canGoBack();

    boolean canGoForward();

    /**
     * Header names mapped to values, one value per name.
     */
    Map<String, String> getRequestHeaders();

    void onSearchPanelClosed();

    void openSearch();

    void goBack();

    void goForward();

    void clearHistory();

    void reloadOrStop();
}
