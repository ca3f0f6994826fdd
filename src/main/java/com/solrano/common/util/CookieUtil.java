/*
 * Clears login cookies held by the WebView cookie store by writing each cookie again with an
 * already-passed expiry, which makes the store drop it. The cookie name tied to the user comes
 * from encrypting the user id with CryptoUtil under cookieKey, so it matches whatever name was set
 * for that id.
 */
package com.solrano.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class CookieUtil
{
	private static String cookieKey = "YOUR_COOKIE_KEY";
	
	/**
	 * Returns quietly for an empty url or a null context; any error from the cookie calls is
	 * logged, not thrown.
	 */
	public static void clearCookies(Context context,long userid,String url)
	{
		try
		{
			if(TextUtils.isEmpty(url))
				return;
			CookieManager cookieManager = getCookieManager(context);
			if(cookieManager == null)
				return;
			String key = "";
			// The same user id and key always give the same cookie name, which is what lets the
			// old cookie be targeted.
			key = CryptoUtil.encrypt(String.valueOf(userid), cookieKey);
			//同步域名cookie写入一个过期cookie
			cookieManager.setCookie(url, key + "=; Expires=Wed, 31 Dec 2015 23:59:59 GMT");
			// The fixed-name cookies are expired the same way, independent of the user.
			cookieManager.setCookie(url, "last=; Expires=Wed, 31 Dec 2015 23:59:59 GMT");
			cookieManager.setCookie(url, "portal.example=lxt=; Expires=Wed, 31 Dec 2015 23:59:59 GMT");
		}
		catch (Throwable e)
		{
			LogUtil.log(e);
		}
	}
	public static CookieManager getCookieManager(Context context)
	{
		if(context != null)
		{
			// The sync manager is created before CookieManager is used, as older WebView versions
			// need.
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			return cookieManager;
		}
		return null;
	}
}
