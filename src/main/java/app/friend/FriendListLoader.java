/*
 * Fetches the logged-in user's friend list from the server page by page, gathers the pages in
 * friendList, saves the full list to the database and reports the outcome on the bus under
 * "get_friends_from_server" with code 1, 2 or 4. A single shared instance holds the paging state
 * (loading, pageIndex, totalCount, friendList). Each page's result updates that state on an io
 * thread, which then either requests the next page or ends the run through reset. Unless the
 * caller skips the check, no fetch happens while the last successful save is less than one day
 * old.
 */
package app.friend;

import android.text.TextUtils;

import com.solrano.common.base.BaseApplication;
import com.solrano.common.base.RxBean;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.RxBus;
import com.solrano.lxmessage.bean.FriendInfoBean;
import com.solrano.lxmessage.bean.FriendsJsonBean;

import app.cache.PrefsHelper;
import app.chat.FriendDataManager;
import app.login2.LoginManager;
import app.message.FriendsApi;
import app.net.RetrofitClient;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 好友数据管理器
 */

public class FriendListLoader {

    /**
     * Created on the first request that gets past the token and time checks, then reused.
     */
    private FriendsApi api;
    /**
     * Set when a page request goes out and cleared only by reset, so loadFriends ignores calls
     * while a multi-page run is in progress.
     */
    private boolean loading = false;
    /**
     * Expected friend count; it is sent with each page request and compared with friendList's size
     * to decide whether another page is needed.
     */
    private int totalCount = 0;
    /**
     * Number of pages already received; requests send pageIndex + 1, so the first request asks for
     * page 1.
     */
    private int pageIndex = 0;
    private int pageSize = 50;
    /**
     * Pages gathered in the current run; after a success it is replaced rather than cleared, so
     * the list posted to listeners keeps its contents.
     */
    private List<FriendInfoBean> friendList = new ArrayList<>();
    private static volatile FriendListLoader instance;

    private FriendListLoader() {
    }

    /**
     * The method itself is synchronized, so at most one instance is ever created.
     */
    public static synchronized FriendListLoader getInstance() {
        if (instance == null) {
            synchronized (FriendListLoader.class) {
                instance = new FriendListLoader();
            }
        }
        return instance;
    }

    /**
     * 加载好友列表信息（网络请求）
     *
     * @param isJumpTime 是否跳过时间
     */
    public void loadFriends(boolean isJumpTime) {
        //如果正在加载或者没有登录，不加载
        if (loading || !LoginManager.getInstance().isLoggedIn()) {
            // Returns quietly: no event is posted when a load is already running or nobody is
            // logged in.
            return;
        }
        requestFriends(isJumpTime);
    }

