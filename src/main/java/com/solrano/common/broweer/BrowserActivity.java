/*
 * Displays a web page from the URL intent extra in a WebView, with an optional title, layout and
 * hidden refresh button. Web links keep loading inside the view, while other schemes go to the
 * system as ACTION_VIEW intents. When a page asks for fullscreen video, the chrome client passes
 * the player view to showCustomView, which overlays it on the window and sets the fullscreen flag.
 * hideCustomView undoes both, and the back key calls it before going back or finishing.
 */
package com.solrano.common.broweer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import resources.R;

import com.solrano.common.base.BaseActivity;
import com.solrano.common.util.ClickThrottler;
import com.solrano.common.util.LogUtil;

import java.util.concurrent.TimeUnit;

public class BrowserActivity extends BaseActivity {
    private WebView webView;
    private String title;
    private String url;

    private View customView;
    private FrameLayout customViewContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;

    protected static final FrameLayout.LayoutParams fullScreenLayoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private int layoutId;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing or zero layoutId extra uses the default layout; a replacement layout must
		// still provide app_title, webview and refalsh_view.
		layoutId = getIntent().getIntExtra("layoutId", 0);
		if (layoutId == 0) {
			layoutId = R.layout.common_browser_layout;
		}
		setContentView(layoutId);
		initViews();
		// initViews calls finish() on an empty URL but carries on, so this check keeps the WebView
		// from being set up.
		if (isFinishing()) return;
		initWebView();
	}

	@Override
	protected boolean needsBus() {
		return false;
	}

	@Override
	protected boolean needsNetwork() {
		return false;
	}

	private void initViews() {
		url = getIntent().getStringExtra("URL");
		if (TextUtils.isEmpty(url)) {
			finish();
		}
		title = getIntent().getStringExtra("TITLE");
		if (!TextUtils.isEmpty(title)) {
			((TextView) findViewById(R.id.app_title)).setText(title);
		}
		webView = (WebView) findViewById(R.id.webview);
		View refreshBtn = findViewById(R.id.refalsh_view);
		if (getIntent().getBooleanExtra("IS_HIDE_RIGHT_BTN", false)) {
			refreshBtn.setVisibility(View.GONE);
		}
		// The refresh button reloads the URL from the intent rather than the page currently shown,
		// with a one-second window passed to ClickThrottler.
		ClickThrottler.getInstance().throttleClick(1, TimeUnit.SECONDS, new ClickThrottler.OnViewClick() {
			@Override
			public void onViewClick(int index, View view) {
				if (webView != null) {
					webView.loadUrl(url);
				}
			}
		}, refreshBtn);
	}

	private void initWebView() {
		WebChromeClient chromeClient = new WebChromeClient();
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setAllowFileAccess(true);
		// JavaScript and file access are on, but file URLs may not read other files or other
		// origins.
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setSupportZoom(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebChromeClient(chromeClient);

		WebViewClient webViewClient = new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				// http或https协议在WebView中加载
				LogUtil.log("当前的url:" + url);
				// Web links load inside the WebView; any other scheme goes to the system, and the
				// method returns true so the WebView does not try to load it itself.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					webView.loadUrl(url);
					return false;
				}
				// 其他协议交给系统处理
				try {
					final Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					// Clearing component and selector leaves only the scheme and the BROWSABLE
					// category to pick the handling app.
					intent.setComponent(null);
					intent.setSelector(null);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		};
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public View getVideoLoadingProgressView() {// 视频加载时显示的视图
				FrameLayout frameLayout = new FrameLayout(BrowserActivity.this);
				frameLayout.setLayoutParams(new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				return frameLayout;
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {// 视频播放器时全屏会被调用的方法
				BrowserActivity.this.showCustomView(view, callback);
			}

			@Override
			public void onHideCustomView() {// 视频退出全屏时被调用的方法
				BrowserActivity.this.hideCustomView();
			}

		});
		webView.loadUrl(url);
	}

	private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// if a view already exists then immediately terminate the new one
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}

		getWindow().getDecorView();
		FrameLayout rootView = (FrameLayout) getWindow().getDecorView();

		customViewContainer = new CustomViewContainer(BrowserActivity.this);
		// The player fills a black container laid over the whole decor view, covering the page
		// underneath.
		customViewContainer.addView(view, fullScreenLayoutParams);

		rootView.addView(customViewContainer, fullScreenLayoutParams);

		customView = view;
		// Passing false enters fullscreen, since the parameter means exit.
		BrowserActivity.this.onFullscreenChanged(false);
		customViewCallback = callback;
	}

	private void hideCustomView() {
		if (customView == null)
			return;

		BrowserActivity.this.onFullscreenChanged(true);
		FrameLayout rootView = (FrameLayout) getWindow().getDecorView();
		rootView.removeView(customViewContainer);
		customViewContainer = null;

		customView = null;
		// Notifies the WebView after the container is removed, so the page can leave its
		// fullscreen state.
		customViewCallback.onCustomViewHidden();
		webView.setVisibility(View.VISIBLE);
	}

	private void onFullscreenChanged(boolean exitFullscreen) {
		// The mask limits setFlags to FLAG_FULLSCREEN: true clears it and false sets it, leaving
		// other window flags alone.
		int flags = exitFullscreen ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	static class CustomViewContainer extends FrameLayout {
		public CustomViewContainer(Context context) {
			super(context);
			setBackgroundColor(context.getResources().getColor(android.R.color.black));
		}

		/**
		 * Consuming every touch keeps taps from reaching the page behind the video.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// prevent the background from receiving any touch events if a custom view is showing
			return true;
		}
	}

	/**
	 * 返回键：先退出全屏视频，再网页后退，否则关闭页面
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (customView != null) {
					hideCustomView();
				} else {
					if (webView.canGoBack()) {
						webView.goBack();
					}else{
						finish();
					}
				}
				// Back is always consumed here; other keys go to the default handling.
				return true;
			default:
				return super.onKeyUp(keyCode, event);
		}
	}

}
