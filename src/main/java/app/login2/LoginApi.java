/*
 * Declares Retrofit endpoints, each returning an RxJava Observable that sends its HTTP request
 * once subscribed and maps the response body onto the named bean type. One GET to "access_token"
 * passes appid, secret, code and grant_type as query parameters and yields a WeChatBean holding a
 * token and openid. Every other method is a POST to a relative ".aspx" path, resolved against the
 * Retrofit instance's base URL, and takes the same three strings pbbase, pbdata and ckcode.
 */
package app.login2;

import com.solrano.login.bean.BaseJsonBean;
import com.solrano.login.bean.LoginBean;
import com.solrano.login.bean.ModifyPwdBean;
import com.solrano.login.bean.WeChatBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LoginApi {
    //微信登录，获取token和openid
    @GET("access_token")
    Observable<WeChatBean> getWeChatToken(@Query("appid") String key,
                                          @Query("secret") String secret,
                                          @Query("code") String code,
                                          @Query("grant_type") String grant_type);

    //登录接口
    @POST("login.aspx")
    Observable<LoginBean> login(@Query("pbbase") String pbbase, @Query("pbdata") String pbdata, @Query("ckcode") String ckcode);

    //第三方认证登录
    @POST("authlogin.aspx")
    Observable<LoginBean> authLogin(@Query("pbbase") String pbbase, @Query("pbdata") String pbdata, @Query("ckcode") String ckcode);


    //注册接口
    @POST("register.aspx")
    Observable<LoginBean> register(@Query("pbbase") String pbbase, @Query("pbdata") String pbdata, @Query("ckcode") String ckcode);

    //绑定手机
    @POST("bindphone.aspx")
    Observable<BaseJsonBean> bindPhone(@Query("pbbase") String pbbase, @Query("pbdata") String pbdata, @Query("ckcode") String ckcode);

    //找回密码
    @POST("findpwd.aspx")
    Observable<ModifyPwdBean> findPassword(@Query("pbbase") String pbbase, @Query("pbdata") String pbdata, @Query("ckcode") String ckcode);

    //修改昵称
    @POST("editnick.aspx")
    Observable<BaseJsonBean> editNickname(@Query("pbbase") String pbbase, @Query("pbdata") String pbdata, @Query("ckcode") String ckcode);

    //修改个性签名
    @POST("editsignname.aspx")
    Observable<BaseJsonBean> editSignature(@Query("pbbase") String pbbase, @Query("pbdata") String pbdata, @Query("ckcode") String ckcode);

    //修改性别
    @POST("editsex.aspx")
    Observable<BaseJsonBean> editSex(@Query("pbbase") String pbbase, @Query("pbdata") String pbdata, @Query("ckcode") String ckcode);

    //修改生日
    @POST("editbirthday.aspx")
    Observable<BaseJsonBean> editBirthday(@Query("pbbase") String pbbase, @Query("pbdata") String pbdata, @Query("ckcode") String ckcode);

    //修改地域
    @POST("editcity.aspx")
    Observable<BaseJsonBean> editCity(@Query("pbbase") String pbbase, @Query("pbdata") String pbdata, @Query("ckcode") String ckcode);
}
