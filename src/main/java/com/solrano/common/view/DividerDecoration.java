package com.solrano.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

/**
 * RecyclerView 分割线
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Theme attribute whose drawable is the default divider.
     */
    private static final int[] ATTRS_DIVIDER = new int[]{android.R.attr.listDivider};
    private Drawable divider;
    private Paint dividerPaint;
    private int orientation;
    /**
     * Divider thickness in pixels, used for both the drawable and the paint.
     */
    private int dividerSize = 1;

    /**
     * 默认使用系统 listDivider
     *
     * @param context
     * @param orientation
     */
    public DividerDecoration(Context context, int orientation) {
        // Only LinearLayout.VERTICAL and LinearLayout.HORIZONTAL are accepted.
        if (orientation != LinearLayout.VERTICAL && orientation != LinearLayout.HORIZONTAL)
            throw new IllegalArgumentException("请输入正确的参数！");
        this.orientation = orientation;
        final TypedArray ta = context.obtainStyledAttributes(ATTRS_DIVIDER);
        // May be null if the theme defines no listDivider; the draw methods check for this.
        divider = ta.getDrawable(0);
        ta.recycle();
    }

    /**
     * 指定颜色 和 size
     *
     * @param context
     * @param orientation
     * @param size
     * @param color
     */
    public DividerDecoration(Context context, int orientation, int size, int color) {
        // Keeps the theme drawable as well, so both are drawn in the same rectangle, with the
        // paint on top.
        this(context, orientation);
        this.dividerSize = size;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * getItemOffsets(Rect outRect
     * , View view
     * , RecyclerView parent
     * , RecyclerView.State state)
     * 该方法主要作用是，为每个 item 视图设置相应的大小，也就是 Decoration 的大小。
     * 例如，如果是 VERTICAL 方向的布局的，所有 item 的高度都应该包含 Decoration 的高度。
     *
     * @param outRect
     * @param view
     * @param parent
     * @param state
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Reserves dividerSize below (VERTICAL) or to the right of (HORIZONTAL) every item, including the last item.
        outRect.set(0, 0, orientation == LinearLayout.HORIZONTAL ? dividerSize : 0,
                orientation == LinearLayout.VERTICAL ? dividerSize : 0);
    }

    /**
     * 绘制分割线
     *
     * @param c
     * @param parent
     * @param state
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // VERTICAL draws lines below each child; HORIZONTAL draws lines to the right of each
        // child.
        if (orientation == LinearLayout.VERTICAL)
            drawHorizontalDivider(c, parent);
        else drawVerticalDivider(c, parent);
    }

    /**
     * 绘制水平的分割线
     *
     * @param c
     * @param parent
     */
    private void drawHorizontalDivider(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        // Spans the inner width, e.g. width 1080 with padding 16 on each side gives left 16, right
        // 1064.
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the bottom margin, e.g. bottom 200, margin 8, size 1 gives top 208,
            // bottom 209.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            // Paint exists only when the colour constructor was used.
            if (dividerPaint != null) c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }

    /**
     * 绘制垂直的分割线
     *
     * @param c
     * @param parent
     */
    private void drawVerticalDivider(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts past the right margin, e.g. right 300, margin 4, size 2 gives left 304, right
            // 306.
            int left = child.getRight() + params.rightMargin;
            int right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (dividerPaint != null) c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }

}
