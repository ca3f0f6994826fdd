/*
 * Browser page fragment that connects one BrowserSession to the shared layout. onViewCreated
 * builds the title bar, the footer and the session; onDestroyView destroys the web view and sets
 * browser to null, and every method that uses browser checks it first. Page events arrive through
 * the WebChromeCallbacks methods, which update the progress bar, the title bar's back and forward
 * state and the history. DragLayout drags show page snapshots, then goBack or goForward set
 * swipeAnimating, so the next onPageFinished hides the preview and fades the page in. Pending file
 * chooser callbacks wait here until openUploadFile delivers a path.
 */
package com.solrano.lxbrowser.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.solrano.common.base.BaseFragment;
import com.solrano.common.base.RxBean;
import com.solrano.common.base.StoragePaths;
import com.solrano.common.socketupload.UpResultBean;
import com.solrano.common.util.CommonUtils;
import com.solrano.common.util.FileUtils;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.RxBus;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Function;
import com.solrano.lxbrowser.activity.AddBookActivity;
import com.solrano.lxbrowser.activity.BookHistoryActivity;
import com.solrano.lxbrowser.activity.SearchActivity;
import com.solrano.lxbrowser.bean.BookBean;
import com.solrano.lxbrowser.bean.HistoryBean;
import com.solrano.lxbrowser.browser.BrowserSession;
import com.solrano.lxbrowser.downdload.DownloadActivity;
import com.solrano.lxbrowser.view.DragLayout;
import com.solrano.lxbrowser.view.LxBrAnimatedProgressBar;
import com.solrano.media.ui.RecordVoiceAct;
import com.solrano.media.ui.UpAllFileAct;

import java.io.File;
import java.util.Map;

import app.media.MediaPickerHelper;
import io.reactivex.Observable;
import searchbar.DragFootBar;
import searchbar.FullSearchBar;
import storage.HistoryDao;
import storage.StorageManager;
import suggest.R;
import web.callback.WebChromeCallbacks;
import web.callback.WebDetachListener;

/**
 * 浏览器页：主界面的浏览器标签（type 0）和单开的浏览器页 SingleBrowserActivity（type 1）都用它。
 * 与 TestBrowserActivity 同一布局、同一套部件：BrowserSession 管网页，FullSearchBar 是顶部搜索栏，
 * DragFootBar 让底栏的后退/前进走 DragLayout 的滑动动画。
 */
