/*
 * Declares a Retrofit POST to needShare.aspx that sends cshr and shrurl as query parameters and
 * emits the parsed BaseJsonBean.
 */
package app.share;

import com.solrano.common.share.bean.BaseJsonBean;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * @Title: ShareApi.java
 * @Package app.share
 */
public interface ShareApi {

    @POST("needShare.aspx")
    Observable<BaseJsonBean> requestNeedShare(@Query("cshr") String cshr, @Query("shrurl") String url);

}
