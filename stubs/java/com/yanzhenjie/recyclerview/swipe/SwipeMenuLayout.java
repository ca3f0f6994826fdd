// Stand-in for recyclerview-swipe (com.yanzhenjie.recyclerview.swipe), which no registry serves:
// the row wrapper. The row's content lies over a left and a right menu; sliding the content sideways
// shows the menu underneath, and tapping a menu button reports it.
package com.yanzhenjie.recyclerview.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

class SwipeMenuLayout extends FrameLayout implements Closeable {

    interface MenuClick {
        void onMenuClick(SwipeMenuLayout layout, int menuPosition, int direction);
    }

    private final View contentView;
    private final LinearLayout leftView;
    private final LinearLayout rightView;
    private ValueAnimator animator;

    SwipeMenuLayout(Context context, View content, SwipeMenu leftMenu, SwipeMenu rightMenu, MenuClick click) {
        super(context);
        ViewGroup.LayoutParams contentParams = content.getLayoutParams();
        int width = contentParams != null ? contentParams.width : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = contentParams != null ? contentParams.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(new ViewGroup.MarginLayoutParams(width, height));
        leftView = buildMenu(context, leftMenu, Gravity.START, 1, click);
        rightView = buildMenu(context, rightMenu, Gravity.END, -1, click);
        addView(leftView);
        addView(rightView);
        contentView = content;
        addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    private LinearLayout buildMenu(Context context, SwipeMenu menu, int gravity, final int direction,
                                   final MenuClick click) {
        LinearLayout menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        menuView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, gravity));
        menuView.setVisibility(INVISIBLE);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setBackgroundColor(item.backgroundColor);
            button.setText(item.text);
            button.setTextColor(item.textColor);
            if (item.textSize > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize);
            }
            final int menuPosition = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onMenuClick(SwipeMenuLayout.this, menuPosition, direction);
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(item.width, item.height));
        }
        return menuView;
    }

    boolean hasMenu() {
        return leftView.getChildCount() > 0 || rightView.getChildCount() > 0;
    }

    float getOffset() {
        return contentView.getTranslationX();
    }

    boolean isMenuOpen() {
        return getOffset() != 0;
    }

    /** Whether x (in this layout's coordinates) falls on the content rather than on a shown menu. */
    boolean isOnContent(float x) {
        float left = contentView.getLeft() + getOffset();
        return x >= left && x < left + contentView.getWidth();
    }

    /** Moves the content; positive shows the left menu, negative the right one. */
    void setOffset(float offset) {
        float max = leftView.getChildCount() > 0 ? leftView.getWidth() : 0;
        float min = rightView.getChildCount() > 0 ? -rightView.getWidth() : 0;
        offset = Math.max(min, Math.min(max, offset));
        contentView.setTranslationX(offset);
        leftView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        rightView.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
    }

    /** After a drag: open the side that was pulled more than half way, else close. */
    void settle() {
        float offset = getOffset();
        float target = 0;
        if (offset < 0 && -offset > rightView.getWidth() / 2f) {
            target = -rightView.getWidth();
        } else if (offset > 0 && offset > leftView.getWidth() / 2f) {
            target = leftView.getWidth();
        }
        animateTo(target);
    }

    void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public void smoothCloseMenu() {
        animateTo(0);
    }

    /** Closes at once, for a row that is being reused. */
    void closeMenuNow() {
        cancelAnimation();
        setOffset(0);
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
