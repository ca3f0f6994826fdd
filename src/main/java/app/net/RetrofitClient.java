/*
 * Builds Retrofit instances for a base URL the caller gives, all from one lazily created
 * OkHttpClient.Builder that carries a logging interceptor and a 5-second connect timeout. Each
 * createRetrofit call builds a new OkHttpClient from that shared builder and adds Gson conversion
 * and RxJava2 call adapters. The interceptor logs the request, the elapsed time, the response
 * headers and the full body, then returns a response whose body is rebuilt from the logged text.
 */
package app.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.solrano.common.util.LogUtil;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * @Title: RetrofitClient.java
 * @Package app.net
 * @Description: retrofit client，baseurl 由调用方传入
 */
public class RetrofitClient {

    /**
     * Shared by every Retrofit this singleton builds, so anything added to it also applies to
     * clients built later.
     */
    private OkHttpClient.Builder clientBuilder;
    private static RetrofitClient instance = null;

    private RetrofitClient() {

    }

    /**
     * Lazy singleton with a double check: the lock is taken only while the instance is still null.
     */
    public static RetrofitClient getInstance() {
        if ( instance == null ) {
            synchronized ( RetrofitClient.class ) {
                if ( instance == null ) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    public Retrofit createRetrofit(String baseUrl) {
        // A null or empty base URL is rejected with NullPointerException before any client is
        // built.
        if ( TextUtils.isEmpty(baseUrl) ) {
            throw new NullPointerException("not find the baseUrl");
        }

        // Each call builds a fresh OkHttpClient from the shared builder; the base URL passes
        // through ServerSetting.url before use.
        return new Retrofit.Builder()
                .client(getClientBuilder().build())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(ServerSetting.url(baseUrl))
                .build();
    }

    private OkHttpClient.Builder getClientBuilder() {

        // The builder is created on the first call and returned as is after that.
        if ( clientBuilder == null ) {
            synchronized ( RetrofitClient.class ) {
                clientBuilder = new OkHttpClient.Builder();
                clientBuilder.addInterceptor(new LoggingInterceptor());
                clientBuilder.connectTimeout(5L, TimeUnit.SECONDS);
            }
        }

        return clientBuilder;
    }

    private class LoggingInterceptor implements Interceptor {

        @Override public Response intercept(Chain chain) throws IOException {
            MediaType mediaType = null;
            Response response = null;
            String content = null;

            try {
                Request request = chain.request();
                LogUtil.log("request:" + request.toString());
                long t1 = System.nanoTime();
                response = chain.proceed(chain.request());
                long t2 = System.nanoTime();

                // Elapsed nanoseconds divided by 1e6 give milliseconds: a difference of 12,300,000
                // ns logs as 12.3ms.
                LogUtil.log(String.format(Locale.getDefault(), "Received response for %s in %.1fms%n%s", response.request().url(),
                        (t2 - t1) / 1e6d, response.headers()));
                mediaType = response.body().contentType();

                // string() reads the whole body into memory and consumes it, so the body cannot be
                // read again from this response.
                content = response.body().string();
                LogUtil.log("response body:" + content);
            } catch ( IOException e ) {
                // The IOException is printed and rethrown, so the call still fails for the caller.
                e.printStackTrace();
                throw e;
            }
            // the body has been consumed for logging, so it is rebuilt from the read content
            return response.newBuilder().body(ResponseBody.create(mediaType, content)).build();
        }
    }
}
