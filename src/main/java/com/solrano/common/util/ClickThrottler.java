/*
 * Click throttling built on RxJava: each bound view gets its own ClickObservable as its click
 * listener, which forwards clicks to one observer. throttleFirst passes the first click and drops
 * any others within the interval, observeOn moves delivery to the main thread, and ClickObserver
 * calls the caller's OnViewClick with the view's index. One shared instance is reached through
 * getInstance.
 */
package com.solrano.common.util;

import android.view.View;

import io.reactivex.android.MainThreadDisposable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

//防抖
public class ClickThrottler {

    /**
     * Every view bound through bindViews uses this 600 ms window.
     */
    private final long intervalMillis = 600;
    private final TimeUnit intervalUnit = TimeUnit.MILLISECONDS;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ClickThrottler instance;

    public static ClickThrottler getInstance() {
        if (null == instance) {
            synchronized (ClickThrottler.class) {
                if (null == instance) {
                    instance = new ClickThrottler();
                }
            }
        }
        return instance;
    }
    
    /**
     * An empty array, a null array or a missing listener binds nothing.
     */
    public void bindViews(final View[] views, final OnViewClick listener) {
        if (views == null || views.length <= 0 || listener == null) {
            return;
        }
        // Binding returns early when CommonUtils.checkMainThread reports false, so views are only
        // bound from the call that passes that check.
        if (!CommonUtils.checkMainThread((Observer) null)) {
            return;
        }

        // Each view gets a separate observable, so throttling is per view: quick taps on two
        // different views are both delivered.
        for (int i = 0; i < views.length; i++) {
            final int position = i;
            ClickObservable clickO = new ClickObservable();

            // setOnClickListener replaces any listener the view already had.
            views[i].setOnClickListener(clickO);
            // With a 600 ms window, taps at 0, 200 and 700 ms deliver the ones at 0 and 700 ms.
            clickO.throttleFirst(intervalMillis, intervalUnit).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClickObserver(position, listener));
        }
    }

    /**
     * Like bindViews for a single view with a caller-chosen window; the listener always receives
     * position 0.
     */
    public void throttleClick(int intervalMillis, TimeUnit intervalUnit, OnViewClick listener, View view) {

        ClickObservable clickO = new ClickObservable();
        view.setOnClickListener(clickO);

        clickO.throttleFirst(intervalMillis, intervalUnit).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClickObserver(0, listener));
    }

    public interface OnViewClick {

        /**
         * position is the view's index in the array given to bindViews.
         */
        void onViewClick(int position, View view);
    }



    /**
     * Bridges the stream to OnViewClick, carrying the index fixed at bind time.
     */
    public final class ClickObserver implements Observer {

        private final int position;
        private final OnViewClick listener;

        ClickObserver(int position, OnViewClick listener) {
            this.position = position;
            this.listener = listener;
        }

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(Object o) {
            // The cast holds because ClickObservable only ever emits the clicked View.
            View view = (View) o;
            deliverClick(view);
        }

        /**
         * A null listener drops the click.
         */
        public void deliverClick(View view) {
            if (listener == null) {
                return;
            }
            listener.onViewClick(position, view);
        }

        @Override
        public void onError(Throwable e) {
            LogUtil.log(e);
        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * Acts as both the click listener and the source of the stream; onClick pushes the view
     * straight into the subscribed observer.
     */
    public final class ClickObservable extends Observable implements View.OnClickListener {

        /**
         * Only the most recent subscriber is held; subscribing again replaces the earlier
         * observer.
         */
        private Observer observer;

        @Override
        protected void subscribeActual(Observer observer) {
            // Never reached with null through normal RxJava subscription, which rejects null
            // observers before this call.
            if (null == observer) {
                return;
            }
            this.observer = observer;

            observer.onSubscribe(new MainThreadDisposable() {
                @Override
                protected void onDispose() {

                }
            });
        }

        @Override
        public void onClick(View view) {
            // Clicks that arrive before anything subscribed are dropped.
            if (null == observer) {
                return;
            }
            observer.onNext(view);
        }
    }
}
