/*
 * A LinearLayout that reports every touch event reaching it to an optional DispatchListener before
 * normal dispatch runs.
 */
package com.solrano.lxmessage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 对LinearLayout 进行拓展，实现分发事件 的监听 
 *
 */
public class CusLinearLayout extends LinearLayout {
	private DispatchListener listener;
	public CusLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CusLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setDisPatchListener(DispatchListener listener){
		this.listener = listener;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		return super.onTouchEvent(event);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The listener only observes. The return value still comes from the standard dispatch, so
		// the listener cannot consume or alter the event.
		if(listener!= null){
			listener.onDispatchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	public interface DispatchListener{
		public void onDispatchEvent(MotionEvent ev);
	}

}
