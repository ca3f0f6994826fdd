/*
 * Hosts one BrowserSession web view inside a DragLayout, where a left swipe goes back and a right
 * swipe goes forward through the session's history, with bitmap previews covering the page during
 * the move. onCreate sets the layout, then onPrepare looks up the views and builds the search
 * title bar. onLoad then creates the session with this activity as its callback target and
 * registers for drag events. Page callbacks drive the progress bar, the title bar and history
 * sync. The swipeAnimating flag links a swipe to the next onPageFinished: while it is set, the
 * preview stays up until a delayed handler message hides it and fades the web view in.
 */
package com.solrano.lxbrowser.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrano.common.base.BaseActivity;
import com.solrano.common.base.RxBean;
import com.solrano.common.util.LogUtil;
import com.solrano.lxbrowser.browser.BrowserSession;
import com.solrano.lxbrowser.view.DragLayout;
import com.solrano.lxbrowser.view.LxBrAnimatedProgressBar;
import com.solrano.lxbrowser.view.LxWeb;
import app.pay.ThemeColorUtils;
import searchbar.FullSearchBar;
import searchbar.SearchHistoryPanel;
import suggest.R;
import web.callback.WebChromeCallbacks;
import web.callback.WebDetachListener;

import java.util.Map;

/**
 * 测试
 */

