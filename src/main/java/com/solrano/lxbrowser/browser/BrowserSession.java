/*
 * Wraps one LxWeb view in a browsing session. The constructor builds and styles the view, wires
 * the chrome, page, download and long-press handlers, and decides whether images load from the
 * Wi-Fi state. It then runs initSettings and applySettings and loads the start page. applySettings
 * reads the stored preferences and pushes them into WebSettings, the shared extraHeaders map, the
 * color-filter paint and the user agent; onNetworkChanged calls it again later. Page loads go
 * through loadUrl or loadUrlWithIds, which add the lxt parameter for a logged-in user and send the
 * extra headers, and navigate turns typed text into a page or search URL first.
 */
package com.solrano.lxbrowser.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.solrano.common.download.DownloadBean;
import com.solrano.common.download.DownloadManager;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.StringUtil;
import com.solrano.common.view.ActionDialog;
import com.solrano.lxbrowser.view.LxWeb;

import app.cache.PrefsHelper;
import app.login2.LoginManager;
import appinfo.AppInfo;
import suggest.R;
import web.callback.WebChromeCallbacks;
import web.callback.WebDetachListener;
import web.history.WebHistoryCache;

import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 浏览控制类
 *
 */
public class BrowserSession {
    /**
     * navigate URL-encodes the search words and appends them to this prefix, which is why it ends
     * with "word=".
     */
    private final String searchUrlPrefix = "https://www.baidu.com/s?from=1015725a&word=";

    /**
     * Start page given by the caller; getStartUrl falls back to the fixed home address when this
     * is null or empty.
     */
    private String startUrl = null;
    /**
     * Default user agent of the view, captured in initSettings before any override; applyUserAgent
     * uses it below API 17 and as the default for the custom agent mode.
     */
    private String userAgent;
    /**
     * A nonzero value here takes precedence over the stored "agentchoose" preference in
     * applySettings.
     */
    private int agentMode;
    /**
     * Set once in the constructor; onNetworkChanged reads it without refreshing it, so it must
     * hold the current state before that call.
     */
    public boolean isWifi;
    /**
     * When false, applySettings blocks network images in the page.
     */
    private boolean loadImages;

    private final int sdkVersion = Build.VERSION.SDK_INT;
    private final String requestedWithHeader = "X-Requested-With";
    private final String wapProfileHeader = "X-Wap-Profile";
    private final String doNotTrackHeader = "DNT";

    /**
     * Android 4x5 color matrix that maps each of red, green and blue to 255 minus itself and keeps
     * alpha, so 255 becomes 0 and 40 becomes 215.
     */
    private final float[] invertMatrix =
            new float[]{
                    -1.0f, 0, 0, 0, 255,
                    0, -1.0f, 0, 0, 255,
                    0, 0, -1.0f, 0, 255,
                    0, 0, 0, 1.0f, 0
            };
    /**
     * Doubles each color channel and subtracts 160, with results clamped to 0..255, so 100 becomes
     * 40, 150 becomes 140 and 200 becomes 240; darker tones get darker and lighter ones brighter.
     */
    private final float[] brightenMatrix =
            new float[]{
                    2.0f, 0, 0, 0, -160,
                    0, 2.0f, 0, 0, -160,
                    0, 0, 2.0f, 0, -160,
                    0, 0, 0, 1.0f, 0
            };

    /**
     * True only while render mode 1 (invert) or 3 (inverted greyscale) is applied.
     */
    private boolean nightMode = false;

    /**
     * Holds the current color filter; enableColorFilterLayer hands it to the view's hardware layer
     * so the filter affects the whole rendered page.
     */
    @NonNull
    private final Paint paint = new Paint();
    /**
     * Headers sent with every loadUrl call and copied by loadUrlWithIds; applySettings adds and
     * removes entries, and getRequestHeaders returns this same live map.
     */
    @NonNull
    private final Map<String, String> extraHeaders = new ArrayMap<>();
    @NonNull
    private LxWeb webView;
    @NonNull
    private WebHistoryCache webCache;
    private WebChromeCallbacks webListener;

