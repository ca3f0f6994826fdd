/*
 * Converts dp and dimension resources to pixels and reports the screen size. The screen size is
 * read once from the default display and then kept in a static field, so every later call,
 * whatever its context, returns that same Point.
 */
package com.solrano.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtil
{
	/**
	 * Filled on the first getScreenSize call and never refreshed, so a later change of display
	 * size or rotation is not reflected.
	 */
	private static Point screenSize;
	
	/**
	 * Uses the system density, so no Context is needed; returns 0 if the metrics cannot be read.
	 */
	public static int dpToPx(float dp)
	{
		float density = 1f;
		try
		{
			density = Resources.getSystem().getDisplayMetrics().density;
		}
		catch (Throwable e)
		{
			LogUtil.log(e);
			return 0;
		}
    	// Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
    	// 27.5 + 0.5 = 28.
    	return (int) (dp * density + 0.5f);	
	}
	
	public static int dimenToPx(@NonNull Context context, @DimenRes int dimenId)
	{
		return Math.round(context.getResources().getDimension(dimenId));
	}
	
	public static int getScreenWidth(@NonNull Context context)
	{
		// Guards against a null context despite the annotation, returning 0.
		if(context == null)return 0;
		return getScreenSize(context).x;
	}
	/**
	 * Callers all receive the same shared Point instance, so changing its fields changes what
	 * every later caller sees.
	 */
	public static Point getScreenSize(@NonNull Context context)
	{
		if(screenSize == null)
		{
			WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display d = m.getDefaultDisplay();
			screenSize = new Point();
			d.getSize(screenSize);
		}
		return screenSize;
	}
}
