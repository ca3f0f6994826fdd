// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry serves:
// a list row: the row's own view lies over its menu; sliding it left shows the menu buttons.
package com.baoyz.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

class SwipeMenuLayout extends FrameLayout {

    interface MenuClick {
        void onMenuClick(SwipeMenuLayout row, int index);
    }

    private final View contentView;
    private final LinearLayout menuView;
    final SwipeMenu menu;
    int position;
    private ValueAnimator animator;

    SwipeMenuLayout(Context context, View content, SwipeMenu menu, final MenuClick click) {
        super(context);
        this.menu = menu;
        ViewGroup.LayoutParams contentParams = content.getLayoutParams();
        int height = contentParams != null ? contentParams.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        menuView.setVisibility(INVISIBLE);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            View button = buildButton(context, items.get(i));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onMenuClick(SwipeMenuLayout.this, index);
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(items.get(i).width,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        addView(menuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        contentView = content;
        addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    private static View buildButton(Context context, SwipeMenuItem item) {
        LinearLayout button = new LinearLayout(context);
        button.setOrientation(LinearLayout.VERTICAL);
        button.setGravity(Gravity.CENTER);
        button.setBackground(item.background);
        if (item.iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(item.iconRes);
            button.addView(icon);
        }
        if (!TextUtils.isEmpty(item.title)) {
            TextView title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setText(item.title);
            title.setTextColor(item.titleColor);
            if (item.titleSize > 0) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
            }
            button.addView(title);
        }
        return button;
    }

    View getContentView() {
        return contentView;
    }

    boolean hasMenu() {
        return menuView.getChildCount() > 0;
    }

    float getOffset() {
        return contentView.getTranslationX();
    }

    boolean isMenuOpen() {
        return getOffset() != 0;
    }

    boolean isOnContent(float x) {
        float left = contentView.getLeft() + getOffset();
        return x >= left && x < left + contentView.getWidth();
    }

    void setOffset(float offset) {
        offset = Math.max(-menuView.getWidth(), Math.min(0, offset));
        contentView.setTranslationX(offset);
        menuView.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
    }

    void settle() {
        animateTo(-getOffset() > menuView.getWidth() / 2f ? -menuView.getWidth() : 0);
    }

    void smoothCloseMenu() {
        animateTo(0);
    }

    void closeMenuNow() {
        cancelAnimation();
        setOffset(0);
    }

    void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void animateTo(float target) {
        cancelAnimation();
        float offset = getOffset();
        if (offset == target) {
            setOffset(target);
            return;
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
