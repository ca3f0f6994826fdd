/*
 * Keeps the local database copies of a user's friends and blacklist in step, through a FriendDao
 * and a FriendBlackDao taken from DbManager. Methods without a key run their DAO call on the
 * caller's thread and return its result. Methods with a key run on an RxJava io thread. The
 * queries and saveBlackList among them post a list to RxBus under that key, with a fixed numeric
 * code that lets the listener tell results apart. saveFriend and addToBlack each delete the pair's
 * row from both tables before inserting into one, so after either call the pair is stored only in
 * the table it inserted into.
 */
package app.chat;

import app.db2.DbManager;
import app.db2.FriendBlackDao;
import app.db2.FriendDao;

import com.solrano.common.base.RxBean;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.RxBus;
import com.solrano.lxmessage.bean.FriendBlackInfoBean;
import com.solrano.lxmessage.bean.FriendInfoBean;


import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Function;

import io.reactivex.Observable;

import java.util.List;

/**
 * @Description: 好友和黑名单缓存类
 */

public class FriendDataManager {
    /**
     * volatile so that the double-checked locking in getInstance hands a fully built instance to
     * any thread.
     */
    private static volatile FriendDataManager instance;
    
    public static FriendDataManager getInstance() {
        if (instance == null) {
            synchronized (FriendDataManager.class) {
                if (instance == null) {
                    instance = new FriendDataManager();
                }
            }
        }
        // A DAO that is still null is requested from DbManager again on each call, so a null
        // returned while the instance was built does not stay for good.
        if (instance != null && instance.friendDao == null) {
            instance.friendDao = DbManager.getInstance().getFriendDao();
        }
        if (instance != null && instance.blackDao == null) {
            instance.blackDao = DbManager.getInstance().getFriendBlackDao();
        }
        return instance;
    }
    
    private FriendDao friendDao;
    private FriendBlackDao blackDao;
    
    private FriendDataManager() {
        friendDao = DbManager.getInstance().getFriendDao();
        blackDao = DbManager.getInstance().getFriendBlackDao();
    }
    
    /**
     * 修改好友昵称
     */
    public boolean setFriendRemark(int id, int friendId, String remark) {
        return friendDao.updateNick(id, friendId, remark);
    }
    
    public boolean setFriendImg(int id, int friendId, String img) {
        return friendDao.updateImg(id, friendId, img);
    }
    
    /**
     * @功能描述: 保存数据
     */
    public boolean saveFriend(FriendInfoBean friend) {
        // A null bean returns false without touching either table.
        if (friend == null) {
            return false;
        }
        LogUtil.log("开始保存好友到数据库");
        
        //如果老好友存在,则删除
        String userid, friUserId;
        userid = String.valueOf(friend.getUserid());
        friUserId = String.valueOf(friend.getFriuserid());
        // Removing the pair from the blacklist as well as the friend table means saving a friend
        // also lifts any block on them. Deleting before inserting keeps a single row per userid
        // and friuserid.
        blackDao.deleteByColumns(new String[]{"userid", "friuserid"},
                new String[]{userid, friUserId});
        friendDao.deleteByColumns(new String[]{"userid", "friuserid"},
                new String[]{userid, friUserId});
        long id = friendDao.insert(friend);
        // Only a negative row id from insert counts as failure; zero or more is success.
        if (id >= 0) {
            return true;
        }
        return false;
    }
    
    /**
     * 清空某用户的所有好友
     */
    public boolean deleteFriendsOf(long userId) {
        // 0 is treated as no user, and nothing is deleted.
        if (userId == 0) {
            return false;
        }
        return friendDao.deleteByColumn("userid", String.valueOf(userId));
    }
    
    
    /**
     * @功能描述 保存好友列表
     */
    public boolean saveFriendList(List<FriendInfoBean> list) {
        if (list != null && list.size() > 0) {
            LogUtil.logAll("开始保存好友列表-list.size:", list.size());
            //先清空该用户原有的好友
            int userid = list.get(0).getUserid();
            friendDao.deleteByColumn("userid", String.valueOf(userid));
            return friendDao.insertAll(list);
        }
        // A null or empty list returns false and leaves the existing rows in place.
        return false;
    }
    
