/*
 * Shows and hides the soft keyboard through InputMethodManager. Every method catches failures and
 * logs them through LogUtil instead of throwing. hideActivityKeyboard checks isInputMethodActive
 * first and then needs the activity's focused view, since hiding requires that view's window
 * token.
 */
package com.solrano.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil 
{
	/**
	 * The view takes focus first because showSoftInput acts on the view that has input focus.
	 */
	public static void showKeyboard(Context context, View editText)
    {
        try
        {
            // A null view or context ends up in the catch and is only logged.
            editText.requestFocus();
            InputMethodManager imm=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }
        catch(Exception e)
        {
        	LogUtil.log(e);
        }
    }
	/**
	 * Hiding works through the view's window token, so the view must be attached to a window.
	 */
	public static void hideKeyboard(Context context, EditText editText)
    {
        try
        {
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 0 hides the keyboard even when the user opened it explicitly.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        catch (Exception ex)
        {
            LogUtil.log(ex);
        }
    }
	/**
	 * A null activity, an inactive input method, no focused view or no window token all end
	 * quietly with nothing hidden.
	 */
	public static void hideActivityKeyboard(Activity activity)
    {
    	if(activity == null)return;
        try
        {
            // Skipping this check saves the token lookup when the input method is not active.
            if (!isInputMethodActive(activity))
                return;
            Object systemService = activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (systemService == null)
            	return;
            // Only the focused view is used, so the keyboard stays up if focus is elsewhere.
            View view = activity.getCurrentFocus();
            if (view == null)
            	return;
            IBinder binder = view.getWindowToken();
            if (binder == null)
            	return;
            InputMethodManager inputMethodManager = (InputMethodManager)systemService;
            // HIDE_NOT_ALWAYS leaves the keyboard open if the user forced it open.
            inputMethodManager.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        catch(Throwable e)
        {
        	LogUtil.log(e);
        }
    }
	/**
	 * Reports false when the service is missing or throws, so callers treat errors as "nothing to
	 * hide".
	 */
	private static boolean isInputMethodActive(Context context)
    {
        try
        {
        	Object systemService = context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (systemService == null)
            	return false;
            InputMethodManager im = (InputMethodManager)systemService;
            // isActive reports whether the input method is currently serving this context.
            return im.isActive();
        }
        catch(Throwable e)
        {
            LogUtil.log(e);
            return false;
        }
    }
}
