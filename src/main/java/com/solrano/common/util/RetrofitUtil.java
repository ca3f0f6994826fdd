/*
 * Runs a Retrofit call synchronously and returns its raw body as text, or null on any failure.
 */
package com.solrano.common.util;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class RetrofitUtil
{
	public static String executeToString(Call<ResponseBody> call)
	{
		if(call == null)return null;
		try
		{
			// execute blocks the calling thread until the response arrives, so this must not run
			// on the main thread.
			Response response = call.execute();
			ResponseBody body = (ResponseBody) response.body();
			// The body is decoded as UTF-8 regardless of the response's charset. An error status
			// has a null body, which ends in the catch and yields null.
			return new String(body.bytes(), "UTF-8");
		}
		catch (Throwable e)
		{
			LogUtil.log(e);
		}
		return null;
	}
}