    /**
     * 异步获取某个好友实体
     */
    public void queryFriend(String key, int userId, int friendId) {
        // Observable.just with a dummy value only gives map a body to run off the calling thread;
        // subscribeOn(Schedulers.io()) runs both the query and the RxBus post on an io thread.
        Observable.just("")
                .map(new Function<String, Object>() {
                    @Override
                    public Object apply(String s) throws Exception {
                        return run(s);
                    }
                    
                    public Object run(String s) throws Exception {
                        List<FriendInfoBean> list = friendDao.query(null, "userid=? and friuserid=?", new String[]{"" + userId, "" + friendId}, null, null, null, null);
                        // Code 95 lets the listener on key recognise a single-pair lookup; the
                        // list is posted exactly as the DAO returned it.
                        RxBus.getInstance().post(key, new RxBean<List<FriendInfoBean>>(95, list));
                        // RxJava 2 does not accept null from map, so an empty string is returned
                        // and then ignored.
                        return "";
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }
    
    /**
     * 异步获取某个黑名单实体
     */
    public void queryBlack(String key, int userId, int friendId) {
        Observable.just("")
                .map(new Function<String, Object>() {
                    @Override
                    public Object apply(String s) throws Exception {
                        return run(s);
                    }
                    
                    public Object run(String s) throws Exception {
                        List<FriendBlackInfoBean> list = blackDao.query(null, "userid=? and friuserid=?", new String[]{"" + userId, "" + friendId}, null, null, null, null);
                        // Code 96 tells this blacklist lookup apart from the friend lookup, which
                        // may use the same key.
                        RxBus.getInstance().post(key, new RxBean<List<FriendBlackInfoBean>>(96, list));
                        return "";
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }
    
    /**
     * @功能描述:删除一个好友的缓存
     */
    public boolean deleteFriend(String userid, String friuserid) {
        LogUtil.log("开始删除一个好友");
        // Unlike saveFriend, this leaves any blacklist row for the pair untouched.
        return friendDao.deleteByColumns(new String[]{"userid", "friuserid"},
                new String[]{userid + "", friuserid + ""});
    }
    
    /**
     * 获取所有好友实体
     */
    public void queryFriendList(String key, int userid) {
        Observable.just("")
                .map(new Function<String, Object>() {
                    @Override
                    public Object apply(String unused) throws Exception {
                        return run(unused);
                    }
                    
                    public Object run(String unused) throws Exception {
                        List<FriendInfoBean> list = friendDao.query(null, "userid=?", new String[]{String.valueOf(userid)}, null, null, null, null);
                        // Code 61 marks the full friend list of this user.
                        RxBus.getInstance().post(key, new RxBean<List<FriendInfoBean>>(61, list));
                        return "";
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
        
    }
    
    /**
     * 获取所有好友实体
     */
    public List<FriendInfoBean> getFriendList(int userid) {
        // Same query as queryFriendList but run on the caller's thread, so a call from the main
        // thread waits on the database.
        return friendDao.query(null, "userid=?", new String[]{String.valueOf(userid)}, null, null, null, null);
    }
    
    /**
     * 获取某个好友实体
     */
    public List<FriendInfoBean> getFriendsByIds(String userId, String friendId) {
        return friendDao.query(null, "userid=? and friuserid=?", new String[]{userId, friendId}, null, null, null, null);
    }
    
    /**
     * 修改本地缓存中的好友备注和签名。
     *
     * @param id       用户id
     * @param friendId 好友id
     * @param nick     备注
     * @param img      UI图
     */
    public boolean setFriendInfo(int id, int friendId, String nick, String img) {
        return friendDao.updateNickAndImg(id, friendId, nick, img);
    }
    
    /**
     * 搜索匹配的好友
     */
    public void queryFriendsByUser(String key, int userid, String where, int userid1) {
        Observable.just("")
                .map(new Function<String, Object>() {
                    @Override
                    public Object apply(String unused) throws Exception {
                        return run(unused);
                    }
                    
                    public Object run(String unused) throws Exception {
                        // Rows that the search returns for owners other than userid are removed
                        // below.
                        List<FriendInfoBean> list = friendDao.search(new String[]{"friuserid", "frinick"}, where);
                        
                        if (list != null) {
                            try {
                                int i = 0, len = list.size();
                                // Removing in place shifts later items left, so len and i are both
                                // stepped back to look at the same index again. With owners 5, 7,
                                // 5 and userid 5, the 7 at index 1 is removed, i returns to 0 and
                                // then moves to 1, which now holds the second 5 and keeps it.
                                for (; i < len; i++) {
                                    if (list.get(i).getUserid() != userid) {
                                        list.remove(i);
                                        len--;
                                        i--;
                                    }
                                }
                            } catch (Throwable t) {
                                LogUtil.log(t);
                            }
                            
                            finally {
                                // Posting in finally sends the list with code 63 even if the
                                // filter throws part way, in which case it may still hold rows of
                                // other owners; a null search result posts nothing.
                                RxBus.getInstance().post(key, new RxBean<List<FriendInfoBean>>(63, list));
                            }
                        }
                        return "";
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }
    
    
    /**
     * @功能描述: 从本地数据库获取黑名单
     */
    public void queryBlackList(String key, int userid) {
        
        Observable.just("")
                .map(new Function<String, Object>() {
                    @Override
                    public Object apply(String unused) throws Exception {
                        return run(unused);
                    }
                    
                    public Object run(String unused) throws Exception {
                        List<FriendBlackInfoBean> list = blackDao.query(null, "userid=?", new String[]{userid + ""}, null, null, null, null);
                        if (list != null) {
                            LogUtil.log("本地数据库黑名单数量---" + list.size());
                            for (int i = 0, len = list.size(); i < len; i++) {
                                LogUtil.log(list.get(i).toString());
                            }
                        }
                        // Unlike the friend search, the blacklist is posted with code 91 even when
                        // the query gives null.
                        RxBus.getInstance().post(key, new RxBean<List<FriendBlackInfoBean>>(91, list));
                        return "";
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
        
    }
    
    
    /**
     * 获取某一个实体
     */
    public List<FriendBlackInfoBean> getBlackEntry(int userId, int friendId) {
        return blackDao.query(null, "userid=? and friuserid=?", new String[]{userId + "", friendId + ""}, null, null, null, null);
    }
    
    
    /**
     * 将某个人从黑名单中删除
     */
    public void removeFromBlack(String key, FriendBlackInfoBean entry) {
        LogUtil.log("开始移出黑名单");
        Observable.just("")
                .map(new Function<String, Object>() {
                    @Override
                    public Object apply(String unused) throws Exception {
                        return run(unused);
                    }
                    
                    public Object run(String unused) throws Exception {
                        // Nothing is posted to RxBus; the delete runs on an io thread after this
                        // method has returned, so a read made right after the call may still find
                        // the entry.
                        blackDao.deleteByColumns(new String[]{"userid", "friuserid"}, new String[]{entry.getUserid() + "", entry.getFriuserid() + ""});
                        return "";
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }
    
    /**
     * 保存某个用户的黑名单列表
     *
     * @param blackList 黑名单实体
     */
    public void saveBlackList(String key, List<FriendBlackInfoBean> blackList) {
        LogUtil.log("开始保存黑名单列表到本地数据库");
        // A null or empty list returns at once and does not clear the stored blacklist.
        if (blackList == null || blackList.size() <= 0) {
            return;
        }
        LogUtil.log("本次保存---" + blackList.size() + "个---黑名单到本地数据库");
        // The owner id is read from the first entry before the work moves to another thread; every
        // stored blacklist row of that user is replaced by this list.
        final int userId = blackList.get(0).getUserid();
        Observable.just(blackList)
                .map(new Function<List<FriendBlackInfoBean>, Object>() {
                    @Override
                    public Object apply(List<FriendBlackInfoBean> friendBlackInfoBeans) throws Exception {
                        return run(friendBlackInfoBeans);
                    }
                    
                    public Object run(List<FriendBlackInfoBean> blackList) throws Exception {
                        // Deleting before inserting makes the list a full replacement; the same
                        // list object is then posted with code 94 whatever insertAll returns.
                        blackDao.deleteByColumn("userid", userId + "");
                        blackDao.insertAll(blackList);
                        RxBus.getInstance().post(key, new RxBean<List<FriendBlackInfoBean>>(94, blackList));
                        return "";
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }
    
    
    /**
     * 将某个人加入黑名单
     */
    public void addToBlack(String key, FriendBlackInfoBean entry) {
        // A null entry is dropped before any work is scheduled.
        if (entry == null) {
            return;
        }
        Observable.just(entry)
                .map(new Function<FriendBlackInfoBean, Object>() {
                    @Override
                    public Object apply(FriendBlackInfoBean entry) throws Exception {
                        return run(entry);
                    }
                    
                    public Object run(FriendBlackInfoBean entry1) throws Exception {
                        //删除好友关系
                        friendDao.deleteByColumns(new String[]{"userid", "friuserid"}, new String[]{entry1.getUserid() + "", entry1.getFriuserid() + ""});
                        //删除之前的关系
                        blackDao.deleteByColumns(new String[]{"userid", "friuserid"}, new String[]{entry1.getUserid() + "", entry1.getFriuserid() + ""});
                        // The insert comes after both deletes, so the pair ends with one blacklist
                        // row and no friend row; nothing is posted to RxBus.
                        blackDao.insert(entry1);
                        return "";
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }
    
}
