/*
 * Base fragment that inflates its layout from getLayoutId in onCreateView and then runs initViews,
 * click binding through ClickThrottler, initListeners and initData, in that order. It keeps the
 * activity passed to onAttach until onDetach, so getHostActivity can fall back to it when
 * getActivity returns null. getSafeContext falls back to BaseApplication's context in the same
 * way. setUserVisibleHint triggers onLazyLoad only once onCreate has run.
 */
package com.solrano.login.client;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrano.common.base.BaseApplication;
import com.solrano.common.util.ClickThrottler;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.ToastUtil;

/**
 *  base fragment
 */
public abstract class ClientBaseFragment  extends Fragment implements ClickThrottler.OnViewClick {
    private final String logTag = getClass().getName() + "-";
    /**
     * Set to true in onCreate and not reset anywhere in this class. onLazyLoad depends on it being
     * true.
     */
    protected boolean hasCreated;

    public Activity getHostActivity(){

        FragmentActivity activity = getActivity();

        if(activity == null){
            return attachedActivity;

        }
        return activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasCreated = true;
    }

    protected void initListeners() {

    }

    protected void initData() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.log(logTag + this + "-setUserVisibleHint()-isVisibleToUser:" + isVisibleToUser);
        // A visibility hint that arrives before onCreate does not call onLazyLoad and is not
        // replayed later. Every later hint of true calls onLazyLoad again, so it can run more than
        // once.
        if (getUserVisibleHint() && hasCreated) {
            onLazyLoad();
        }
    }

    protected void onLazyLoad() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with a null parent, using the host activity as context, so the container passed
        // to onCreateView plays no part in inflation.
        View contentView = View.inflate(getHostActivity(), getLayoutId(), null);
        initViews(contentView);
        bindClickViews(getClickViews(contentView));
        initListeners();
        initData();
        return contentView;
    }

    /**
     * 初始化点击事件
     */
    protected View[] getClickViews(View view) {
        return null;
    }

    @Override
    public void onViewClick(int id, View clickView) {

    }

    /**
     * 初始化控件
     */
    protected void initViews(View view) {

    }

    /**
     * A null or empty array from getClickViews leaves ClickThrottler untouched.
     */
    protected void bindClickViews(View[] views) {
        if (views != null && views.length > 0) {
            ClickThrottler.getInstance().bindViews(views, this);
        }
    }

    protected abstract int getLayoutId();

    private Activity attachedActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity, so a context passed to onAttach that is not an Activity
        // throws ClassCastException here.
        attachedActivity = (Activity) context;
    }

    @Override
    public void onDetach() {
        attachedActivity = null;
        super.onDetach();
    }

    public void showToast(String content) {

        // Null or empty text shows no toast.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        ToastUtil.show(getSafeContext(), content);

    }

    public Context getSafeContext() {
        Context context = getContext();

        if (context == null) {
            // getContext is null while detached, in which case BaseApplication.getContextIfReady
            // supplies the context instead.
            context = BaseApplication.getContextIfReady();
        }
        return context;
    }

}
