/*
 * Base activity that runs a fixed setup sequence in onCreate and undoes it in onDestroy. onCreate
 * registers the activity with ActivityStack, turns on swipe-back and sets the layout from
 * getLayoutId. It then calls initView, binds the views from getClickViews to ClickThrottler with
 * this activity as the click receiver, and finally calls initListeners and initData. Subclasses
 * override these hooks and handle clicks in onViewClick. The class also owns at most one
 * LoadingDialog, opened by showLoading and closed on the main thread by dismissLoading.
 */
package com.solrano.login.client;

import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.jude.swipbackhelper.SwipeBackPage;
import com.jude.swipbackhelper.SwipeListener;
import com.solrano.common.base.ActivityStack;
import com.solrano.common.util.ClickThrottler;
import com.solrano.common.util.KeyboardUtil;
import com.solrano.common.view.LoadingDialog;

import io.reactivex.functions.Consumer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 基本的activity
 */
public abstract class ClientBaseActivity extends AppCompatActivity  implements ClickThrottler.OnViewClick{

    protected LoadingDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().add(this);
        initSwipeBack();
        setContentView(getLayoutId());
        initView();
        // getClickViews runs after initView, so a subclass can return view fields it assigned in
        // initView. A null or empty array binds nothing.
        bindClickViews(getClickViews());
        initListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        SwipeBackHelper.onDestroy(this);
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    public void initSwipeBack() {
        // This onCreate call pairs with SwipeBackHelper.onDestroy in onDestroy. The page gets
        // swipe-back, an edge percent of 0.1f and relate mode.
        SwipeBackHelper.onCreate(this);
        SwipeBackPage swipeBackPage = SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(true)
                .setSwipeEdgePercent(0.1f)
                .setSwipeRelateEnable(true);
        // The value returned by the chained setters is null-checked before the listener is
        // attached.
        if (swipeBackPage != null) {
            swipeBackPage.addListener(new SwipeListener() {
                @Override
                public void onEdgeTouch() {
                    // Hides the soft keyboard as soon as an edge swipe begins, before any scroll
                    // callback.
                    KeyboardUtil.hideActivityKeyboard(ClientBaseActivity.this);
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

    protected void initView(){}

    protected void initData(){

    }

    protected void initListeners(){

    }

    /**
     * 初始化点击搭配的控件
     */
    protected View[] getClickViews() {
        return null;
    }

    protected void bindClickViews(View[] views) {
        if (views != null && views.length > 0) {
            ClickThrottler.getInstance().bindViews(views, this);
        }
    }

    @Override
    public void onViewClick(int id, View clickView) {

    }

    /**
     * 返回事件
     */
    public void doBack(View view) {
        onBackPressed();
    }

    /**
     * 显示加载
     */
    public void showLoading(String msg) {
        // Any dialog already held is dismissed first, so the field tracks one LoadingDialog at a
        // time. The new dialog then replaces it.
        if (progressDialog != null) {
            dismissLoading();
        }
        progressDialog = new LoadingDialog(this, msg);
        progressDialog.show();
    }

    /**
     * 取消加载
     */
    public void dismissLoading() {
        if (progressDialog == null) {
            return;
        }
        // Compares the main looper's thread id with the current thread id. Off the main thread,
        // the dismissal is posted through an Observable observed on AndroidSchedulers.mainThread;
        // on it, the dialog is dismissed at once.
        boolean canRun = Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
        if (!canRun) {
            Observable.just("")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            // Checked again inside the posted block because the field may have
                            // been cleared between posting and running.
                            if (progressDialog == null) {
                                return;
                            }
                            progressDialog.dismiss();

                            progressDialog = null;
                        }
                    });
        } else {
            progressDialog.dismiss();

            // Clearing the field makes later dismissLoading calls return early at the null check.
            progressDialog = null;
        }
    }

}