public class BrowserFragment extends BaseFragment
        implements WebDetachListener, WebChromeCallbacks, DragLayout.DragStateListener {

    /** BookHistoryActivity.start 用的请求码，结果里 "bookUrl" 是选中的网址 */
    private static final int REQUEST_BOOK_HISTORY = 8780;
    /** SearchActivity 的请求码，结果里 "load_url" 是要打开的网址 */
    private static final int REQUEST_SEARCH = 8781;
    /** RecordVoiceAct.launchFileChoose / UpAllFileAct.launchFromFragment 的请求码，结果里 "up_result_bean_str" 是上传结果 */
    private static final int REQUEST_UPLOAD = 1013;

    /** 断网提示层，宿主按网络状态显示或隐藏 */
    public View netErrorLayout;
    /** 为 true 时返回键直接关闭页面，不做网页后退 */
    public boolean exitOnBack;
    /** 网页选文件时录制视频的输出路径，宿主在录制结果（206）回来后交给 openUploadFile */
    public String recordFilePath;

    /**
     * Only decides whether the footer message button posts the panel event (0) or is hidden.
     */
    private int type;
    /**
     * Taken from the arguments only if loadUrl has not set it already; the session opens it as its
     * first page.
     */
    private String startUrl;
    private String startTitle;

    /**
     * Null before onViewCreated and after onDestroyView.
     */
    private BrowserSession browser;
    private FullSearchBar titleBar;
    private DragLayout dragLayout;
    private FrameLayout contentFrame;
    private LxBrAnimatedProgressBar progressBar;
    /**
     * Overlay holding the target page's snapshot during a swipe; onPageFinished hides it again.
     */
    private ImageView backPreviewImage;
    /**
     * Snapshot shown inside DragLayout while dragging, set in onLeftPreOpen and onRightPreOpen.
     */
    private ImageView captureImage;
    private TextView unreadCountView;
    /**
     * Kept so that a count set before the view exists can be applied in onViewCreated.
     */
    private int unreadCount;
    /** 下一次 onPageFinished 时淡入网页（滑动后退/前进后为 true） */
    private boolean swipeAnimating;
    /**
     * Pending file chooser callbacks. A new request answers the older one with null, and
     * openUploadFile clears each one after answering it.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> uploadFileCallback;

    public static BrowserFragment newInstance(int type, String url) {
        // Shortcut with no title, in which the back key navigates the page instead of closing it.
        return newInstance(type, url, null, false);
    }

    /**
     * @param type               0 主界面的浏览器标签，1 单开的浏览器页
     * @param isNotUseClientCall 为 true 时（如登录前打开的协议页）返回键直接关闭页面
     */
    public static BrowserFragment newInstance(int type, String url, String title, boolean isNotUseClientCall) {
        BrowserFragment fragment = new BrowserFragment();
        // onCreate reads these keys back; fragment arguments survive re-creation, while plain
        // fields do not.
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("url", url);
        args.putString("title", title);
        args.putBoolean("isNotUseClientCall", isNotUseClientCall);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("type", 0);
            // A loadUrl call made before the session exists has already stored its url here, so
            // that value wins over the argument.
            if (startUrl == null) {
                startUrl = args.getString("url");
            }
            startTitle = args.getString("title");
            exitOnBack = args.getBoolean("isNotUseClientCall", false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.lx_br_act_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup parentLayout = (ViewGroup) view.findViewById(R.id.shouye_parent_id);
        progressBar = (LxBrAnimatedProgressBar) view.findViewById(R.id.progress_view);
        backPreviewImage = (ImageView) view.findViewById(R.id.uponweb_img);
        contentFrame = (FrameLayout) view.findViewById(R.id.content_frame);
        dragLayout = (DragLayout) view.findViewById(R.id.lx_draglayout);
        captureImage = (ImageView) view.findViewById(R.id.capture_img);
        netErrorLayout = view.findViewById(R.id.lx_br_net_error_layout);
        unreadCountView = (TextView) view.findViewById(R.id.lx_br_msg_count_view);

        // The top bar first, then the footer: DragFootBar takes over the back and forward buttons
        // so that they slide the page like a swipe.
        titleBar = new FullSearchBar(this, parentLayout);
        new DragFootBar(this, view);
        // Drag events arrive in the DragStateListener methods at the end of this class.
        dragLayout.setOnDragStateChangeListener(this);
        // A title from the arguments shows until onPageStarted replaces it.
        if (!TextUtils.isEmpty(startTitle)) {
            titleBar.setTitle(startTitle);
        }

        // Tapping the network error layer reloads the current page.
        netErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (browser != null) {
                    browser.reloadPage();
                }
            }
        });
        view.findViewById(R.id.lx_br_foot_menu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });
        View msgButton = view.findViewById(R.id.lx_br_foot_msg_btn);
        if (type == 0) {
            // The main screen opens its message panel on this event.
            msgButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RxBus.getInstance().post("community_info_data_key", new RxBean(1));
                }
            });
        } else {
            // On the single browser page (type 1), the message button is removed from the layout.
            msgButton.setVisibility(View.GONE);
        }
        showUnreadMsgCount(unreadCount);

        // The session adds its web view to contentFrame (onCloseWindow) and loads the start page.
        browser = new BrowserSession(getActivity(), this, this, startUrl, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (browser != null) {
            browser.getWebView().onResume();
        }
    }

    @Override
    public void onPause() {
        if (browser != null) {
            // Pausing the web view stops its extra work, such as animations, while the fragment is
            // not in front; onResume restarts it.
            browser.getWebView().onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (browser != null) {
            WebView webView = browser.getWebView();
            // The web view is stopped and detached before destroy, because a WebView should be
            // removed from the view hierarchy before it is destroyed.
            webView.stopLoading();
            removeFromParent(webView);
            webView.destroy();
            // With browser null, late callbacks such as the delayed fade in onPageFinished return
            // early.
            browser = null;
        }
        super.onDestroyView();
    }

    /*************************** 宿主调用 ***************************/

    public void loadUrl(String url) {
        if (browser == null) {
            // Not created yet: the url becomes the start page.
            startUrl = url;
            return;
        }
        browser.loadUrl(url);
    }

    /**
     * 登录状态变化后重新打开当前页，网址里的 lxt 换成当前登录的
     */
    public void resetBrowser() {
        if (browser == null) {
            return;
        }
        // Reloads the stripped address so the old lxt is not reused; if nothing is left, the home
        // page loads instead.
        String url = browser.stripLxtParam();
        if (TextUtils.isEmpty(url)) {
            browser.loadHomePage();
        } else {
            browser.loadUrl(url);
        }
    }

    /**
     * 底栏消息按钮上的未读数，0 时隐藏
     */
    public void showUnreadMsgCount(int count) {
        unreadCount = count;
        if (unreadCountView == null) {
            return;
        }
        if (count <= 0) {
            unreadCountView.setVisibility(View.GONE);
        } else {
            // Example: 150 shows "99+", and 7 shows "7".
            unreadCountView.setText(count > 99 ? "99+" : String.valueOf(count));
            unreadCountView.setVisibility(View.VISIBLE);
        }
    }

    public BrowserSession getCurrentTab() {
        return browser;
    }

    /**
     * 返回键：像左滑一样带预览图后退一页
     */
    public void closeDragLayout() {
        if (dragLayout != null) {
            dragLayout.openLeftNotify();
        } else if (browser != null) {
            browser.goBack();
        }
    }

    /**
     * 把选好的文件交给网页里等待中的文件选择
     */
    public void openUploadFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Both kinds of callback receive the same file uri and are then cleared, so neither is
        // answered twice.
        Uri uri = Uri.fromFile(new File(path));
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(new Uri[]{uri});
            filePathCallback = null;
        }
        if (uploadFileCallback != null) {
            uploadFileCallback.onReceiveValue(uri);
            uploadFileCallback = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results and results without data are ignored for all three requests.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_BOOK_HISTORY) {
            String url = data.getStringExtra("bookUrl");
            if (!TextUtils.isEmpty(url)) {
                loadUrl(url);
            }
        } else if (requestCode == REQUEST_UPLOAD) {
            // A missing extra, or a missing session, drops the upload result.
            UpResultBean result = (UpResultBean) data.getSerializableExtra("up_result_bean_str");
            if (result != null && browser != null) {
                // The upload result reaches the page as a script loaded into the web view.
                browser.loadUrl(CommonUtils.toUploadScript(result));
            }
        } else if (requestCode == REQUEST_SEARCH) {
            String url = data.getStringExtra("load_url");
            if (!TextUtils.isEmpty(url)) {
                loadUrl(url);
            }
        }
    }

    private void showMenu(View anchor) {
        PopupMenu menu = new PopupMenu(getSafeActivity(), anchor);
        // Item ids 1 to 3 choose the actions in the switch below.
        menu.getMenu().add(0, 1, 0, "添加书签");
        menu.getMenu().add(0, 2, 1, "书签/历史");
        menu.getMenu().add(0, 3, 2, "下载管理");
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 1:
                        addBook();
                        break;
                    case 2:
                        // Passing this fragment sends the picked address back to onActivityResult
                        // under REQUEST_BOOK_HISTORY.
                        BookHistoryActivity.start(BrowserFragment.this);
                        break;
                    case 3:
                        DownloadActivity.start(getSafeActivity());
                        break;
                }
                return true;
            }
        });
        menu.show();
    }

    /**
     * 把当前页存为书签，再打开编辑页改标题和网址
     */
    private void addBook() {
        if (browser == null || TextUtils.isEmpty(browser.getUrl())) {
            return;
        }
        // The bookmark is stored with the stripped address. insert returns a long id, which is
        // cast to int and kept on the bean handed to the editor; the editor opens only when that
        // id is positive.
        BookBean book = new BookBean(browser.getTitle(), browser.stripLxtParam());
        book._id = (int) StorageManager.getInstance().getBookDao().insert(book);
        if (book._id > 0) {
            AddBookActivity.start(getSafeActivity(), book);
        }
    }

    /**
     * 记一条浏览历史（同一网址只留最新的一条），在 io 线程写库
     */
    private void recordHistory(String url) {
        // Only http and https pages are recorded; about:, file: and other schemes are skipped.
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }
        Observable.just(url).map(new Function<String, Object>() {
            @Override
            public Object apply(String historyUrl) throws Exception {
                HistoryDao dao = StorageManager.getInstance().getHistoryDao();
                // Deleting by bookurl before inserting leaves one row per address.
                dao.deleteByColumn("bookurl", historyUrl);
                dao.insert(new HistoryBean(historyUrl));
                // In RxJava 2, map has to return a non-null value, so the url is passed through.
                return historyUrl;
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * 网页里的文件链接：网上的音频在录音页试听；本机文件（file://）上传，音频先进录音页（可重选），
     * 网页以外的其他文件直接上传；上传结果（1013）在 onActivityResult 交给网页的 uploadmt
     */
    private boolean openFileLink(String url) {
        String path = Uri.parse(url).getPath();
        boolean local = url.startsWith("file://");
        if (!local && FileUtils.isAudioFile(path)) {
            RecordVoiceAct.launchListen(this, url);
        } else if (local && FileUtils.isAudioFile(path)) {
            RecordVoiceAct.launchFileChoose(this, url.substring("file://".length()));
        } else if (local && !FileUtils.hasExtension(path, FileUtils.WEB_EXTENSIONS)) {
            UpAllFileAct.launchFromFragment(this, path);
        } else {
            return false;
        }
        return true;
    }

    private void removeFromParent(@Nullable View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // A view with no parent is left alone.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    private void hidePreview() {
        // Clearing the image drops the view's reference to the snapshot bitmap.
        backPreviewImage.setImageBitmap(null);
        backPreviewImage.setVisibility(View.GONE);
    }

    /*************************** WebDetachListener ***************************/

    /**
     * 每次手指离开网页：页面可能已滚动，当前截图作废，下次离开本页时重截
     */
    @Override
    public void onTouchReleased() {
        if (browser != null) {
            browser.markSnapshotStale(true);
        }
    }

    /*************************** WebChromeCallbacks ***************************/

    @Override
    public void onProgressChanged(int newProgress) {
        // progressBar is used without a check, so this callback relies on onViewCreated having
        // run.
        progressBar.setProgress(newProgress);
        // History is synced while progress is between 0 and 100; onPageFinished syncs once more at
        // the end.
        if (browser != null && newProgress != 0 && newProgress != 100) {
            browser.syncHistory();
        }
    }

    @Override
    public void onIconReceived(@Nullable Bitmap icon) {
    }

    @Override
    public void onCreateWindow(Message resultMsg) {
        if (browser == null || resultMsg == null) {
            return;
        }
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        // The new window reuses the current web view, so a link that opens a window loads in this
        // page.
        transport.setWebView(browser.getWebView());
        // Sending the message completes the hand-over that LxWebChromeClient promised by returning
        // true.
        resultMsg.sendToTarget();
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // No full screen player here: the video stays in the page.
        callback.onCustomViewHidden();
    }

    @Override
    public void onShowCustomViewWithOrientation(View view, WebChromeClient.CustomViewCallback callback,
                                                int requestedOrientation) {
        // The orientation variant is refused the same way.
        callback.onCustomViewHidden();
    }

    @Override
    public void onOpenFileChooser(ValueCallback<Uri> filePathCallback) {
        // Answering the older callback with null tells its page that the earlier choice was
        // canceled, before the new callback starts waiting.
        if (uploadFileCallback != null) {
            uploadFileCallback.onReceiveValue(null);
        }
        uploadFileCallback = filePathCallback;
        showVideoPicker();
    }

    @Override
    public void onShowFileChooser(ValueCallback<Uri[]> filePathCallback) {
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;
        showVideoPicker();
    }

    /**
     * 录像或从相册选视频；结果回到宿主页面的 onActivityResult（206 录制，203 相册），
     * 宿主再调 openUploadFile
     */
    private void showVideoPicker() {
        // The path is the files directory, a separator, the current milliseconds and ".mp4", so
        // each request gets a fresh name.
        recordFilePath = StoragePaths.getFilesDir() + File.separator + System.currentTimeMillis() + ".mp4";
        MediaPickerHelper.showPickerDialog(getSafeActivity(), recordFilePath);
    }

    /**
     * 把网页 view 放进内容区
     */
    @Override
    public void onCloseWindow(WebView window) {
        removeFromParent(window);
        // Index 0 puts the web view behind any other child of contentFrame, and MATCH_PARENT makes
        // it fill the frame.
        contentFrame.addView(window, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Focus lets the page receive keyboard input.
        window.requestFocus();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Only logged here; the host shows or hides the error layer.
        LogUtil.log("BrowserFragment-onReceivedError:" + errorCode + "-" + description + "-" + failingUrl);
    }

    @Override
    public void onPageInfoUpdated(@Nullable String url, @NonNull String title) {
        // The session's stripped address is recorded when there is a session, rather than the raw
        // url; the title is not stored.
        recordHistory(browser == null ? url : browser.stripLxtParam());
    }

    @Override
    public void onHistoryUpdated(@Nullable String url, boolean isReload) {
    }

    @Override
    public void onTitleReceived(@Nullable String title) {
        if (browser == null || titleBar == null) {
            return;
        }
        // Fallback order: the reported title, then the session's title, then a fixed placeholder.
        if (TextUtils.isEmpty(title)) {
            title = browser.getTitle();
            if (TextUtils.isEmpty(title)) {
                title = "空白标题";
            }
        }
        titleBar.setTitle(title);
    }

    @Override
    public void onFullscreenChanged(boolean enabled) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // A link that openFileLink handles stops here, so the current page and its snapshot stay
        // as they are.
        if (openFileLink(url)) {
            return true;
        }
        if (browser != null) {
            // Snapshot of the page being left, shown when swiping back to it.
            browser.saveSnapshot();
        }
        // A link click is not a swipe, so the next page appears without the fade. The progress
        // bar, hidden after each finished page or swipe, is shown again.
        swipeAnimating = false;
        progressBar.setVisibility(View.VISIBLE);
        // False lets WebView load the url itself.
        return false;
    }

    @Override
    public void onPageStarted(String url) {
        // Placeholder until onTitleReceived replaces it.
        titleBar.setTitle("加载中...");
        // The bar goes into editing state only on the home page.
        titleBar.setEditing(browser != null && browser.isHomePage(url));
    }

    @Override
    public void onLoadingChanged(boolean loading) {
    }

    @Override
    public void onPageFinished(String url) {
        // Hidden before the null check, so the bar does not stay visible after the session is
        // gone.
        progressBar.setVisibility(View.INVISIBLE);
        if (browser == null) {
            return;
        }
        titleBar.setRefreshing(browser.isHomePage(url));
        // Selected means unavailable: back when no page lies behind, forward when none ahead.
        titleBar.setPrevSelected(!browser.canGoBack());
        titleBar.setNextSelected(!browser.canGoForward());
        browser.syncHistory();
        // Timing: the preview stays for 100 ms after the finish, then a 300 ms alpha fade from 0
        // to 1 reveals the page.
        if (swipeAnimating) {
            // After a swipe the preview stays a moment longer, then the page fades in.
            swipeAnimating = false;
            backPreviewImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hidePreview();
                    // The session may have been destroyed during the delay.
                    if (browser == null) {
                        return;
                    }
                    AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                    animation.setDuration(300);
                    browser.getWebView().startAnimation(animation);
                }
            }, 100);
        } else {
            hidePreview();
        }
    }

    /**
     * 打开输入的文字：网址直接打开，其他的去搜索
     */
    @Override
    public void openInput(String url) {
        if (browser != null) {
            browser.navigate(url);
        }
    }

    @Override
    public void onBackPressed2() {
        closeDragLayout();
    }

    @Override
    public void onReload() {
        if (browser != null) {
            browser.reloadPage();
        }
    }

    @Override
    public void onWebStop() {
        if (browser != null) {
            browser.stopPage();
        }
    }

    @Override
    public boolean canGoBack() {
        return browser != null && browser.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return browser != null && browser.canGoForward();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return browser == null ? null : browser.getRequestHeaders();
    }

    /**
     * 搜索面板关闭，这里没有面板
     */
    @Override
    public void onSearchPanelClosed() {
    }

    /**
     * 点了顶部搜索栏：打开搜索页
     */
    @Override
    public void openSearch() {
        Intent intent = new Intent(getSafeActivity(), SearchActivity.class);
        // The current stripped address, or null without a session, goes to the search page under
        // "URL".
        intent.putExtra("URL", browser == null ? null : browser.stripLxtParam());
        startActivityForResult(intent, REQUEST_SEARCH);
    }

    /**
     * 后退一页（底栏后退、左滑）
     */
    @Override
    public void goBack() {
        if (browser == null) {
            return;
        }
        // Hides the progress bar and marks the swipe, so that onPageFinished fades the page in;
        // onLeftOpening also arrives here.
        progressBar.setVisibility(View.INVISIBLE);
        swipeAnimating = true;
        browser.goBack();
    }

    /**
     * 前进一页（底栏前进、右滑）
     */
    @Override
    public void goForward() {
        if (browser == null) {
            return;
        }
        progressBar.setVisibility(View.INVISIBLE);
        // Same steps as goBack, for the forward direction.
        swipeAnimating = true;
        browser.goForward();
    }

    /**
     * 底栏中间的主页键：回到起始页并清掉之前的网页历史
     */
    @Override
    public void clearHistory() {
        if (browser == null) {
            return;
        }
        // The home page load is started before the history is cleared.
        browser.loadHomePage();
        browser.clearHistory();
    }

    /**
     * 搜索栏右侧的刷新键：加载中则停止，否则刷新
     */
    @Override
    public void reloadOrStop() {
        if (browser != null) {
            browser.reloadOrStop();
        }
    }

    /*************************** DragLayout.DragStateListener ***************************/

    @Override
    public void onLeftPreOpen() {
        if (browser == null) {
            return;
        }
        // The snapshot is prepared before it is read. The left drag is blocked when no page lies
        // behind.
        browser.prepareSnapshot();
        captureImage.setImageBitmap(browser.getBackBitmap(true));
        dragLayout.setStopScrollLeft(!browser.canGoBack());
    }

    @Override
    public void onRightPreOpen() {
        if (browser == null) {
            return;
        }
        browser.prepareSnapshot();
        captureImage.setImageBitmap(browser.getForwardBitmap(true));
        // Mirrors onLeftPreOpen, blocking the right drag when no page lies ahead.
        dragLayout.setStopScrollRight(!browser.canGoForward());
    }

    @Override
    public void onLeftOpened() {
    }

    @Override
    public void onRightOpened() {
    }

    @Override
    public void onLeftOpening() {
        if (browser == null) {
            return;
        }
        // The preview covers the page while goBack loads it; onPageFinished hides it.
        backPreviewImage.setImageBitmap(browser.getBackBitmap(false));
        backPreviewImage.setVisibility(View.VISIBLE);
        goBack();
    }

    @Override
    public void onRightOpening() {
        if (browser == null) {
            return;
        }
        // Same as onLeftOpening for the forward direction: preview of the next page, then
        // goForward.
        backPreviewImage.setImageBitmap(browser.getForwardBitmap(false));
        backPreviewImage.setVisibility(View.VISIBLE);
        goForward();
    }
}
