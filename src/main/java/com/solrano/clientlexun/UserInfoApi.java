/*
 * Retrofit interface for the two profile endpoints that fetchUserInfo calls; each POSTs pbbase,
 * pbdata and ckcode as query parameters and emits the parsed PersionJsonBean as an Observable.
 */
package com.solrano.clientlexun;

import com.solrano.clientlexun.bean.PersionJsonBean;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserInfoApi {
    /**
     * 获取自己个人信息
     */
    @POST("userinfo.aspx")
    Observable<PersionJsonBean> getUserInfo(@Query("pbbase") String pbbase, @Query("pbdata") String pbdata, @Query("ckcode") String ckcode);

    /**
     * 获取对方个人信息
     */
    @POST("otherinfo.aspx")
    Observable<PersionJsonBean> getOtherUserInfo(@Query("pbbase") String pbbase, @Query("pbdata") String pbdata, @Query("ckcode") String ckcode);
}
