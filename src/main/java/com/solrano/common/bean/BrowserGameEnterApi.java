/*
 * Retrofit endpoint that fetches the game entry configuration as an RxJava Observable.
 */
package com.solrano.common.bean;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface BrowserGameEnterApi {

    @GET("gamehotel_app_config.json")
    Observable<BrowserGameEnterCfgBean> getLatestFirstPgUrls();
}