public class TestBrowserActivity extends BaseActivity
        implements WebDetachListener, WebChromeCallbacks,
        DragLayout.DragStateListener {
    /**
     * Created in onLoad; most callbacks check it for null and do nothing until it exists.
     */
    private BrowserSession browser;
    private FullSearchBar titleBar;             //顶部搜索及加载条
    private SearchHistoryPanel popup;           //下拉搜索框
    private ViewGroup parentLayout;
    private FrameLayout contentFrame;           //浏览器内容的帧布局
    private LxBrAnimatedProgressBar progressBar;//webview的进度条
    private ImageView backPreviewImage;          //回退时的预览图
    private int backgroundColor;                //背景色
    private DragLayout dragLayout;
    private ImageView captureImage;
    /**
     * 页面加载完成后是否延迟淡入显示webview
     */
    private boolean swipeAnimating = false;
    /**
     * 延迟显示图片后显式的动画
     */
    private final Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The preview is cleared before the null checks, so the overlay is hidden even when
            // there is no session or web view to fade in.
            backPreviewImage.setImageBitmap(null);
            backPreviewImage.setVisibility(View.GONE);
            if (browser == null) {
                return;
            }
            final LxWeb webv = browser.getWebView();
            if (webv == null) {
                return;
            }
            //淡入的动画效果
            AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(300);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (browser == null) {
                        return;
                    }
                    final LxWeb webv = browser.getWebView();
                    if (webv == null) {
                        return;
                    }
                    // The view is looked up again here, so this acts on whatever view the session
                    // holds when the fade ends.
                    webv.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            webv.setAnimation(animation);
        }
    };


    /**
     * onPrepare must run before onLoad, because onLoad registers on dragLayout, which onPrepare
     * looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局
        setContentView(R.layout.lx_br_act_main);
        //准备静态资源
        onPrepare();
        //加载当前的实例
        onLoad();
    }

    @Override
    protected void onBusEvent(RxBean event) {
        super.onBusEvent(event);
    }

    /**
     * 添加到主框架
     */
    @Override
    public void onCloseWindow(WebView webView) {
        //设置内容区背景色
        contentFrame.setBackgroundColor(backgroundColor);
        //将webView从parent中移除
        removeFromParent(webView);
        //将webView添加到最前面
        contentFrame.addView(webView, 0, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Inserting at index 0 makes the view the first child, so it is drawn beneath any other
        // children of the frame; it then takes focus for key input.
        webView.requestFocus();
    }

    @Override
    public void onProgressChanged(int newProgress) {
        // The bar follows progress before the session check, so it moves even without a session.
        progressBar.setProgress(newProgress);
        if (browser == null) {
            return;
        }
        // Only values strictly between 0 and 100 sync the session's history here; onPageFinished
        // syncs it once more at the end.
        if (newProgress != 0 && newProgress != 100) {
            //是加载的中间状态
            browser.syncHistory();
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onCreateWindow(Message resultMsg) {
        if (browser == null || resultMsg == null) {
            return;
        }
        final LxWeb webv = browser.getWebView();
        if (webv == null) {
            return;
        }
        // The message object carries a WebViewTransport. Handing it the session's own view and
        // sending the message loads the requested new window into the existing view instead of a
        // separate one.
        WebView.WebViewTransport transport =
                (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(webv);
        resultMsg.sendToTarget();
    }

    @Override
    public void onShowFileChooser(ValueCallback<Uri[]> filePathCallback) {
    }

    @Override
    public void onTitleReceived(@Nullable String title) {
        if (browser == null) {
            return;
        }
        // Falls back from the given title to the session title and then to a fixed placeholder.
        // For example, a null title with an empty session title shows the placeholder.
        if (TextUtils.isEmpty(title)) {
            title = this.browser.getTitle();
            if (TextUtils.isEmpty(title)) {
                title = "空白标题";
            }
        }
        if (this.titleBar != null) {
            titleBar.setTitle(title);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onIconReceived(@Nullable Bitmap bitmap) {
    }

    @Override
    public boolean canGoBack() {
        // Reports false with no session, the same answer as an empty history.
        if (browser == null) {
            return false;
        }
        return browser.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        if (browser == null) {
            return false;
        }
        return browser.canGoForward();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        if (browser == null) {
            return null;
        }
        return browser.getRequestHeaders();
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        if (browser != null) {
            browser.saveSnapshot();
        }
        // A link load clears the swipe flag, so its page finish hides the preview at once with no
        // fade. It also shows the progress bar that goBack and goForward hide.
        swipeAnimating = false;
        progressBar.setVisibility(View.VISIBLE);
        progressBar.invalidate();
        return false;
    }

    @Override
    public void onPageStarted(String url) {
        if (this.titleBar != null) {
            titleBar.setTitle("加载中...");
            // Editing mode is on only for the session's home page, and off when there is no
            // session.
            titleBar.setEditing(browser == null ? false : browser.isHomePage(url));
        }
    }

    @Override
    public void onPageFinished(String url) {
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.invalidate();
        if (browser == null) {
            return;
        }
        if (titleBar != null) {
            titleBar.setRefreshing(browser.isHomePage(url));
            // Next is disabled (selected) when no page lies ahead, previous when none lies behind.
            titleBar.setNextSelected(!browser.canGoForward());
            titleBar.setPrevSelected(!browser.canGoBack());
        }
        // A last sync after loading ends, since onProgressChanged skips the value 100.
        browser.syncHistory();
        if (swipeAnimating) {
            swipeAnimating = false;
            // The handler ignores the message contents. The 100 ms delay keeps the preview over
            // the view briefly after the load finishes, before the fade starts.
            animationHandler.sendEmptyMessageDelayed(0, 100);
        } else {
            backPreviewImage.setImageBitmap(null);
            backPreviewImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void openInput(String url) {
        if (browser == null) {
            return;
        }
        browser.navigate(url);
    }

    @Override
    public void onHistoryUpdated(@Nullable String url, boolean isReload) {

    }

    @Override
    public void onOpenFileChooser(ValueCallback<Uri> uploadFile) {

    }

    @Override
    public void onShowCustomViewWithOrientation(View view, WebChromeClient.CustomViewCallback
            callback, int requestedOrientation) {
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
    }

    @Override
    public void onFullscreenChanged(boolean isFullscreen) {
    }

    @Override
    public void onBackPressed2() {
    }

    @Override
    public void onPageInfoUpdated(@Nullable String url, @NonNull String title) {
    }

    @Override
    public void onReload() {
    }

    @Override
    public void onSearchPanelClosed() {
        popup = null;
    }

    @Override
    public void openSearch() {
        // An open panel is hidden before a new one replaces it, so at most one panel is held;
        // onSearchPanelClosed drops the reference.
        if (popup != null) {
            popup.hide();
        }
        popup = new SearchHistoryPanel(this, parentLayout);
        popup.show();
    }

    @Override
    public void goBack() {
        // With no session nothing happens here, neither the progress bar change nor the swipe
        // flag.
        if (browser == null) {
            return;
        }
        progressBar.setVisibility(View.INVISIBLE);
        // Setting the flag makes the next onPageFinished fade the view in and keep the preview
        // until then. goForward below does the same.
        swipeAnimating = true;
        browser.goBack();
    }

    @Override
    public void goForward() {
        if (browser == null) {
            return;
        }
        progressBar.setVisibility(View.INVISIBLE);
        swipeAnimating = true;
        browser.goForward();
    }

    @Override
    public void clearHistory() {
        this.browser.clearHistory();
    }

    @Override
    public void reloadOrStop() {
        if (browser != null) {
            browser.reloadOrStop();
        }
    }


    @Override
    public void onWebStop() {
    }


    /**
     * 最后将本release掉
     */
    @Override
    public void onTouchReleased() {
        if (browser != null) {
            browser.markSnapshotStale(true);
        }
    }

    /**
     * 左滑的准备
     */
    @Override
    public void onLeftPreOpen() {
        progressBar.invalidate();
        LogUtil.log("onPrepreBack-cur-index:" + browser.getCurrentIndex());
        if (browser == null) {
            return;
        }
        //准备截屏
        browser.prepareSnapshot();
        //得到一个截屏
        Bitmap snapshot = browser.getBackBitmap(true);
        LogUtil.log("onPrepreBack-bitmap:" + snapshot + "-rc:" + (snapshot == null ? "" : snapshot
                .isRecycled()));
        // The drag preview in captureImage uses getBackBitmap(true), taken after prepareSnapshot;
        // onLeftOpening later uses getBackBitmap(false) for the overlay.
        captureImage.setImageBitmap(snapshot);
        captureImage.invalidate();
        // The left swipe is blocked when no page exists behind the current one.
        dragLayout.setStopScrollLeft(!browser.canGoBack());
    }

    /**
     * 右滑的准备
     */
    @Override
    public void onRightPreOpen() {
        progressBar.invalidate();
        LogUtil.log("onPrepreForward-cur-index:" + browser.getCurrentIndex());
        if (browser == null) {
            return;
        }
        //准备截屏
        browser.prepareSnapshot();
        //得到一个截屏
        Bitmap snapshot = browser.getForwardBitmap(true);
        LogUtil.log("onPrepreForward-bitmap:" + snapshot + "-rc:" + (snapshot == null ? "" : snapshot
                .isRecycled()));
        captureImage.setImageBitmap(snapshot);
        captureImage.invalidate();
        // Mirrors the left case: the right swipe is blocked when no page lies ahead.
        dragLayout.setStopScrollRight(!browser.canGoForward());
    }

    @Override
    public void onLeftOpened() {

    }

    /**
     * 左滑完成后显示预览图
     */
    @Override
    public void onLeftOpening() {
        LogUtil.log("onHadBack");
        if (browser == null) {
            return;
        }
        // The back preview covers the view while goBack runs. Its swipe flag keeps the preview
        // until the load finishes plus 100 ms.
        backPreviewImage.setImageBitmap(browser.getBackBitmap(false));
        backPreviewImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        goBack();
    }

    @Override
    public void onRightOpened() {

    }

    @Override
    public void onRightOpening() {
        LogUtil.log("onHadForward");
        if (browser == null) {
            return;
        }
        //预览图
        backPreviewImage.setImageBitmap(browser.getForwardBitmap(false));
        backPreviewImage.setVisibility(View.VISIBLE);
        goForward();
    }


    /**
     * 将该view从parent中移除
     */
    private void removeFromParent(@Nullable View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // instanceof is false for a null parent as well as for a parent that is not a ViewGroup,
        // so both cases return early.
        if (!(parent instanceof ViewGroup)) {
            // no parent, so nothing to do
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        group.removeView(view);
    }


    @Override
    protected void onLoad() {
        // The session is built after onPrepare, so the views its callbacks touch already exist.
        // backgroundColor, read next, is used by onCloseWindow.
        browser = new BrowserSession(this, this, this, "http://m.homepage.example", 0);
        backgroundColor = ThemeColorUtils.getPrimaryColor(this);
        // Drag callbacks are registered only after the session is created, since the preview
        // handlers read from it.
        dragLayout.setOnDragStateChangeListener(this);
    }

    @Override
    protected boolean needsNetwork() {
        return false;
    }

    @Override
    protected boolean needsBus() {
        return true;
    }

    @Override
    protected void onPrepare() {
        parentLayout = (ViewGroup) findViewById(R.id.shouye_parent_id);
        progressBar = (LxBrAnimatedProgressBar) findViewById(R.id.progress_view);
        backPreviewImage = (ImageView) findViewById(R.id.uponweb_img);
        contentFrame = (FrameLayout) findViewById(R.id.content_frame);
        dragLayout = (DragLayout) findViewById(R.id.lx_draglayout);
        // parentLayout must already be found here, since the title bar is built on it and
        // openSearch attaches panels to it.
        captureImage = (ImageView) findViewById(R.id.capture_img);

        //初始化搜索和历史bar
        titleBar = new FullSearchBar(this, parentLayout);
    }

}
