/*
 * Sets the User-Agent header of each outgoing request to the userAgent field and passes the
 * changed request on down the chain.
 */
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
        // header() replaces any existing User-Agent value instead of adding a second one.
        Request requestWithUserAgent = originalRequest.newBuilder()
                .header("User-Agent", userAgent)
                .build();
        return chain.proceed(requestWithUserAgent);
    }
}
