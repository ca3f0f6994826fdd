/*
 * Turns horizontal swipes that start near either screen edge into left or right "open" events for
 * a layout whose second child, a ViewGroup, is the moving content. Touch events first reach
 * onInterceptTouchEvent, which records the down x and intercepts moves. They then reach a
 * ViewDragHelper, whose callback clamps the content to one view width either way and decides on
 * release whether to slide it open or back. The content never stays open: reaching a full width
 * offset fires the listener and snaps it back to 0, and a handler message 400 ms after any open
 * does the same if the content is still open. Opens are throttled to one per 500 ms across both
 * sides.
 */
package com.solrano.lxbrowser.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solrano.common.util.DisplayUtil;
import com.solrano.common.util.LogUtil;

/**
 * 侧拉布局
 */
public class DragLayout extends FrameLayout {

	private ViewDragHelper dragHelper;
	/** 主界面布局 */
	private ViewGroup contentView;
	/**
	 * Set in onSizeChanged; the edge tests and the full-offset check in onViewPositionChanged
	 * compare against viewWidth, so they are meaningless before the first size change.
	 */
	private int viewWidth;
	private int viewHeight;
	/** 拖动范围 */
	private int dragRange;
	/** 侧拉开关 */
	private boolean isOpen;
	/** 主界面边缘阈值,同时用作释放时的速度阈值 */
	private final int edgeThreshold = DisplayUtil.dpToPx(80.0F);
	private DragStateListener listener;
	/** 是否屏蔽左滑开关 */
	private boolean stopScrollLeft = false;
	/** 是否屏蔽右滑开关 */
	private boolean stopScrollRight = false;
	/** 点击时的坐标X,ACTION_DOWN事件有效 */
	private int downX;
	/** 上一次左右开关的切换时间 */
	private long lastSwitchTime;

	private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {

		/** 被捕捉到了,可以被拖动了 */
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// The menu child at index 0 is never captured, so only the content moves.
			return child == contentView;
		}

