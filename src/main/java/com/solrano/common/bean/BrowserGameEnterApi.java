package com.solrano.common.bean;

import io.reactivex.n_2;

import retrofit2.http.GET;

public interface BrowserGameEnterApi {

    @GET("gamehotel_app_config.json")
    n_2<BrowserGameEnterCfgBean> getLatestFirstPgUrls();
}
