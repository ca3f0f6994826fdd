package app.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @Title: UserAgentInterceptor.java
 * @Package app.net
 */
class UserAgentInterceptor implements Interceptor {

    String userAgent;

    @Override public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request requestWithUserAgent = originalRequest.e()
                .b("User-Agent", userAgent)
                .a();
        return chain.proceed(requestWithUserAgent);
    }
}