		/** 控制子View的水平移动 */
		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			if (child == contentView) {
				return clampHorizontal(left);
			}
			return left;
		}

		/** 获取水平方向上的拖动范围 */
		@Override
		public int getViewHorizontalDragRange(View child) {
			return dragRange;
		}

		/** 当View位置发生改变后执行的方法 */
		@Override
		public void onViewPositionChanged(View changedView, int left, int top,
				int dx, int dy) {
			DragLayout.this.invalidate();
			// Settle targets are ±dragRange and dragRange equals viewWidth, so these exact matches
			// fire once the content has fully slid off screen; intermediate positions only redraw.
			final boolean isLeft = left == viewWidth;
			final boolean isRight = left == -viewWidth;
			if (!isLeft && !isRight) {
				return;
			}
			if (listener != null) {
				if (isLeft) {
					listener.onLeftOpened();
				} else if (isRight) {
					listener.onRightOpened();
				}
			}
			// Snapping back clears isOpen, so the next open is not blocked by the isOpen check in
			// settleOpenLeft/Right.
			resetPosition();
		}

		/**
		 * 当View被用户手指释放后执行
		 * 
		 * @param releasedChild
		 *            被释放的子View
		 * 
		 * @param xvel
		 *            水平移动速度,像素/秒 x-velocity向右为正值,向左为负值
		 * 
		 * @param yvel
		 *            垂直移动速度,像素/秒 y-velocity向下为正值,向上为负值
		 * 
		 */
		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			String tag = "close";
			try {
				// Left opens if the press started in the left edge zone and either the fling is
				// faster than edgeThreshold to the right, or the finger is still or moving right
				// and the content has moved at least a third of the range, e.g. left >= 360 for a
				// 1080 px width.
				if (!stopScrollLeft && isLeftEdge()
						&& (xvel > edgeThreshold || xvel >= 0.0f
								&& contentView.getLeft() >= dragRange * 1.0f / 3)) {
					openLeft();
					tag = "left";
					// If openLeft returned early because of the 500 ms throttle, or settleOpenLeft
					// did because isOpen was set, no slide started and the content would stay
					// where it was dropped, so it is sent back to 0.
					if (dragHelper.getViewDragState() != ViewDragHelper.STATE_SETTLING) {
						settleClosed();
						tag = "close";
					}
				} else if (!stopScrollRight && isRightEdge()
						&& (xvel < -edgeThreshold || xvel <= 0.0f
								&& contentView.getRight() <= dragRange * 1.0f * 2 / 3)) {
					// Mirror of the left case: a right edge press with a leftward fling past the
					// threshold, or a non-positive velocity with the right edge at most two thirds
					// across, e.g. right <= 720 for 1080 px, meaning dragged at least 360 px left.
					openRight();
					tag = "right";
					if (dragHelper.getViewDragState() != ViewDragHelper.STATE_SETTLING) {
						settleClosed();
						tag = "close";
					}
				} else {
					// Blocked directions and presses outside both edge zones return the content to
					// 0.
					settleClosed();
				}
			} catch (Throwable ex) {
				// Logged before rethrowing so a failing release is still recorded.
				printLog(xvel, yvel, "close");
				throw ex;
			}
			printLog(xvel, yvel, tag);
		}

		private void printLog(float xvel, float yvel, String tag) {
			LogUtil.log("DragLayout-onViewReleased-xvel:" + xvel + "-yvel:"
					+ yvel + "-tag:" + tag + "-isOpne:" + isOpen + "-left:"
					+ contentView.getLeft() + "-right:"
					+ contentView.getRight());
		}
	};
	/**
	 * 重置超时时长
	 */
	private final long RESET_TIME = 400;
	/**
	 * Reset after RESET_TIME: if the slide has not reached the edge and reset the content by then,
	 * isOpen is still true and the content is laid out at 0 directly.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isOpen) {
				return;
			}
			// 重置界面
			// 这里是调用了contentView的layout(,,,)来改变位置
			resetPosition();
		};
	};

	public DragLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDragHelper();
	}

	public DragLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/** 拦截屏幕触摸事件 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			LogUtil.log("DragLayout-onInterceptTouchEvent-(down=0,up=1,move=2,3=cancel):"
					+ event.getAction());
			if (dragHelper != null) {
				// The helper must see every event, the down included, to track the pointer; its
				// return value is ignored and interception is decided by the switch below.
				dragHelper.shouldInterceptTouchEvent(event);
			}
			super.onInterceptTouchEvent(event);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 触点按下时记下x
				downX = (int) event.getX();
				// The down is only recorded for the edge tests used on move and release; not
				// intercepting it lets the children receive it.
				return false;
			case MotionEvent.ACTION_MOVE:
				if (listener != null) {
					if (isLeftEdge()) {
						listener.onLeftPreOpen();
					} else if (isRightEdge()) {
						listener.onRightPreOpen();
					}
				}
				// Any move takes the gesture from the children, wherever it started; the pre-open
				// callback fires only for a press in an edge zone.
				return true;
			default:
				break;
			}
			return false;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}

	}

	/** 按下位置是否在左侧边缘 */
	private boolean isLeftEdge() {
		return downX <= edgeThreshold;
	}

	/** 按下位置是否在右侧边缘 */
	private boolean isRightEdge() {
		// The right zone is the last edgeThreshold px, e.g. x >= 840 for a 1080 px width if the
		// threshold were 240 px.
		return downX >= viewWidth - edgeThreshold;
	}

	/** 处理屏幕触摸事件 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			if (dragHelper != null) {
				dragHelper.processTouchEvent(event);
			}
			LogUtil.log("DragLayout-onTouchEvent-(down=0,up=1,move=2,3=cancel):"
					+ event.getAction());
			return super.onTouchEvent(event);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * 是否屏蔽左滑
	 */
	public void setStopScrollLeft(boolean isStopScrollLeft) {
		this.stopScrollLeft = isStopScrollLeft;
	}

	/**
	 * 是否屏蔽右滑
	 */
	public void setStopScrollRight(boolean isStopScrollRight) {
		this.stopScrollRight = isStopScrollRight;
	}

	/** 设置侧拉状态监听接口 */
	public void setOnDragStateChangeListener(DragStateListener listener) {
		this.listener = listener;
	}

	/** 打开左抽屉 */
	public void openLeft() {
		// lastSwitchTime is shared by both sides, so a left open also blocks a right open for 500
		// ms.
		if (System.currentTimeMillis() - lastSwitchTime < 500) {
			return;
		}
		lastSwitchTime = System.currentTimeMillis();
		settleOpenLeft();
	}

	/** 打开左抽屉 */
	private void settleOpenLeft() {
		if (isOpen) {
			return;
		}
		isOpen = true;
		// Starts an animated slide a full width to the right; computeScroll advances it per frame
		// and onViewPositionChanged snaps the content back when it arrives.
		dragHelper.smoothSlideViewTo(contentView, dragRange, 0);
		DragLayout.this.invalidate();
		if (listener != null) {
			listener.onLeftOpening();
		}
		// 延迟恢复,这里是调用了contentView的layout(,,,)来改变位置
		handler.removeMessages(0);
		// Removing pending message 0 first keeps a single reset pending, timed from the latest
		// open.
		handler.sendEmptyMessageDelayed(0, RESET_TIME);
	}

	/** 通知左抽屉被打开了,但不一定真的打开了 */
	public void openLeftNotify() {
		// onLeftPreOpen fires even when openLeft then does nothing because of the throttle or an
		// open already in progress.
		if (listener != null) {
			listener.onLeftPreOpen();
		}
		openLeft();
	}

	/** 打开右抽屉 */
	public void openRight() {
		if (System.currentTimeMillis() - lastSwitchTime < 500) {
			return;
		}
		lastSwitchTime = System.currentTimeMillis();
		settleOpenRight();
	}

	/** 打开右抽屉 */
	private void settleOpenRight() {
		if (isOpen) {
			return;
		}
		isOpen = true;
		// Mirror of settleOpenLeft, sliding a full width to the left.
		dragHelper.smoothSlideViewTo(contentView, -dragRange, 0);
		DragLayout.this.invalidate();
		if (listener != null) {
			listener.onRightOpening();
		}
		// 延迟恢复,这里是调用了contentView的layout(,,,)来改变位置
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, RESET_TIME);
	}

	/** 通知右抽屉被打开了,但不一定真的打开了 */
	public void openRightNotify() {
		if (listener != null) {
			listener.onRightPreOpen();
		}
		openRight();
	}

	/**
	 * Jumps the content to 0 without animation and clears isOpen; used on reaching the full offset
	 * and by the delayed handler.
	 */
	private void resetPosition() {
		isOpen = false;
		contentView.layout(0, 0, viewWidth, viewHeight);
		DragLayout.this.invalidate();
		LogUtil.log("DragLayout-resert-left:" + contentView.getLeft());
	}

	private void settleClosed() {
		isOpen = false;
		// Animated return to 0; isOpen is cleared when the slide starts, not when it ends.
		dragHelper.smoothSlideViewTo(contentView, 0, 0);
		DragLayout.this.invalidate();
	}

	/** 具体布局将由此间接来滑动 */
	@Override
	public void computeScroll() {
		super.computeScroll();
		// continueSettling advances the current slide one step and returns true while it is still
		// moving, so frames keep being requested until it ends.
		if (dragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private void initDragHelper() {
		dragHelper = ViewDragHelper.create(this, dragCallback);
	}

	/** 当xml文件加载完成之回调此函数 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Index 0 is treated as the menu and never moves; only index 1 is dragged, and both must
		// be ViewGroups or inflation fails.
		if (getChildCount() < 2) {
			throw new RuntimeException("You must have at least 2 child views");
		}
		if (!(getChildAt(0) instanceof ViewGroup)
				|| !(getChildAt(1) instanceof ViewGroup)) {
			throw new IllegalArgumentException("Your child views must be ViewGroup");
		}
		// 0是菜单 1是主内容
		contentView = (ViewGroup) getChildAt(1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** 当此自定义View的尺寸改变时会回调此函数 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		// The range is the full width, so a complete open moves the content entirely off screen.
		dragRange = viewWidth;
	}

	/** 位置变化的最后位置:利用最大(最小)值限制子View的移动范围 */
	private int clampHorizontal(int left) {
		// Keeps the content within one width of rest either way, e.g. with width 1080 a proposed
		// left of 1500 becomes 1080 and -2000 becomes -1080.
		if (left < -dragRange) {
			return -dragRange;
		}
		if (left > dragRange) {
			return dragRange;
		}
		return left;
	}

	/**
	 * In a gesture, a PreOpen callback comes when an edge drag starts moving or a Notify method is
	 * called, Opening when a slide starts, and Opened only if the content reaches the full offset
	 * before the delayed reset.
	 */
	public interface DragStateListener {

		public void onLeftOpened();

		public void onRightOpened();

		public void onLeftPreOpen();

		public void onRightPreOpen();

		public void onLeftOpening();

		public void onRightOpening();
	}

}
