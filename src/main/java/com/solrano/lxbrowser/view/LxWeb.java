/*
 * Web view that keeps its parent from intercepting touches, except for horizontal swipes starting
 * near either side edge, which it hands back to the parent. Each touch event re-requests no
 * interception. A move that starts within touchSlop of an edge, goes more sideways than vertically
 * and exceeds minMoveDistance lifts that request and consumes the event, so the parent's next
 * interception check can take the gesture. Finger releases are passed to the listener.
 */
package com.solrano.lxbrowser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import web.callback.WebDetachListener;

import com.solrano.common.util.DisplayUtil;
import com.solrano.common.util.LogUtil;

public class LxWeb extends WebView {

	public LxWeb(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LxWeb(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LxWeb(Context context) {
		super(context);
	}

	private int viewWidth;
	private WebDetachListener listener;
	/** 阈值 */
	private final int touchSlop = DisplayUtil.dpToPx(20.0F);
	private final int minMoveDistance = DisplayUtil.dpToPx(1.0F);
	/** 点击时的坐标,ACTION_DOWN事件有效 */
	private int downX;
	private int downY;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Reasserted on every event, so interception is allowed only after a move passes the edge
		// test below.
		requestDisallowInterceptTouchEvent(true);
		final int x, y;
		int dx, dy;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getX();
			downY = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (listener != null) {
				listener.onTouchReleased();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			x = (int) event.getX();
			y = (int) event.getY();
			// Distances are measured from the down point, not from the previous move.
			dx = Math.abs(x - downX);
			dy = Math.abs(y - downY);
			// 处理侧移
			if (downX >= 0
					&& (downX <= touchSlop || downX >= viewWidth - touchSlop)
					&& dx > dy && dx > minMoveDistance) {
				// 从边缘横向移动超过阈值,重新交给父布局
				LogUtil.log("LxWeb-onTouchEvent-焦点移交给父布局");
				// E.g. with a 1080 px width and a 60 px slop, a press at x=30 that moves 10 px
				// sideways and 3 px down qualifies; a press at x=500 never does.
				requestDisallowInterceptTouchEvent(false);
				// Returning true without passing the event to WebView keeps the page from
				// scrolling on it.
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		LogUtil.log("LxWeb-onInterceptTouchEvent-(down=0,up=1,move=2,3=cancel):"
				+ event.getAction());
		return super.onInterceptTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Needed for the right edge zone; until the first measure it is 0.
		viewWidth = getMeasuredWidth();
	}

	public void setListener(WebDetachListener listener) {
		this.listener = listener;
	}
}
