/*
 * Declares a Retrofit POST to update.aspx that sends the version code, sid, force flag and scode
 * as query parameters and emits a parsed VersionBean.
 */
package app.update;

import com.solrano.common.updata.bean.VersionBean;

import io.reactivex.Observable;

import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * @Title: ErrorApi.java
 * @Package app.update
 */
public interface ErrorApi {

    @POST("update.aspx")
    Observable<VersionBean> checkVersion(@Query("version") int version, @Query("sid") int sid,
            @Query("force") int force, @Query("scode") String scode);

}