    /**
     * Any nonzero agentMode fixes the user agent for this session; a start URL that is null or
     * empty loads the default home address.
     */
    public BrowserSession(@NonNull final Activity activity, WebDetachListener listener, WebChromeCallbacks webListener, final String startUrl, int agentMode) {
        this.startUrl = startUrl;
        this.agentMode = agentMode;
        this.webView = new LxWeb(activity);
        this.webView.setListener(listener);
        this.webCache = new WebHistoryCache();
        this.webListener = webListener;
        // View.generateViewId exists only from API 17, hence the check for a version above 16.
        if (Build.VERSION.SDK_INT > 16) {
            webView.setId(View.generateViewId());
        }
        webView.setDrawingCacheBackgroundColor(0xFFFFFFFF);
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        webView.setDrawingCacheEnabled(false);
        webView.setWillNotCacheDrawing(true);
        // The animation and drawing-cache setters are only called on API 22 and below.
        if (Build.VERSION.SDK_INT <= 22) {
            webView.setAnimationCacheEnabled(false);
            webView.setAlwaysDrawnWithCacheEnabled(false);
        }
        webView.setBackgroundColor(0xFFFFFFFF);
        webView.setScrollbarFadingEnabled(true);
        webView.setSaveEnabled(true);
        webView.setNetworkAvailable(true);
        // The chrome client and the page client share the same callbacks object that the session
        // keeps.
        webView.setWebChromeClient(new LxWebChromeClient(activity, webListener));
        webView.setWebViewClient(new LxWebViewClient(activity, webListener));
        // Content disposition and MIME type are only logged; the file name comes from the URL
        // alone, and a failure while queueing is printed so it does not escape the listener.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    LogUtil.log("url ==" + url + " || contentDisposition ==" + contentDisposition + " || mimetype ==" + mimetype);

                    DownloadBean downloadBean = new DownloadBean();
                    downloadBean.url = url;
                    downloadBean.name = StringUtil.extractFileName(url);
                    downloadBean.state = 0;

                    DownloadManager.getInstance().downloadWithNotification(downloadBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Only an image or an image inside a link opens the save dialog and consumes the
                // long press; every other hit type returns false so the view's default long-press
                // handling still runs.
                final WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                int type = result.getType();
                switch (type) {
                    case WebView.HitTestResult.IMAGE_TYPE:// 下载图片
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                        String url = result.getExtra();
                        LogUtil.log("长按保存图片：" + url);
                        showImageDialog(activity, url);
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });

        // Images always load on Wi-Fi; otherwise the stored "blockimages" value, default true, is
        // used directly as loadImages.
        isWifi = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        if (!isWifi) {
            loadImages = (Boolean) PrefsHelper.get(activity, "blockimages", true);
        } else {
            loadImages = true;
        }

        // initSettings must run first because it captures the default user agent that
        // applyUserAgent may read.
        initSettings(activity);
        applySettings(activity);


        // The callbacks receive the new view through onCloseWindow before the first page load.
        webListener.onCloseWindow(webView);

        // The start page goes through loadUrl, so the lxt parameter and the extra headers apply to
        // it too.
        loadHomePage();
    }

