/*
 * Wraps the friend-related server calls (friend list, add, search, delete, blacklist changes,
 * do-not-disturb get and set) as RxJava requests run on the io scheduler. Each outcome is posted
 * to RxBus as an RxBean with a numeric code under the instance's tag, and successful results are
 * mirrored into local storage through FriendDataManager. The Retrofit service is built lazily by
 * whichever method runs first and then shared by all of them. Callbacks run on io threads, so both
 * storage writes and RxBus posts happen off the main thread.
 */
package app.friend;

import android.text.TextUtils;

import app.chat.FriendDataManager;
import app.db2.DbManager;
import app.login2.LoginManager;
import app.message.FriendsApi;
import app.net.RetrofitClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;

import com.solrano.common.base.BaseJsonBean;
import com.solrano.common.base.RxBean;
import com.solrano.common.util.CryptoUtil;
import com.solrano.common.util.DateUtil;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.RxBus;
import com.solrano.lxmessage.bean.AddFriendJsonBean;
import com.solrano.lxmessage.bean.BlackOperateJsonBean;
import com.solrano.lxmessage.bean.FriendBlackInfoBean;
import com.solrano.lxmessage.bean.FriendInfoBean;
import com.solrano.lxmessage.bean.FriendsBlackJsonBean;
import com.solrano.lxmessage.bean.FriendsJsonBean;
import com.solrano.lxmessage.bean.GetDisturbJsonBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class FriendManager {

    /**
     * RxBus key under which every result of this instance is posted. The callbacks read the field
     * when they run, not when the request starts, so changing it while a request is in flight
     * redirects that request's result.
     */
    private String tag;

    /**
     * Friend service built from the shared Retrofit client on first use by any method; every
     * request method checks it and assigns it before issuing its call.
     */
    private FriendsApi api;

    /**
     * Each call returns a fresh instance whose tag and service are still null, so setTag should be
     * called before any request whose result is to be received.
     */
    public static FriendManager create() {
        return new FriendManager();
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Fetches one page of the friend list. The request gets page, pagesize and total as strings
     * plus the login token from LoginManager.getLxt(). The result is posted as event 71, and the
     * page is saved locally when it is successful and non-empty.
     */
    public void loadFriendList(int userid, int typeid, int page, int pagesize, int total) {
        LogUtil.log("刷新好友列表计时开始：" + DateUtil.getCurrentTime());
        String s = CryptoUtil.encode(new StringBuilder()
                .append("typeid=").append(typeid)
                .append("&p=").append(page)
                .append("&pagesize=").append(pagesize)
                .append("&total=").append(total).toString());

        CryptoUtil.encrypt(s, "CHANGEME");

        if (api == null) {
            api = RetrofitClient.getInstance().createRetrofit("https://c.app.example/cfriend/").create(FriendsApi.class);
        }
        // subscribeOn and observeOn both use io, so the network call, the handler and the database
        // save all stay off the main thread.
        api.getFriendList(page + "", pagesize + "", total + "", LoginManager.getInstance().getLxt())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<FriendsJsonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(FriendsJsonBean jsonBean) {
                        handleFriendList(jsonBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.log("onError");
                        e.printStackTrace();
                        // A transport failure posts 71 with a null payload, while a server-side
                        // error posts 71 with the bean, so subscribers can tell the two apart by
                        // the data.
                        RxBus.getInstance().post(tag, new RxBean(71, null));
                    }

                    @Override
                    public void onComplete() {
                    }

                    public void handleFriendList(FriendsJsonBean jsonBean) {
                        LogUtil.logAll("onNext---", jsonBean.toString());
                        // An errortype of "0" means success. The event is posted before the list
                        // is saved, so a subscriber that reads local storage right away may not
                        // yet see the new page.
                        if (jsonBean.getErrortype().equals("0")) {
                            RxBus.getInstance().post(tag, new RxBean(71, jsonBean));
                            List<FriendInfoBean> list = jsonBean.getAlist();
                            // An empty or missing list saves nothing and leaves previously stored
                            // friends as they are.
                            if (list == null || list.size() <= 0)
                                return;
                            FriendDataManager.getInstance().saveFriendList(list);
                        } else {
                            LogUtil.log("获取用户列表--错误码---" + jsonBean.getErrortype());
                            RxBus.getInstance().post(tag, new RxBean(71, jsonBean));
                        }
                    }
                });
    }

    /**
     * Sends typeId together with the friend's userid and friuserid as strings. On success the
     * server's copy of the friend is stored locally, and every outcome is reported as event 72.
     */
    public void addFriend(String typeId, FriendInfoBean friend) {

        if (api == null) {
            api = RetrofitClient.getInstance().createRetrofit("https://c.app.example/cfriend/").create(FriendsApi.class);
        }
        api.addFriend(typeId, friend.getUserid() + "", friend.getFriuserid() + "", LoginManager.getInstance().getLxt())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<AddFriendJsonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(AddFriendJsonBean addFriendJsonBean) {
                        handleAddFriend(addFriendJsonBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.log("onError");
                        e.printStackTrace();
                        RxBus.getInstance().post(tag, new RxBean(72, null));
                    }

                    public void handleAddFriend(AddFriendJsonBean addFriend) {
                        LogUtil.logAll("onNext---", addFriend.toString());
                        // The returned info is saved before the post, so subscribers that reload
                        // from storage already see the new friend. A non-zero errortype posts the
                        // bean without saving anything.
                        if (addFriend.getErrortype().equals("0")) {
                            FriendInfoBean friend = addFriend.getInfo();
                            FriendDataManager.getInstance().saveFriend(friend);
                            LogUtil.log(tag);
                            RxBus.getInstance().post(tag, new RxBean(72, addFriend));
                        } else {
                            RxBus.getInstance().post(tag, new RxBean(72, addFriend));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Passes the search word and paging values to the server unchanged and reports the result as
     * event 73 after removing the logged-in user from the hits.
     */
    public void searchUsers(String searchWord, String page, String pageSize, String total) {
        if (api == null) {
            api = RetrofitClient.getInstance().createRetrofit("https://c.app.example/cfriend/").create(FriendsApi.class);
        }
        api.searchFriends(searchWord, page, pageSize, total, LoginManager.getInstance().getLxt())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<FriendsJsonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FriendsJsonBean friendsJsonBean) {
                        handleSearchResult(friendsJsonBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        RxBus.getInstance().post(tag, new RxBean(73, null));
                    }

                    // Removes at most one entry, the first whose friuserid equals the logged-in
                    // user id. For example, friuserids [12, 7, 30] with uid 7 give needRemoveIndex
                    // 1, leaving [12, 30]. A uid of 0 skips the filtering.
                    public void handleSearchResult(FriendsJsonBean jsonBean) {

                        // drop the logged-in user from the returned list
                        int uid = (int) LoginManager.getInstance().getUserId();
                        if (jsonBean != null && uid != 0 && jsonBean.getAlist() != null) {
                            // The list is changed in place inside the bean, so the posted event
                            // carries the filtered list.
                            List<FriendInfoBean> friends = jsonBean.getAlist();
                            int needRemoveIndex = -1;
                            int size = friends.size();
                            for (int i = 0; i < size; i++) {
                                FriendInfoBean friendInfoBean = friends.get(i);
                                if (friendInfoBean != null && friendInfoBean.getFriuserid() == uid) {
                                    needRemoveIndex = i;
                                    break;
                                }
                            }
                            if (needRemoveIndex >= 0) {
                                friends.remove(needRemoveIndex);
                            }
                        }

                        // Success and server error both post event 73 with the same bean;
                        // subscribers must check errortype themselves.
                        if (jsonBean.getErrortype().equals("0")) {
                            RxBus.getInstance().post(tag, new RxBean(73, jsonBean));
                        } else {
                            RxBus.getInstance().post(tag, new RxBean(73, jsonBean));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Two stages: the item number is resolved on io and delivered on the main thread, and then the
     * delete request runs on io. Event 76 carries the bean only when errortype is "0", and in that
     * case the local friend record for userId and friuserid is removed first.
     */
    public void deleteFriend(String userId, String itemNo, String friuserid, String act) {

        if (api == null) {
            api = RetrofitClient.getInstance().createRetrofit("https://c.app.example/cfriend/").create(FriendsApi.class);
        }
        // If itemNo is empty, it falls back to the itemno of the first locally stored
        // friend matching userId and friuserid. If no friend is found, the empty value is sent
        // unchanged. The lookup reads the database, so it runs on io. The request itself is then
        // issued from the main thread and subscribes back onto io.
        Observable.just(itemNo).map(new Function<String, String>() {
            @Override
            public String apply(String tmpItemNo) throws Exception {
                // For example, an empty itemNo with a first stored match whose itemno is 42
                // becomes "42"; a non-empty itemNo passes through untouched.
                if (TextUtils.isEmpty(tmpItemNo)) {
                    List<FriendInfoBean> list = FriendDataManager.getInstance().getFriendsByIds(userId, friuserid);
                    if (list.size() > 0) {
                        tmpItemNo = list.get(0).getItemno() + "";
                    }
                }
                return tmpItemNo;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {
                        handleItemNo(s);
                    }

                    public void handleItemNo(String tmpItemNo) {
                        // api is already assigned at this point, because the null check near the
                        // top of the method runs before this chain is subscribed.
                        api.deleteFriend(userId, tmpItemNo, friuserid, act, LoginManager.getInstance().getLxt())
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io())
                                .subscribe(new Observer<BaseJsonBean>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                    }

                                    @Override
                                    public void onNext(BaseJsonBean baseJsonBean) {
                                        handleDeleteResult(baseJsonBean);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        LogUtil.log("onError");
                                        e.printStackTrace();
                                        // A failed delete request posts 76 with null, which
                                        // matches how the other requests report transport
                                        // failures.
                                        RxBus.getInstance().post(tag, new RxBean(76, null));
                                    }

                                    public void handleDeleteResult(BaseJsonBean jsonBean) {
                                        LogUtil.log("onNext");
                                        LogUtil.logAll("onNext---", jsonBean.toString());
                                        // Comparing with the literal first also handles a null
                                        // errortype, which simply counts as no success.
                                        if ("0".equals(jsonBean.getErrortype())) {
                                            // The local row is deleted before the post, so
                                            // listeners that refresh from storage no longer see
                                            // the friend.
                                            FriendDataManager.getInstance().deleteFriend(userId, friuserid);
                                            RxBus.getInstance().post(tag, new RxBean(76, jsonBean));
                                        }
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    }
                });
    }

    /**
     * Sends userid, page, pagesize and total as strings. Every outcome is reported as event 81,
     * and a successful list is handed to FriendDataManager together with the current tag.
     */
    public void loadBlacklist(int userid, int typeid, int page, int pagesize, int total) {

        if (api == null) {
            api = RetrofitClient.getInstance().createRetrofit("https://c.app.example/cfriend/").create(FriendsApi.class);
        }
        api.getBlacklist(userid + "", page + "", pagesize + "", total + "", LoginManager.getInstance().getLxt())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<FriendsBlackJsonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(FriendsBlackJsonBean friendsBlackJsonBean) {
                        handleBlacklist(friendsBlackJsonBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.log("onError");
                        e.printStackTrace();
                        RxBus.getInstance().post(tag, new RxBean(81, null));
                    }

                    public void handleBlacklist(FriendsBlackJsonBean blackList) {
                        LogUtil.logAll("onNext---", blackList.toString());
                        // The null check covers a missing bean; in the else branch that null, or
                        // the failed bean, is posted under 81.
                        if (blackList != null && blackList.getErrortype().equals("0")) {
                            // The post happens before saveBlackList, so immediate readers of local
                            // storage may still see the old blacklist.
                            RxBus.getInstance().post(tag, new RxBean(81, blackList));
                            FriendDataManager.getInstance().saveBlackList(tag, blackList.getAlist());
                        } else {
                            RxBus.getInstance().post(tag, new RxBean(81, blackList));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Only acts when isChecked is true; otherwise nothing runs and no event is posted. The local
     * lookup runs on io. If a blacklist entry exists for the pair, the first one is passed to
     * removeFromBlacklist, which reports 83 itself. If none exists, 83 is posted with null, the
     * same signal a failed removal gives.
     */
    public void unblockFriend(final int userid, final int friendId, boolean isChecked) {
        if (isChecked) {
            // Emitting a dummy value is only a way to move the database lookup onto an io thread.
            Observable.just("").map(new Function<String, Object>() {
                @Override
                public Object apply(String value) throws Exception {
                    List<FriendBlackInfoBean> deletes = FriendDataManager.getInstance().getBlackEntry(userid, friendId);
                    if (deletes.size() > 0) {
                        removeFromBlacklist(deletes.get(0));
                    } else {
                        RxBus.getInstance().post(tag, new RxBean(83, null));
                    }
                    // Returns an empty string rather than null because RxJava 2 rejects null
                    // values from map.
                    return "";
                }
            }).subscribeOn(Schedulers.io())
                    .subscribe();
        }
    }

    /**
     * Operation "0" selects the add branch in operateBlacklist, reported as event 82.
     */
    public void addToBlacklist(FriendBlackInfoBean blackInfoBean) {
        operateBlacklist(blackInfoBean, "0");
    }

    /**
     * Operation "1" selects the remove branch in operateBlacklist, reported as event 83.
     */
    public void removeFromBlacklist(FriendBlackInfoBean blackInfoBean) {
        operateBlacklist(blackInfoBean, "1");
    }

    /**
     * Sends the bean's userid, friuserid and itemno with the operation code. Event codes follow
     * the operation: "0" maps to 82, and everything else maps to 83 on failure or server error. On
     * success only "0" and "1" are handled, so any other value posts nothing.
     */
    public void operateBlacklist(final FriendBlackInfoBean blackInfoBean, final String operation) {
        if (api == null) {
            api = RetrofitClient.getInstance().createRetrofit("https://c.app.example/cfriend/").create(FriendsApi.class);
        }
        api.updateBlack(blackInfoBean.getUserid() + "", blackInfoBean.getFriuserid() + "", blackInfoBean.getItemno() + "", operation, LoginManager.getInstance().getLxt())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<BlackOperateJsonBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BlackOperateJsonBean blackOperateJsonBean) {
                        handleBlackOperate(blackOperateJsonBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.logAll("onError", "=---");
                        e.printStackTrace();
                        // The operation decides the event code because callers wait on 82 for adds
                        // and 83 for removes.
                        if (operation.equals("0")) {
                            RxBus.getInstance().post(tag, new RxBean(82, null));
                        } else {
                            RxBus.getInstance().post(tag, new RxBean(83, null));
                        }
                    }

                    public void handleBlackOperate(BlackOperateJsonBean jsonBean) {
                        LogUtil.logAll("onNext", "=---");
                        LogUtil.logAll("onNext---", jsonBean.toString());
                        if ("0".equals(jsonBean.getErrortype())) {
                            if (operation.equals("0")) {
                                // For an add, the locally stored record is the first entry from
                                // the server's friblack list, not the bean that was sent. If that
                                // list is empty, nothing is stored, but 82 is still posted.
                                List<FriendBlackInfoBean> list = jsonBean.getFriblack();
                                if (list != null && list.size() > 0) {
                                    FriendDataManager.getInstance().addToBlack(tag, list.get(0));
                                }
                                RxBus.getInstance().post(tag, new RxBean(82, jsonBean));

                            } else if (operation.equals("1")) {
                                // For a removal the order is reversed: 83 is posted before the
                                // passed bean is removed locally, so immediate readers may still
                                // find the entry.
                                RxBus.getInstance().post(tag, new RxBean(83, jsonBean));
                                FriendDataManager.getInstance().removeFromBlack(tag, blackInfoBean);
                            }
                        } else {
                            if (operation.equals("0")) {
                                RxBus.getInstance().post(tag, new RxBean(82, jsonBean));
                            } else {
                                RxBus.getInstance().post(tag, new RxBean(83, jsonBean));
                            }

                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Updates the local session's disturb flag at once and sends the setting to the server in
     * parallel; the local change does not wait for the server's answer. An empty login token
     * returns before either step, so nothing changes and no event is posted.
     */
    public void setNoDisturb(final int friuserid, final int status) {

        String lxt = LoginManager.getInstance().getLxt();
        if (TextUtils.isEmpty(lxt)) {
            return;
        }

        // The stored flag is the inverse of status: status 1 stores flag 0, and any other status,
        // such as 0, stores flag 1.
        int flag = 1;
        if (status == 1) {
            flag = 0;
        }
        // The array holds [own user id, friuserid, flag]. just emits synchronously, and observeOn
        // moves the database write and the post onto io.
        Observable.just(new int[]{(int) LoginManager.getInstance().getUserId(), friuserid, flag})
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<int[]>() {
                    @Override
                    public void accept(int[] result) throws Exception {
                        if (result == null)
                            return;
                        DbManager.getInstance().getMsgSessionDao().updateDisturb(result[0], result[1], result[2]);
                        // Session views listen on this fixed key for event 8 with the same array,
                        // so they can redraw the changed session.
                        RxBus.getInstance().post("update_session_view_key", new RxBean(8, result));
                    }
                });

        if (api == null) {
            api = RetrofitClient.getInstance().createRetrofit("https://c.app.example/cfriend/").create(FriendsApi.class);
        }
        api.updateDisturbSetting(String.valueOf(friuserid), String.valueOf(status), lxt)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<BaseJsonBean>() {
                    @Override
                    public void accept(BaseJsonBean jsonBean) throws Exception {
                        // A status of 1 is reported as event 85 and any other status as 84,
                        // whatever errortype the server returned.
                        if (status == 1) {
                            RxBus.getInstance().post(tag, new RxBean(85, jsonBean));
                        } else {
                            RxBus.getInstance().post(tag, new RxBean(84, jsonBean));
                        }
                    }
                });
    }

    /**
     * Requests the server's disturb setting for friendId and posts the response bean as event 86.
     * An empty login token returns early without posting anything.
     */
    public void getNoDisturb(int friendId) {

        String lxt = LoginManager.getInstance().getLxt();
        if (TextUtils.isEmpty(lxt)) {
            return;
        }
        if (api == null) {
            api = RetrofitClient.getInstance().createRetrofit("https://c.app.example/cfriend/").create(FriendsApi.class);
        }
        // Only a success consumer is attached, so a failed request posts no event under tag.
        api.getDisturbSetting(String.valueOf(friendId), lxt)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<GetDisturbJsonBean>() {
                    @Override
                    public void accept(GetDisturbJsonBean blackOperateJsonBean) throws Exception {
                        RxBus.getInstance().post(tag, new RxBean(86, blackOperateJsonBean));
                    }
                });

    }

}
