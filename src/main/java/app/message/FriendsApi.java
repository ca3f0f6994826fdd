/*
 * Declares Retrofit endpoints for do-not-disturb settings, the friend list and friend search,
 * adding and deleting friends, and the blacklist. Every argument goes out as a URL query
 * parameter, even on POST methods, so no request body is built. All values are strings, and each
 * call carries an lxt parameter. The returned RxJava Observables run the request when subscribed
 * and parse the response into the named bean type.
 */
package app.message;

import com.solrano.common.base.BaseJsonBean;
import com.solrano.lxmessage.bean.AddFriendJsonBean;
import com.solrano.lxmessage.bean.BlackOperateJsonBean;
import com.solrano.lxmessage.bean.FriendsBlackJsonBean;
import com.solrano.lxmessage.bean.FriendsJsonBean;
import com.solrano.lxmessage.bean.GetDisturbJsonBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface FriendsApi {

    /**
     * Reads the disturb setting for a user; updateDisturbSetting writes it back through a separate
     * endpoint, with del as the extra flag.
     */
    @GET("distif.aspx")
    Observable<GetDisturbJsonBean> getDisturbSetting(
            @Query("uid") String userId,
            @Query("lxt") String lxt
    );

    @GET("dist.aspx")
    Observable<BaseJsonBean> updateDisturbSetting(
            @Query("uid") String userId,
            @Query("del") String del,
            @Query("lxt") String lxt
    );

    /**
     * Paging takes page, page size and total as strings, and searchFriends and getBlacklist use
     * the same three query names.
     */
    @POST("friendlist.aspx")
    Observable<FriendsJsonBean> getFriendList(
            @Query("p") String page,
            @Query("pagesize") String pageSize,
            @Query("total") String total,
            @Query("lxt") String lxt
    );

    @POST("search.aspx")
    Observable<FriendsJsonBean> searchFriends(
            @Query("searchword") String searchWord,
            @Query("p") String page,
            @Query("pagesize") String pageSize,
            @Query("total") String total,
            @Query("lxt") String lxt
    );

    @POST("addfriend.aspx")
    Observable<AddFriendJsonBean> addFriend(
            @Query("typeid") String typeId,
            @Query("userid") String userId,
            @Query("friuserid") String friUserId,
            @Query("lxt") String lxt
    );

    @POST("deletefriend.aspx")
    Observable<BaseJsonBean> deleteFriend(
            @Query("userid") String userId,
            @Query("itemno") String itemNo,
            @Query("friuserid") String friUserId,
            @Query("act") String act,
            @Query("lxt") String lxt
    );

    @POST("blacklist.aspx")
    Observable<FriendsBlackJsonBean> getBlacklist(
            @Query("userid") String userId,
            @Query("p") String page,
            @Query("pagesize") String pageSize,
            @Query("total") String total,
            @Query("lxt") String lxt
    );

    @POST("black.aspx")
    Observable<BlackOperateJsonBean> updateBlack(
            @Query("userid") String userId,
            @Query("friuserid") String friUserId,
            @Query("itemno") String itemNo,
            @Query("type") String type,
            @Query("lxt") String lxt
    );
}