    private void showImageDialog(Activity activity, final String url) {
        final ActionDialog dialog = new ActionDialog(activity);
        View view = View.inflate(activity, R.layout.download_img_dialog_layout, null);
        dialog.setContentView(view);
        dialog.show();
        // On dismissal the listener dismisses the dialog interface it is handed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
        // Cancels the dialog first, then queues the image as the download listener does, with a
        // file name taken from the URL and state 0.
        view.findViewById(R.id.download_img_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                try {
                    DownloadBean downloadBean = new DownloadBean();
                    downloadBean.url = url;
                    downloadBean.name = StringUtil.extractFileName(url);
                    downloadBean.state = 0;
                    DownloadManager.getInstance().downloadWithNotification(downloadBean);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // Sets the clipboard both through the older text setter and as a primary plain-text clip
        // labelled "text".
        view.findViewById(R.id.copy_link_view).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                dialog.cancel();
                ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(url);
                cmb.setPrimaryClip(ClipData.newPlainText("text", url));
            }
        });
    }

    private String getStartUrl() {
        return TextUtils.isEmpty(startUrl) ? "http://3g.solrano.com" : startUrl;
    }

    /**
     * An empty argument falls back to the current page URL, and false is returned if that is empty
     * too; the home root matches with or without a trailing slash, and any URL under the homenew
     * index path counts as well.
     */
    public boolean isHomePage(String url) {
        if (TextUtils.isEmpty(url)) {
            url = getUrl();
        }

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return url.startsWith("http://3g.solrano.com/homenew/index.") ||
                "http://3g.solrano.com".equals(url) ||
                "http://3g.solrano.com/".equals(url);
    }

    @NonNull
    public LxWeb getWebView() {
        return webView;
    }


    /**
     * Logs a warning when the view reports no URL and returns that null or empty value unchanged.
     */
    public String getUrl() {
        String url = webView == null ? null : webView.getUrl();
        if (TextUtils.isEmpty(url)) {
            LogUtil.log("LxBrowser-warning-currenturl-empty!!!");
        }

        return url;
    }

    /**
     * 去除公共参数"lxt="
     */
    public String stripLxtParam(){
        // Returns the current URL unchanged when it is empty or has no "lxt=" text at all.
        String url=getUrl();
        if(TextUtils.isEmpty(url)||!url.contains("lxt=")){
            return url;
        }
        int first=url.indexOf("?lxt=");
        if(first>=0){
            // lxt is the first parameter (appendLxtParam puts it there when the url had none)
            int next=url.indexOf('&',first);
            return next<0?url.substring(0,first):url.substring(0,first+1)+url.substring(next+1);
        }
        String[] urls=url.split("&");
        if(urls==null||urls.length<=0){
            return url;
        }
        StringBuilder sb=new StringBuilder();
        for(int i=0;i<urls.length;i++){
            String u=urls[i];
            if(u.startsWith("lxt=")){
                continue;
            }
            if(sb.length()>0){
                sb.append("&");
            }
            sb.append(u);
        }
        return sb.toString();
    }

    public String getTitle() {
        return webView == null ? null : webView.getTitle();
    }

    /**
     * Any failure to parse the current URL is logged and yields null, like an empty URL.
     */
    public String getHost() {
        try {
            String url = getUrl();
            if (!TextUtils.isEmpty(url)) {
                return new URL(url).getHost();
            }
            return null;
        } catch (Throwable ex) {
            LogUtil.log(ex);
            return null;
        }
    }

    /**
     * Synchronized and re-readable: every preference is fetched again on each call, so calling it
     * after a preference change updates the same view; it returns early when the context or the
     * view is null.
     */
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    public synchronized void applySettings(@NonNull final Context context) {
        if (context == null || webView == null) {
            return;
        }
        final WebSettings webSettings = webView.getSettings();

        // A "doNotTrack" preference adds the DNT header with the value 1; turning it off removes
        // the header from the shared map.
        final boolean doNotTrack = (Boolean) PrefsHelper.get(context, "doNotTrack", false);
        if (doNotTrack) {
            extraHeaders.put(doNotTrackHeader, "1");
        } else {
            extraHeaders.remove(doNotTrackHeader);
        }

        // When this preference is on, both headers are put with an empty value; when it is off,
        // both entries are removed.
        final boolean removeIdentifyingHeaders = (Boolean) PrefsHelper.get(context, "removeIdentifyingHeaders", false);
        if (removeIdentifyingHeaders) {
            extraHeaders.put(requestedWithHeader, "");
            extraHeaders.put(wapProfileHeader, "");
        } else {
            extraHeaders.remove(requestedWithHeader);
            extraHeaders.remove(wapProfileHeader);
        }

        final String textEncoding = (String) PrefsHelper.get(context, "textEncoding", "UTF-8");
        webSettings.setDefaultTextEncodingName(textEncoding);

        // Render modes 0 to 4 select normal, invert, greyscale, inverted greyscale and brighten in
        // applyColorMode.
        final int renderMode = ((Integer) PrefsHelper.get(context, "renderMode", 0));
        applyColorMode(renderMode);


        webSettings.setGeolocationEnabled((Boolean) PrefsHelper.get(context, "location", false));

        // Plugin state is only set below API 19: 0 is off, 1 is on demand, 2 is on, and any other
        // value leaves it as it was.
        if (sdkVersion < 19) {
            switch ((Integer) PrefsHelper.get(context, "enableflash", 0)) {
                case 0:
                    webSettings.setPluginState(WebSettings.PluginState.OFF);
                    break;
                case 1:
                    webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
                    break;
                case 2:
                    webSettings.setPluginState(WebSettings.PluginState.ON);
                    break;
                default:
                    break;
            }
        }

        // Stored agent choice defaults to mode 1 when the session was created with agent mode 0.
        if (agentMode != 0) {
            applyUserAgent(context, agentMode);
        } else {
            applyUserAgent(context, ((Integer) PrefsHelper.get(context, "agentchoose", 1)));
        }

        // The password-saving flag is only touched below API 18, while form-data saving follows
        // the preference on every version.
        final boolean passwords = (Boolean) PrefsHelper.get(context, "passwords", true);
        if (passwords) {
            if (sdkVersion < 18) {
                webSettings.setSavePassword(true);
            }
            webSettings.setSaveFormData(true);
        } else {
            if (sdkVersion < 18) {
                webSettings.setSavePassword(false);
            }
            webSettings.setSaveFormData(false);
        }

        // JavaScript and script-opened windows are switched together by the "java" preference,
        // default on.
        final boolean java = (Boolean) PrefsHelper.get(context, "java", true);
        if (java) {
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        } else {
            webSettings.setJavaScriptEnabled(false);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        }

        // Text reflow first sets NARROW_COLUMNS; on API 19 and above it is replaced by
        // TEXT_AUTOSIZING, and if that call throws, NARROW_COLUMNS stays in effect.
        if ((Boolean) PrefsHelper.get(context, "textreflow", false)) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            if (sdkVersion >= 19) {
                try {
                    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                } catch (Exception e) {
                    // not supported
                    LogUtil.log("Problem setting LayoutAlgorithm to TEXT_AUTOSIZING");
                }
            }
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        // loadImages is decided by the constructor or onNetworkChanged, not read from preferences
        // here.
        webSettings.setBlockNetworkImage(!loadImages);
        webSettings.setSupportMultipleWindows(false);

        final boolean wideViewPort = (Boolean) PrefsHelper.get(context, "wideviewport", true);
        webSettings.setUseWideViewPort(wideViewPort);

        final boolean overviewMode = (Boolean) PrefsHelper.get(context, "overviewmode", true);
        webSettings.setLoadWithOverviewMode(overviewMode);

        // Text size steps 0 to 5 map to zoom 200, 150, 125, 100, 75 and 50 percent; the default 3
        // gives 100, and other values leave the zoom unchanged.
        int textsize = (Integer) PrefsHelper.get(context, "textsize", 3);
        switch (textsize) {
            case 0:
                webSettings.setTextZoom(200);
                break;
            case 1:
                webSettings.setTextZoom(150);
                break;
            case 2:
                webSettings.setTextZoom(125);
                break;
            case 3:
                webSettings.setTextZoom(100);
                break;
            case 4:
                webSettings.setTextZoom(75);
                break;
            case 5:
                webSettings.setTextZoom(50);
                break;
        }
        // Only on API 21 and above; a "thirdParty" preference of true turns third-party cookies
        // off for this view, and the default false accepts them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, !(Boolean) PrefsHelper.get(context, "thirdParty", false));
        }
    }

    /**
     * Example: off Wi-Fi with "blockimages" false, loadImages becomes false; if it was true
     * before, the settings are applied again and the page reloads so the change takes effect,
     * while an unchanged value does nothing.
     */
    public void onNetworkChanged(Context context) {
        boolean loadImagesOld = loadImages;
        if (isWifi) {
            loadImages = true;
        } else {
            loadImages = (Boolean) PrefsHelper.get(context, "blockimages", true);
        }
        if (loadImagesOld != loadImages) {
            applySettings(context);

            reloadPage();
        }
    }

    @SuppressLint("NewApi")
    private void initSettings(final Context context) {
        if (webView == null) {
            return;
        }

        final WebSettings webSettings = webView.getSettings();

        // Captured before applyUserAgent replaces the string, so it holds the view's own default
        // agent.
        userAgent = webSettings.getUserAgentString();

        if (sdkVersion < 17) {
            webSettings.setEnableSmoothTransition(true);
        }
        if (sdkVersion > 16) {
            webSettings.setMediaPlaybackRequiresUserGesture(true);
        }
        // On API 21 and above mixed content uses compatibility mode.
        if (sdkVersion >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        } else if (sdkVersion >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webSettings.setDomStorageEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // Content and file access stay on, but from API 16 scripts in file URLs may not read other
        // files or other origins.
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        if (sdkVersion >= 16) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
    }

    public boolean isWebViewShown() {
        return webView != null && webView.isShown();
    }

    public boolean isNightMode() {
        return nightMode;
    }

    /**
     * Returns the live map rather than a copy, so callers see later changes made by applySettings.
     */
    @NonNull
    public Map<String, String> getRequestHeaders() {
        return extraHeaders;
    }

    /**
     * Apply the color mode for the rendering of the webpage
     *
     * @param mode the mode to apply
     */
    private void applyColorMode(final int mode) {
        // Resets nightMode first so modes 2 and 4, and any value outside 0 to 4, end with it
        // false; an unknown mode leaves the paint and layer as they were.
        nightMode = false;
        switch (mode) {
            case 0:
                //Normal
                paint.setColorFilter(null);
                disableLayer();
                nightMode = false;
                break;
            case 1:
                //Invert
                ColorMatrixColorFilter invert = new ColorMatrixColorFilter(invertMatrix);
                paint.setColorFilter(invert);
                enableColorFilterLayer();
                nightMode = true;
                break;
            case 2:
                //Greyscale
                ColorMatrix greyscaleMatrix = new ColorMatrix();
                greyscaleMatrix.setSaturation(0);
                ColorMatrixColorFilter greyscaleFilter =
                        new ColorMatrixColorFilter(greyscaleMatrix);
                paint.setColorFilter(greyscaleFilter);
                enableColorFilterLayer();
                break;
            case 3:
                //Invert Greyscale
                ColorMatrix matrixInvert = new ColorMatrix();
                matrixInvert.set(invertMatrix);
                ColorMatrix matrixGrey = new ColorMatrix();
                matrixGrey.setSaturation(0);
                ColorMatrix concat = new ColorMatrix();
                // setConcat applies the second matrix first, so each pixel is greyed and then
                // inverted.
                concat.setConcat(matrixInvert, matrixGrey);
                ColorMatrixColorFilter filterInvertGrey = new ColorMatrixColorFilter(concat);
                paint.setColorFilter(filterInvertGrey);
                enableColorFilterLayer();
                nightMode = true;
                break;
            case 4:
                //Brighten
                ColorMatrixColorFilter brightenFilter =
                        new ColorMatrixColorFilter(brightenMatrix);
                paint.setColorFilter(brightenFilter);
                enableColorFilterLayer();
                break;
        }
    }

    private void enableColorFilterLayer() {
        if (webView == null) {
            return;
        }

        // A hardware layer drawn with this paint applies its color filter to everything the view
        // draws.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    private void disableLayer() {
        if (webView == null) {
            return;
        }

        // Dropping the layer removes the color filter, since the filter only lives on the layer
        // paint.
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    @SuppressLint("NewApi")
    private void applyUserAgent(final Context context, final int mode) {
        if (webView == null) {
            return;
        }

        final WebSettings settings = webView.getSettings();
        switch (mode) {
            case 1:
                if (sdkVersion >= 17) {
                    settings.setUserAgentString(AppInfo.userAgent + WebSettings.getDefaultUserAgent(context));
                    LogUtil.log("ua-----------11:" + AppInfo.userAgent + (WebSettings.getDefaultUserAgent(context)));
                } else {
                    settings.setUserAgentString(AppInfo.userAgent + userAgent);
                }
                break;
            case 2:
                settings.setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 " +
                        "(KHTML, like Gecko) Chrome/37.0.2049.0 Safari/537.36");
                break;
            case 3:
                settings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 4.4; en-us; Nexus 4 " +
                        "Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile " +
                        "Safari/534.30");
                break;
            case 4:
                String ua = ((String) PrefsHelper.get(context, "userAgentString", userAgent));
                // A missing or empty custom agent becomes a single space, so the string passed to
                // the setter is never empty.
                if (ua == null || ua.isEmpty()) {
                    ua = " ";
                }
                settings.setUserAgentString(ua);
                break;
        }
    }


    /**
     * 后退
     */
    public synchronized void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    /**
     * 前进
     */
    public synchronized void goForward() {
        if (webView != null) {
            webView.goForward();
        }
    }

    public synchronized boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public synchronized boolean canGoForward() {
        return webView != null && webView.canGoForward();
    }


    /**
     * 加载url
     */
    public synchronized void loadUrl(@NonNull String url) {
        // An empty URL loads the default home address; only text that matches Patterns.WEB_URL
        // gets the lxt parameter, and everything else is loaded as given, always with the shared
        // extra headers.
        if (TextUtils.isEmpty(url)) {
            url = "http://3g.solrano.com";
        }
        if (webView != null && !TextUtils.isEmpty(url)) {
            if (Patterns.WEB_URL.matcher(url).matches()) {
                LogUtil.log("加载串号处理前1的url:" + url);
                url = appendLxtParam(url);
                LogUtil.log("加载串号处理后1的url:" + url);
            }
            webView.loadUrl(url, extraHeaders);
        }
    }

    /**
     * 加载url，并在请求头中带上openid和unionid
     */
    public synchronized void loadUrlWithIds(@NonNull String url, String openid, String unionid) {
        // Unlike loadUrl, an empty URL is ignored here rather than replaced by the home address.
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (Patterns.WEB_URL.matcher(url).matches()) {
            LogUtil.log("加载串号处理前2的url:" + url);
            url = appendLxtParam(url);
            LogUtil.log("加载串号处理后2的url:" + url);
        }
        // The ids go into a copy of the shared headers, so openid and unionid are sent only with
        // this request and never stored in extraHeaders.
        Map<String, String> headers = new HashMap<>(extraHeaders);
        headers.put("openid", openid);
        headers.put("unionid", unionid);
        webView.loadUrl(url, headers);
    }

    /**
     * 添加lxt参数
     */
    public String appendLxtParam(@NonNull String url) {
        if (url == null) {
            return "";
        }
        //字符里面有lxt的话，先过滤掉lxt的参数
        if (!TextUtils.isEmpty(url)) {
            //判断是否已经登陆
            if (LoginManager.getInstance().isLoggedIn()) {
                String lxt=LoginManager.getInstance().getLxt();
                if (url.contains("?")) {
                    //包含有参数
                    String param = url.substring(url.indexOf("?")+1);
                    int index = url.indexOf("?") + 1;
                    StringBuffer buff = new StringBuffer(url.substring(0, index));
                    //判断是不是有lxt的参数,如果有的话,先过滤掉lxt的参数
                    if (!url.contains("lxt=")) {
                        StringBuilder str=new StringBuilder(url);
                        str.append("&lxt=").append(lxt);
                        return str.toString();
                    } else {
                        //有的话先过滤掉这个lxt的参数
                        String[] params=param.split("&");
                        int len=params.length;
                        //标记是否添加了lxt参数
                        boolean hasAddLxt=false;
                        for(int i=0;i<len;i++){
                            if(params[i].contains("lxt=")){
                                if(!hasAddLxt){
                                    //先添加下lxt参数
                                    buff.append("lxt=").append(lxt);
                                    hasAddLxt=true;
                                }
                            }else{
                                //其他参数都要添加上
                                buff.append(params[i]);
                            }
                            if(i<len-1){
                                buff.append("&");
                            }
                        }
                        return buff.toString();
                    }
                } else {
                    //没有参数,直接拼接lxt参数
                    StringBuilder str=new StringBuilder(url);
                    str.append("?lxt=").append(lxt);
                    return str.toString();
                }
            }
        }
        return url;
    }

    public void clearHistory() {
        if (webCache != null) {
            // After one second, on the view's message queue, the cached snapshot bitmaps are
            // released and then the view's own back and forward list is cleared.
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webCache.releaseBitmaps(webView.getContext());
                    webView.clearHistory();
                }
            }, 1000);
        }
    }

    public void markSnapshotStale(boolean stale) {
        if (webCache == null) {
            return;
        }

        // Delegates to the history cache, which is given the view together with the flag.
        webCache.setCurrentStale(webView, stale);
    }

    public boolean syncHistory() {
        if (webCache == null) {
            return false;
        }

        // Returns false when there is no cache, otherwise whatever the cache reports after syncing
        // with the view.
        return webCache.syncHistory(webView);
    }

    public Bitmap getBackBitmap(boolean historyIndex) {
        if (webCache == null) {
            return null;
        }

        return webCache.getPreviousBitmap();
    }

    public Bitmap getForwardBitmap(boolean historyIndex) {
        if (webCache == null) {
            return null;
        }

        return webCache.getNextBitmap();
    }

    public int getCurrentIndex() {
        if (webCache == null) {
            return 0;
        }
        return webCache.getHistoryIndex();
    }

    public void saveSnapshot() {
        if (webCache != null && webView != null) {
            webCache.replaceCurrentCapture(webView);
        }
    }

    public void prepareSnapshot() {
        if (webCache != null && webView != null) {
            webCache.captureCurrentIfMissing(webView);
        }
    }

    public void reloadOrStop() {
        if (webView == null) {
            return;
        }

        // Progress below 100 means a page is still loading, so the action stops it; a finished
        // page is reloaded instead.
        if (webView.getProgress() < 100) {
            stopPage();
        } else {
            reloadPage();
        }
    }

    public void stopPage() {
        if (webView == null) {
            return;
        }

        webView.stopLoading();
    }

    public void reloadPage() {
        if (webView == null) {
            return;
        }

        webView.reload();
    }

    public void loadHomePage() {
        // Uses the caller's start URL or the home fallback, loaded through loadUrl.
        loadUrl(getStartUrl());
    }

    public void navigate(String text) {
        // An empty string returns at once; the text is trimmed only after this check.
        if (text.equals("")) {
            return;
        }
        text = text.trim();
        if (text.startsWith("www.")) {
            text = "http://" + text;
        } else if (text.startsWith("ftp.")) {
            text = "ftp://" + text;
        }
        final boolean validSchemePresent = text.contains(".");
        final boolean isIpAddress = TextUtils.isDigitsOnly(text.replace(".", "")) && (text.replace(".", "").length()) >= 4 && text.contains(".");
        final boolean isUrl = text.contains("about:");
        final boolean isValidUrl = AppInfo.UrlSchemes.isFtpUrl(text) || AppInfo.UrlSchemes.isHttpUrl(text) || AppInfo.UrlSchemes.isFileUrl(text) || AppInfo.UrlSchemes.isHttpsUrl(text) || isIpAddress;
        final boolean isFile = validSchemePresent && isValidUrl;
        // 不含空格且带"."，或是about:页面时按网址处理，否则作为搜索词
        final boolean isSearch = !((!text.contains(" ") && validSchemePresent) || isUrl);
        if (isIpAddress) {
            if (!text.startsWith("http://") || !text.startsWith("https://")) {
                text = "http://" + text;
            }
        }
        if (!isFile) {
            if (isSearch) {
                try {
                    text = URLEncoder.encode(text, "UTF-8");
                } catch (Throwable e) {
                    LogUtil.log(e);
                }
                text = searchUrlPrefix + text;
            } else if (!isFile && !isSearch) {
                if (!text.startsWith("about:")) {
                    text = "http://" + text;
                }
            } else {
                try {
                    text = URLEncoder.encode(text, "UTF-8");
                } catch (Throwable e) {
                    LogUtil.log(e);
                }
                text = "search" + text;
            }
        }
        // The final text goes through loadUrl, so the lxt parameter and the extra headers apply to
        // typed addresses and searches alike.
        loadUrl(text);
    }

}