    /**
     * 访问网络获取好友列表
     */
    private void requestFriends(boolean isJumpTime) {
        final String lxt = LoginManager.getInstance().getLxt();
        // A missing token resets the state and returns, so no event is posted.
        if (TextUtils.isEmpty(lxt)) {
            reset();
            return;
        }
        //如果不跳过时间，判断好友是否已经在一天更新内
        if (!isJumpTime && BaseApplication.getContextIfReady() != null) {
            // Written under "Get_friends_last_time" only after a successful save; a value of 0
            // means no save yet and never holds back a fetch.
            long lastTime = (long) PrefsHelper.get(BaseApplication.getContextIfReady(), "Get_friends_last_time", 0l);
            if (lastTime > 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(lastTime);
                // Example: a save at 09:00 holds back non-skipping calls until 09:00 the next day,
                // and those calls post no event. The check is skipped when the application context
                // is not ready.
                calendar.add(Calendar.DATE, 1);
                if (Calendar.getInstance().getTimeInMillis() < calendar.getTimeInMillis()) {
                    //未到更新时间
                    LogUtil.log("-好友数据还在有效期，暂时不需要重新更新!");
                    return;
                }
            }
        }

        if (api == null) {
            api = RetrofitClient.getInstance().createRetrofit("https://c.friends.example/cfriend/").create(FriendsApi.class);
        }
        // Page 0 starts a fresh run, so leftovers from an earlier run are dropped.
        if (pageIndex == 0) {
            totalCount = 0;
            friendList.clear();
        }
        LogUtil.logAll("-网络初始化好友列表-请求参数:", pageIndex + 1, "-mPageSize:", pageSize, "-mTotolFriend:");
        // loading stays true until reset runs, including across the follow-up pages that code 3
        // requests.
        loading = true;
        api.getFriendList(String.valueOf(pageIndex + 1), String.valueOf(pageSize), String.valueOf(totalCount), lxt)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<FriendsJsonBean, Integer>() {
                    @Override
                    public Integer apply(FriendsJsonBean friendsJsonBeen) throws Exception {
                        // A null body or any errortype other than "0" yields code 1.
                        if (friendsJsonBeen == null || !friendsJsonBeen.getErrortype().equals("0")) {
                            //获取失败
                            return 1;
                        }
                        List<FriendInfoBean> items = friendsJsonBeen.getAlist();
                        // An empty page with no friends gathered yet clears stored friends and ends
                        // with code 2. An empty later page ends the run and saves what was gathered.
                        if (items == null || items.size() <= 0) {//无好友数据
                            if (friendList.isEmpty()) {
                                FriendDataManager.getInstance().deleteFriendsOf(LoginManager.getInstance().getUserId());//清空本地数据
                                return 2;
                            }
                            items = new ArrayList<>();
                        }
                        // pageIndex moves forward after each page that is not an empty first page.
                        pageIndex = pageIndex + 1;
                        // The count from myinfo is preferred; getTotal is parsed only when that
                        // count is missing or not positive, and a parse failure leaves totalCount
                        // unchanged.
                        if (friendsJsonBeen.getMyinfo() != null) {
                            totalCount = friendsJsonBeen.getMyinfo().getFricount();
                        }
                        if (totalCount <= 0) {
                            try {
                                totalCount = Integer.parseInt(friendsJsonBeen.getTotal());
                            } catch (Throwable t) {
                                LogUtil.log(t);
                            }
                        }
                        //添加
                        friendList.addAll(items);
                        LogUtil.logAll("-网络初始化好友列表-返回-好友总数:", totalCount, "-本次获取数量:", items.size(), "-当前总数:", friendList.size());
                        // Another page is needed only when this page had items and fewer friends
                        // than totalCount have been gathered. Example with totalCount 120 and
                        // pageSize 50: pages of 50, 50 and 20 give 50 and 100 (code 3), then 120
                        // (save, code 4). If totalCount stays 0, the first non-empty page ends the
                        // run.
                        if (!items.isEmpty() && friendList.size() < totalCount) {
                            return 3;
                        }

                        //保存到数据库
                        if (FriendDataManager.getInstance().saveFriendList(friendList)) {
                            //记录获取时间
                            if (BaseApplication.getContextIfReady() != null) {
                                PrefsHelper.put(BaseApplication.getContextIfReady(), "Get_friends_last_time", Calendar.getInstance().getTimeInMillis());
                            }
                        }
                        // Code 4 is returned even when the save fails; the time is then not
                        // recorded, so the next non-skipping call fetches again.
                        return 4;
                    }
                }).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer code) {
                handleResult(code);
            }

            @Override
            public void onError(Throwable e) {
                // Errors from the request or from the map step reset the paging state and report
                // code 1, the same as a rejected response.
                reset();
                RxBus.getInstance().post("get_friends_from_server", new RxBean(1));//好友列表获取失败
                e.printStackTrace();
            }

            public void handleResult(Integer code) {
                // Runs on the io thread used for the request; code 3 fetches the next page with
                // the day check skipped.
                switch (code) {
                    case 1:
                        reset();
                        RxBus.getInstance().post("get_friends_from_server", new RxBean(1));//好友列表获取失败
                        break;
                    case 2:
                        reset();
                        RxBus.getInstance().post("get_friends_from_server", new RxBean(2));//无好友数据
                        break;
                    case 3:
                        requestFriends(true);
                        break;
                    case 4:
                        RxBus.getInstance().post("get_friends_from_server", new RxBean(4, friendList));//获取好友列表成功：更新好友列表
                        // A new list is assigned before reset so that reset's clear does not empty
                        // the list just posted.
                        friendList = new ArrayList<>();
                        reset();
                        break;
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 获取失败，数据恢复初始化
     */
    private void reset() {
        totalCount = 0;
        pageIndex = 0;
        loading = false;
        friendList.clear();
    }
}
