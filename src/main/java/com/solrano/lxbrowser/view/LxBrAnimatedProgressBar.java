package com.solrano.lxbrowser.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 网页加载进度条：一条横向色条，宽度随进度平滑增长；进度回落（新页面开始加载）时直接跳到新值
 */
public class LxBrAnimatedProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /** 目标进度 0..100 */
    private int progress;
    /** 正在绘制的进度 */
    private float drawnProgress;

    public LxBrAnimatedProgressBar(Context context) {
        this(context, null);
    }

    public LxBrAnimatedProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LxBrAnimatedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0xff3399ff);
    }

    public void setProgress(int newProgress) {
        if (newProgress < 0) {
            newProgress = 0;
        } else if (newProgress > 100) {
            newProgress = 100;
        }
        if (animator != null) {
            animator.cancel();
        }
        if (newProgress < progress) {
            drawnProgress = newProgress;
            progress = newProgress;
            invalidate();
            return;
        }
        progress = newProgress;
        animator = ValueAnimator.ofFloat(drawnProgress, newProgress);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                drawnProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float right = getWidth() * drawnProgress / 100f;
        canvas.drawRect(0, 0, right, getHeight(), paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
