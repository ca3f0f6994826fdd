/*
 * Shows a popup while fading the host activity's window alpha down to 0.30, then back to 1 after
 * the popup closes. The constructor dismisses any earlier instance, stores itself in the static
 * current and inflates the given layout as content. Each show call first resets the window to full
 * alpha. After 50 ms on the main thread it runs setupPopup, which installs the fade-back dismiss
 * listener and starts the fade-down, and then the real PopupWindow show. All window changes go
 * through applyWindowAlpha, which does nothing once activity is null.
 */
package com.solrano.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrano.common.util.LogUtil;


import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 带全局变暗效果的PopuWindow
 */
public class DimPopupWindow extends PopupWindow {

    /**
     * Length in milliseconds of both the fade-down and the fade-back animation.
     */
    private final int animDuration = 300;//动画时长
    private final float dimAlpha = 0.30f;//透明度变化范围
    private final float fullAlpha = 1f;//恢复常态透明度
    /**
     * Host whose window is faded; it is set to null when the fade-back ends, after which
     * applyWindowAlpha returns without changing anything.
     */
    private Activity activity;
    /**
     * Most recently constructed instance, so only one of these popups is open at a time; it is
     * cleared by dismissCurrent, or by the fade-back end if it still points to that popup.
     */
    public static DimPopupWindow current;

    //关闭当前PopupWindow
    public static void dismissCurrent() {
        if (DimPopupWindow.current != null) {
            DimPopupWindow.current.dismiss();
            DimPopupWindow.current = null;
        }
    }

    public DimPopupWindow(Activity activity, int layout, int width, int height,
                          boolean focusable) {
        super();
        //关闭当前PopupWindow
        dismissCurrent();
        this.activity = activity;
        // Assigned only after dismissCurrent, so the old instance is dismissed rather than this
        // one.
        current = this;
        // Inflated without a parent, so the root's own layout size attributes are not used; the
        // explicit width and height below size the popup.
        View view = LayoutInflater.from(activity).inflate(layout, null);
        setContentView(view);
        setWidth(width);
        setHeight(height);
        // setupPopup sets focusable to true before every show, replacing this value.
        setFocusable(focusable);
    }

    public TextView findTextView(int id) {
        View v = findView(id);
        // A found view that is not a TextView throws ClassCastException here.
        return v == null ? null : (TextView) v;
    }

    public ImageView findImageView(int id) {
        View v = findView(id);
        return v == null ? null : (ImageView) v;
    }

    public View findView(int id) {
        // Id 0 is not a valid resource id, so null is returned without a lookup.
        if (id == 0) {
            return null;
        }
        View view = super.getContentView();
        if (view == null) {
            return null;
        }
        return view.findViewById(id);
    }

    public DimPopupWindow setItemClickListener(int id,
                                               View.OnClickListener listener) {

        View view = this.getContentView();

        // Does nothing when the view, id or listener is missing, and returns this either way so
        // calls can be chained.
        if (view != null && id != 0 && listener != null)
            view.findViewById(id).setOnClickListener(listener);
        return this;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Sets both dimAmount and alpha to 1 so the fade-down starts from full alpha.
        applyWindowAlpha(fullAlpha, fullAlpha);
        // The show is deferred 50 ms on the main thread, so the popup is not showing until this
        // callback runs setupPopup and then the real show.
        Observable.timer(50L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                setupPopup();
                DimPopupWindow.super.showAsDropDown(anchor, xoff, yoff);
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        applyWindowAlpha(fullAlpha, fullAlpha);
        Observable.timer(50L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                setupPopup();
                DimPopupWindow.super.showAtLocation(parent, gravity, x, y);
            }
        });
    }

    private void setupPopup() {
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        // Replaced on every show; on dismiss it animates alpha from 0.30 back to 1 over 300 ms.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                final ValueAnimator dimToNorm = ValueAnimator.ofFloat(dimAlpha, fullAlpha);
                dimToNorm.setDuration(animDuration);
                dimToNorm.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Object value = animation.getAnimatedValue();
                        if (value == null) {
                            return;
                        }
                        // Passing null keeps dimAmount, so only alpha follows the animation.
                        applyWindowAlpha(null, (Float) value);
                    }
                });
                dimToNorm.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (activity == null || activity.getWindow() == null)
                            return;
                        // Setting dimAmount to 0 stops FLAG_DIM_BEHIND from darkening anything;
                        // dropping the activity afterwards stops this instance from touching that
                        // window again.
                        applyWindowAlpha(0f, fullAlpha);
                        activity = null;
                        // Cleared only when no newer popup has replaced this one as current.
                        if (current == DimPopupWindow.this)
                            current = null;
                    }
                });
                dimToNorm.start();
            }
        });

        // The fade-down from 1 to 0.30 starts at once, and the popup is shown just after
        // setupPopup returns.
        ValueAnimator normToDim = ValueAnimator.ofFloat(fullAlpha, dimAlpha);

        normToDim.setDuration(animDuration);
        normToDim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object value = animation.getAnimatedValue();
                if (value == null) {
                    return;
                }
                applyWindowAlpha(null, (float) value);
            }
        });
        normToDim.start();
    }

    /**
     * A null dimAmount leaves the window's dimAmount unchanged and a negative alpha leaves alpha
     * unchanged. Every call adds FLAG_DIM_BEHIND. Errors are logged and never thrown.
     */
    private void applyWindowAlpha(final Float dimAmount, final float alpha) {
        try {

            if (activity == null)
                return;
            Window window = activity.getWindow();
            if (window == null)
                return;
            WindowManager.LayoutParams lp = window.getAttributes();
            if (dimAmount != null)
                lp.dimAmount = dimAmount;
            if (alpha >= 0)
                lp.alpha = alpha;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(lp);
        } catch (Throwable e) {
            LogUtil.log(e);
        }
    }
}
