/*
 * Wraps ViewPager's touch handling so an IllegalArgumentException thrown inside either touch
 * method is logged and reported as "not handled." Paging and the hosted photo zooming can then go
 * on instead of the app crashing.
 */
package com.solrano.lxmessage.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.solrano.common.util.LogUtil;

/**
 * 放 PhotoView 的 ViewPager: 缩放手势中多指抬起时 ViewPager 会抛 IllegalArgumentException
 * (pointerIndex out of range), 这里吞掉它, 让翻页和缩放继续。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			LogUtil.log(e);
			// Returning false tells the parent not to intercept, so the child keeps this event
			// stream.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			LogUtil.log(e);
			return false;
		}
	}
}
