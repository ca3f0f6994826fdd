// Stand-in for TSnackbar (com.androidadvance.topsnackbar), which no registry serves: a snackbar that
// slides in at the top of the nearest FrameLayout (for example an activity's decor view), shows a
// message in its own layout, and removes itself after its duration or when dismissed.
package com.androidadvance.topsnackbar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TSnackbar {
    /** Durations below zero or zero are the named lengths; above zero they are milliseconds. */
    private static final int LENGTH_INDEFINITE = -2;
    private static final int LENGTH_SHORT = -1;
    private static final int LENGTH_LONG = 0;
    private static final int ANIMATION_MS = 250;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final ViewGroup targetParent;
    private final SnackbarLayout view;
    private int duration;
    private boolean shown;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private TSnackbar(ViewGroup parent) {
        this.targetParent = parent;
        this.view = new SnackbarLayout(parent.getContext());
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public static TSnackbar make(View view, CharSequence text, int duration) {
        TSnackbar snackbar = new TSnackbar(findSuitableParent(view));
        snackbar.view.messageView.setText(text);
        snackbar.duration = duration;
        return snackbar;
    }

    /**
     * This takes the nearest FrameLayout. The library prefers a CoordinatorLayout or the
     * android.R.id.content frame over nearer FrameLayouts.
     */
    private static ViewGroup findSuitableParent(View view) {
        View current = view;
        while (current != null) {
            if (current instanceof FrameLayout) {
                return (FrameLayout) current;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        if (view instanceof ViewGroup) {
            return (ViewGroup) view;
        }
        throw new IllegalArgumentException("No parent to show the snackbar in");
    }

    public TSnackbar setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public View getView() {
        return view;
    }

    /**
     * Each snackbar here shows at once, even while another one is showing. The library instead
     * routes show() through a manager that keeps only one snackbar on screen at a time.
     */
    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        if (view.getParent() == null) {
            targetParent.addView(view);
        }
        view.setTranslationY(-view.getContext().getResources().getDisplayMetrics().heightPixels / 4f);
        view.animate().translationY(0).setDuration(ANIMATION_MS).start();
        long showMs;
        if (duration == LENGTH_INDEFINITE) {
            return;
        } else if (duration == LENGTH_SHORT) {
            showMs = 1500;
        } else if (duration == LENGTH_LONG) {
            showMs = 2750;
        } else {
            showMs = duration;
        }
        handler.postDelayed(hideRunnable, showMs);
    }

    public void dismiss() {
        handler.removeCallbacks(hideRunnable);
        if (!shown) {
            return;
        }
        shown = false;
        view.animate().translationY(-view.getHeight()).setDuration(ANIMATION_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        }).start();
    }

    /** The snackbar's own view: a bar holding the message. */
    public static class SnackbarLayout extends LinearLayout {
        final TextView messageView;

        public SnackbarLayout(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setBackgroundColor(0xff323232);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            setPadding(padding, padding, padding, padding);
            messageView = new TextView(context);
            messageView.setTextColor(Color.WHITE);
            addView(messageView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
