package com.solrano.common.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.jude.swipbackhelper.SwipeBackPage;
import com.jude.swipbackhelper.SwipeListener;
import com.solrano.common.util.KeyboardUtil;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.RxBus;
import com.solrano.common.util.ToastUtil;
import com.solrano.common.view.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 各功能页面的 Activity 基类。
 * 子类在 onCreate 里自己调用 onPrepare / initListeners / onLoad / onRetry；
 * needsBus 为 true 时按 activityKey 接收 RxBus 消息（onBusEvent），
 * needsNetwork 为 true 时接收网络变化（onNetworkChanged）。
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * 当前页面
     */
    protected Activity activity;

    /**
     * 当前页面的上下文
     */
    protected Context activityContext;

    /**
     * 本页面在 RxBus 上的消息 key，发给本页面的消息用它做 tag
     */
    protected String activityKey;

    protected LoadingDialog progressDialog;

    private Observable<Object> busObservable;
    private Disposable busDisposable;
    private Observable<Object> networkObservable;
    private Disposable networkDisposable;
    private boolean keyboardVisible;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        activityContext = this;
        activityKey = getClass().getName() + "@" + System.identityHashCode(this);
        ActivityStack.getInstance().add(this);
        if (needsKeyboard()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        if (needsSwipeBack()) {
            initSwipeBack();
        }
        if (needsBus()) {
            registerBus();
        }
        if (needsNetwork()) {
            registerNetwork();
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (needsKeyboard()) {
            watchKeyboard();
        }
    }

    /**
     * 是否接收发给 activityKey 的 RxBus 消息
     */
    protected boolean needsBus() {
        return false;
    }

    /**
     * 是否接收网络变化
     */
    protected boolean needsNetwork() {
        return false;
    }

    /**
     * 是否可以右滑返回
     */
    protected boolean needsSwipeBack() {
        return true;
    }

    /**
     * 页面是否有输入键盘（有则窗口随键盘调整大小，并跟踪键盘显示状态：isKeyboardVisible / onKeyboardChanged）
     */
    protected boolean needsKeyboard() {
        return false;
    }

    /**
     * 初始化控件
     */
    protected void onPrepare() {
    }

    /**
     * 初始化监听
     */
    protected void initListeners() {
    }

    /**
     * 加载数据
     */
    protected void onLoad() {
    }

    /**
     * 重新加载（恢复状态、重试）
     */
    protected void onRetry() {
    }

    /**
     * 收到发给本页面的 RxBus 消息（主线程）
     */
    protected void onBusEvent(RxBean rxBean) {
    }

    /**
     * 网络连通状态变化（主线程）
     */
    protected void onNetworkChanged(boolean isnetwork) {
    }

    /**
     * 输入法键盘显示或收起（needsKeyboard 为 true 时）
     */
    protected void onKeyboardChanged(boolean visible) {
    }

    /**
     * 输入法键盘是否正在显示（needsKeyboard 为 true 时有效）
     */
    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 窗口可见区域比根视图矮出 15% 以上时，认为键盘在显示
     */
    private void watchKeyboard() {
        final View root = getWindow().getDecorView();
        keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visibleFrame = new Rect();
                root.getWindowVisibleDisplayFrame(visibleFrame);
                int rootHeight = root.getRootView().getHeight();
                if (rootHeight <= 0) {
                    return;
                }
                boolean visible = rootHeight - visibleFrame.bottom > rootHeight * 0.15f;
                if (visible != keyboardVisible) {
                    keyboardVisible = visible;
                    onKeyboardChanged(visible);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    public void initSwipeBack() {
        SwipeBackHelper.onCreate(this);
        SwipeBackPage swipeBackPage = SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(true)
                .setSwipeEdgePercent(0.1f)
                .setSwipeRelateEnable(true);
        if (swipeBackPage != null) {
            swipeBackPage.addListener(new SwipeListener() {
                @Override
                public void onEdgeTouch() {
                    KeyboardUtil.hideActivityKeyboard(BaseActivity.this);
                }

                @Override
                public void onScroll(float scrollPercent, int edgeFlag) {

                }

                @Override
                public void onScrollToClose() {

                }
            });
        }
    }

    private void registerBus() {
        busObservable = RxBus.getInstance().subscribe(activityKey);
        busDisposable = busObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (o instanceof RxBean && !isFinishing()) {
                    onBusEvent((RxBean) o);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtil.log(throwable);
            }
        });
    }

    private void registerNetwork() {
        networkObservable = RxBus.getInstance().subscribe("network_status");
        networkDisposable = networkObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (!(o instanceof RxBean) || isFinishing()) {
                    return;
                }
                // 1 网络已连接，2 网络已断开，3 只是通知有变化
                int type = ((RxBean) o).type;
                if (type == 1) {
                    onNetworkChanged(true);
                } else if (type == 2) {
                    onNetworkChanged(false);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtil.log(throwable);
            }
        });
    }

    public void showToast(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ToastUtil.show(this, content);
    }

    /**
     * 显示加载
     */
    public void showLoading(String msg) {
        if (progressDialog != null) {
            dismissLoading();
        }
        progressDialog = new LoadingDialog(this, msg);
        progressDialog.show();
    }

    /**
     * 取消加载（任意线程可调）
     */
    public void dismissLoading() {
        if (progressDialog == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                }
            });
            return;
        }
        progressDialog.dismiss();
        progressDialog = null;
    }

    @Override
    protected void onDestroy() {
        if (busObservable != null) {
            if (busDisposable != null) {
                busDisposable.dispose();
            }
            RxBus.getInstance().unregister(activityKey, busObservable);
            busObservable = null;
        }
        if (networkObservable != null) {
            if (networkDisposable != null) {
                networkDisposable.dispose();
            }
            RxBus.getInstance().unregister("network_status", networkObservable);
            networkObservable = null;
        }
        if (keyboardListener != null) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
            keyboardListener = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        SwipeBackHelper.onDestroy(this);
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }
}
