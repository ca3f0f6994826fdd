package com.solrano.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.solrano.common.util.LogUtil;
import com.solrano.common.util.RxBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 各功能页面的 Fragment 基类。
 * onVisible 在页面对用户可见时调用（ViewPager 切到本页，或可见状态下 onResume）。
 */
public abstract class BaseFragment extends Fragment {

    /**
     * onAttach 时的宿主页面，onDetach 后为 null；getActivity() 为 null 时用它
     */
    protected Activity hostActivity;

    /**
     * 本页面在 RxBus 上的消息 key
     */
    protected String fragmentKey;

    private Observable<Object> busObservable;
    private Disposable busDisposable;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            hostActivity = (Activity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentKey = getClass().getName() + "@" + System.identityHashCode(this);
        if (needsBus()) {
            busObservable = RxBus.getInstance().subscribe(fragmentKey);
            busDisposable = busObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    if (o instanceof RxBean && isAdded()) {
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
    }

    /**
     * 是否接收发给 fragmentKey 的 RxBus 消息
     */
    protected boolean needsBus() {
        return false;
    }

    /**
     * 收到发给本页面的 RxBus 消息（主线程）
     */
    protected void onBusEvent(RxBean rxBean) {
    }

    /**
     * 页面对用户可见
     */
    protected void onVisible() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    /**
     * getActivity() 为 null 时（已 detach 等）退回 onAttach 时的宿主
     */
    public Activity getSafeActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            activity = hostActivity;
        }
        return activity;
    }

    /**
     * 没有宿主时退回全局上下文
     */
    public Context getSafeContext() {
        Context context = getContext();
        if (context == null) {
            context = hostActivity;
        }
        if (context == null) {
            context = BaseApplication.getContextIfReady();
        }
        return context;
    }

    @Override
    public void onDestroy() {
        if (busObservable != null) {
            if (busDisposable != null) {
                busDisposable.dispose();
            }
            RxBus.getInstance().unregister(fragmentKey, busObservable);
            busObservable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        hostActivity = null;
        super.onDetach();
    }
}
