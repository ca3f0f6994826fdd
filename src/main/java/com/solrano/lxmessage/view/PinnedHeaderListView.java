/*
 * A ListView that draws one extra header view pinned over its top edge, whose content and position
 * follow the first visible item. The header is measured and laid out with the list but is never
 * added as a child. refreshPinnedHeader asks the adapter which of three states applies and places
 * the header to match, and dispatchDraw paints it over the rows.
 */
package com.solrano.lxmessage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

	public interface PinnedSectionAdapter {

		int getPinnedState(int position);

		void configureHeader(View header, int position, int alpha);
	}

	private PinnedSectionAdapter adapter;
	private View pinnedHeader;
	private boolean headerVisible;

	private int headerWidth;
	private int headerHeight;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPinnedHeaderView(View pinnedHeader) {
		this.pinnedHeader = pinnedHeader;

		if (this.pinnedHeader != null) {
			setFadingEdgeLength(0);
		}

		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter must also implement PinnedSectionAdapter, or this cast throws
		// ClassCastException.
		this.adapter = (PinnedSectionAdapter) adapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (pinnedHeader != null) {
			measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
			headerWidth = pinnedHeader.getMeasuredWidth();
			headerHeight = pinnedHeader.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (pinnedHeader != null) {
			pinnedHeader.layout(0, 0, headerWidth, headerHeight);
			refreshPinnedHeader(getFirstVisiblePosition());
		}
	}

	public void refreshPinnedHeader(int itemPosition) {

		if (pinnedHeader == null)
			return;

		int state = adapter.getPinnedState(itemPosition);

		// 0: header gone, 1: header visible, 2: header pushed up
		switch (state) {
		case 0:
			headerVisible = false;
			break;

		case 1:
			adapter.configureHeader(pinnedHeader, itemPosition, 255);

			if (pinnedHeader.getTop() != 0) {
				pinnedHeader.layout(0, 0, headerWidth, headerHeight);
			}

			headerVisible = true;
			break;

		case 2:
			// Pushes the header up by the amount that the first row's bottom falls short of the
			// header height, and fades it in proportion. E.g. a 40 px header over a bottom of 30
			// px gives y = -10 and alpha = 255 * 30 / 40 = 191.
			View firstView = getChildAt(0);
			int bottom = firstView.getBottom();
			int itemHeight = firstView.getHeight();
			int headerHeight = pinnedHeader.getHeight();
			int y;
			int alpha;

			if (bottom < headerHeight) {
				y = (bottom - headerHeight);
				alpha = 255 * (headerHeight + y) / headerHeight;
			} else {
				y = 0;
				alpha = 255;
			}

			adapter.configureHeader(pinnedHeader, itemPosition, alpha);

			// The header is laid out again only when its top has moved. Its bottom uses the
			// measured height field, not the local value.
			if (pinnedHeader.getTop() != y) {
				pinnedHeader.layout(0, y, headerWidth, this.headerHeight + y);
			}

			headerVisible = true;
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			// The header is not a child, so it must be drawn by hand; drawing it after super keeps
			// it above the rows.
			drawChild(canvas, pinnedHeader, getDrawingTime());
		}
	}
}
