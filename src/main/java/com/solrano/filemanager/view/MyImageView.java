/*
 * Image view whose draw step logs every call and wraps the standard ImageView drawing in a catch,
 * so any exception thrown while drawing is logged instead of propagating.
 */
package com.solrano.filemanager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

/**
 * 图片 imageView
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			Log.d("lx", "MyImageView  -> onDraw() ");
			super.onDraw(canvas);
		} catch (Exception e) {
			Log.d("lx", "MyImageView  -> onDraw() Canvas: trying to use a recycled bitmap");
		}
	}
}
