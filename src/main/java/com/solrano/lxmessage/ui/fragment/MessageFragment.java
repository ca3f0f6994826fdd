/*
 * Shows the chat session list: a swipe-to-refresh list whose adapter is filled from the local
 * session table on an IO thread and then kept current from two RxBus channels. setupAdapter
 * subscribes to both channels, wires item taps and starts loadSessions. Until that load sets
 * dataLoaded, every bus-driven change reschedules itself each second, so the load's clear-and-fill
 * cannot discard it. Tapping a row opens an official-account page, the new-friend screen or a
 * chat. The swipe items mark a session read or delete it from both the adapter and the database.
 * onVisible resubscribes when needed, and onDestroy unregisters both channels.
 */
package com.solrano.lxmessage.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.friend2.MsgSessionAdapter;
import app.chat.ChatMsgUtils;
import app.db2.DbManager;
import app.login2.LoginManager;
import res.R;

import com.solrano.common.base.BaseFragment;
import com.solrano.common.base.RxBean;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.RxBus;
import com.solrano.common.util.ToastUtil;
import com.solrano.lxmessage.bean.FriendInfoBean;
import com.solrano.lxmessage.bean.msg.MsgChatBean;
import com.solrano.lxmessage.bean.msg.MsgSessionBean;
import com.solrano.lxmessage.bean.proto.MsgSocketProtoBean;
import com.solrano.lxmessage.msgctr.ChatMsgManager;
import com.solrano.lxmessage.msgctr.MsgBeanFactory;
import com.solrano.lxmessage.msgctr.MsgReceiver;
import com.solrano.lxmessage.ui.ChatDetailActivity;
import com.solrano.lxmessage.ui.FriendListActivity;
import com.solrano.lxmessage.ui.NewFriendMsgActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;


import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;


import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 消息界面--既会话列表
 */

public class MessageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{

    public static MessageFragment newInstance(){
        return new MessageFragment();
    }

    /**
     * Streams for the socket channel and the session-update channel. A non-null field means that
     * channel is already subscribed, so the subscribe methods return early and repeated onVisible
     * calls add no duplicate consumers. The unsubscribe methods set these fields back to null.
     */
    private Observable<RxBean> socketSubscription;
    private Observable<RxBean> sessionSubscription;

    private TextView emptyView;
    private SwipeRefreshLayout refreshLayout;
    private SwipeMenuRecyclerView recyclerView;

    /**
     * Created in setupAdapter; every user in this class checks it for null before touching it.
     */
    public MsgSessionAdapter sessionAdapter;
    /**
     * Stays false until the local query has filled the adapter. Bus updates that arrive earlier
     * are retried every 1 s until it has, so clearSessions in applySessions does not wipe them.
     */
    private boolean dataLoaded = false;

    @Override
    protected boolean needsBus() {
        return false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Views must be looked up before setupAdapter runs, since setupAdapter attaches the
        // adapter to recyclerView.
        View view = View.inflate(getSafeActivity(), R.layout.message_layout, null);

        initViews(view);
        setupAdapter();
        return view;
    }

    protected void initViews(View view) {

        emptyView = (TextView)view.findViewById(R.id.emput_msg_view);
        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeLayout);
        recyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.recycleview_id);

        refreshLayout.setOnRefreshListener(this);
        initSwipeMenu();

        view.findViewById(R.id.select_friend).setOnClickListener(this);
    }

    private void updateEmptyView(){
        // The empty view shows when there is no adapter or the adapter has no rows. It is
        // refreshed after loads, upserts and removals, but not after the read, unread-count or
        // do-not-disturb changes.
        emptyView.setVisibility(sessionAdapter!=null&&sessionAdapter.getItemCount()>0?View.GONE:View.VISIBLE);
    }

    private void setupAdapter(){

        // Subscribing before the adapter exists is fine, because any early event reaches the
        // deferring helpers, which wait while dataLoaded is still false.
        subscribeSocket();
        subscribeSessionUpdates ();

        sessionAdapter = new MsgSessionAdapter(getSafeActivity());
        ///实现点击事件进入会话消息列表
        sessionAdapter.setItemClickListener(new MsgSessionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, MsgSessionBean bean) {
                // Taps are routed by session kind. isofficical 1 clears the session's unread state
                // and opens its push link in a browser, with notifymsgbox swapped for recommsgbox,
                // so ".../notifymsgbox?id=3" becomes ".../recommsgbox?id=3". An objuserid of
                // -10000 opens the new-friend screen. Any other session opens a chat, unless its
                // objuserid is the logged-in user's own id, in which case a toast is shown
                // instead.
                if(bean==null) return;
                if(bean.isofficical==1){ ///进入公众号消息列表
                    ChatMsgUtils.clearSession(bean.objuserid);
                    if(!TextUtils.isEmpty(bean.pushlinkurl)) {
                        bean.pushlinkurl = bean.pushlinkurl.replace("notifymsgbox","recommsgbox");
                    }
                    LogUtil.log("Acme公众号消息网页："+ bean.pushlinkurl);
                    ChatMsgUtils.openBrowser(hostActivity, bean.pushlinkurl, bean.objnick, 2);
                }else if(bean.objuserid == -10000){ ///新朋友通知交互界面
                    NewFriendMsgActivity.start(hostActivity);
                }else{
                    if(bean.objuserid == LoginManager.getInstance().getUserId()){
                        ToastUtil.show("不能和自己聊天！");
                        return;
                    }
                    ChatDetailActivity.start(hostActivity, bean.objnick, bean.objuserid, bean.objuserface);
                }
            }
        });
        recyclerView.setAdapter(sessionAdapter);

        loadSessions();
    }

    /**
     * Resetting dataLoaded makes updates that arrive before the next load wait until it completes.
     */
    public void clearSessions() {
        // Without an adapter there is nothing to clear, and dataLoaded is left unchanged.
        if(sessionAdapter==null) return;
        dataLoaded = false;
        sessionAdapter.clearSessions();
        updateEmptyView();
    }

    private void loadSessions(){

        // Reset before the query starts, so bus updates that arrive while it runs wait for its
        // result instead of being applied first and then wiped by clearSessions in applySessions.
        dataLoaded = false;

        // A single dummy item drives the query so that it runs on Schedulers.io() and its result
        // arrives on the main thread, where the adapter may be changed.
        Observable.just("")
                .map(new Function<Object, List<MsgSessionBean>>() {
                    @Override
                    public List<MsgSessionBean> apply(Object o) throws Exception {
                        return queryLocalSessions(o);
                    }

                    ///1.加载本地数据库 数据列表
                    public List<MsgSessionBean> queryLocalSessions(Object o) throws Exception{
                        // The login id is cast to int for the DAO query.
                        int userId = (int) LoginManager.getInstance().getUserId();
                        return DbManager.getInstance().getMsgSessionDao().querySessions(userId, 1);
                    }

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MsgSessionBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<MsgSessionBean> msgSessionBeans) {
                        applySessions(msgSessionBeans);
                    }

                    // The adapter is cleared before it is filled, so a reload replaces rows rather
                    // than appending to them. dataLoaded is set even for a null or empty result,
                    // which lets pending retries apply on their next tick. Without an adapter,
                    // dataLoaded stays false.
                    public void applySessions(List<MsgSessionBean> msgSessionBeans){

                        if(sessionAdapter!=null){
                            sessionAdapter.clearSessions();
                            dataLoaded = true;

                            if(msgSessionBeans !=null && msgSessionBeans.size()>0){
                                sessionAdapter.setSessions(msgSessionBeans, true);
                            }

                        }

                        updateEmptyView();
                    }

                    // If the query fails, nothing is applied and dataLoaded stays false.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                     }
                });


    }


    @Override
    protected void onVisible() {
        super.onVisible();

        // Resubscribes only to channels whose fields were cleared; if both are still set, these
        // calls return at once.
        subscribeSocket();
        subscribeSessionUpdates();
    }


    private void initSwipeMenu() {
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        recyclerView.setHasFixedSize(true);
        // Every row gets the same two right-side items. Their order fixes the position values
        // handled below: 0 marks the session read and 1 deletes it.
        recyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int i) {
                swipeRightMenu.addMenuItem(ChatMsgUtils.buildSwipeMenu(hostActivity,1));
                swipeRightMenu.addMenuItem(ChatMsgUtils.buildSwipeMenu(hostActivity,2));
            }
    });

        recyclerView.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(Closeable bridge, int adapterPosition, int position, int direction) {
                // The menu closes first, even when the row turns out to be missing.
                bridge.smoothCloseMenu();

                if(sessionAdapter==null) return;
                final MsgSessionBean curSession = sessionAdapter.getSession(adapterPosition);
                if(curSession==null) return;
                switch (position){
                    case 0: //设置为已读状态
                        // Only a session with unread messages is cleared, so tapping the item on a
                        // read row does nothing.
                        if(curSession.unreadcount>0){
                            ChatMsgUtils.clearSession(curSession.objuserid);
                        }
                        break;

                    case 1:  //删除会话
                        // The row leaves the adapter immediately on the main thread. The database
                        // delete runs afterwards on Schedulers.io(), along with an unread-count
                        // refresh when the session had unread messages; nothing waits for that
                        // work to finish.
                        sessionAdapter.removeSessionAt(adapterPosition);
                        updateEmptyView();

                        Observable.just(curSession)
                                .map(new Function<MsgSessionBean, Object>() {
                                    @Override
                                    public Object apply(MsgSessionBean curSession) throws Exception {
                                        return deleteSessionInDb(curSession);
                                    }
                                    private Object deleteSessionInDb(MsgSessionBean curSession) throws Exception{
                                        // The row to delete is identified by the pair of owner id
                                        // and peer id.
                                        DbManager.getInstance().getMsgSessionDao().deleteSession(curSession.userid, curSession.objuserid);
                                        if(curSession.unreadcount>0){
                                            MsgReceiver.getInstance().refreshUnreadCount();
                                        }
                                        return "";
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .subscribe();
                        break;
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Only the select_friend button is handled, and it opens the friend list.
        if(viewId == R.id.select_friend){
            FriendListActivity.start(hostActivity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result is read only for request code 11 with data present, and the selected friend is
        // then just logged.
        if(requestCode ==11 && data!=null) {
            FriendInfoBean resultData = (FriendInfoBean) data.getSerializableExtra("select_result");
            LogUtil.log(resultData.toString());
        }
    }


    /**
     * Stops the refresh spinner at once rather than after the reload finishes. It then reloads
     * from the database and asks ChatMsgManager for recent messages. Because the reload resets
     * dataLoaded, bus updates pause until it completes.
     */
    public void refreshData(){

        if(refreshLayout!=null) {
            refreshLayout.setRefreshing(false);
        }

        loadSessions();
        ChatMsgManager.getInstance().requestSevenDayMsgs();
    }

    @Override
    public void onRefresh() {
        RxBus.getInstance().post("community_info_data_key", new RxBean(2));
        refreshData();
    }

    /**
     * Handles the socket channel on the main thread. Types 7 and 5 carry a MsgSessionBean, and
     * type 1 carries a MsgChatBean whose sessionBean is used. Each is upserted with
     * incrementMsgCount true, whereas the session-update channel passes false. Events with null
     * data, or a payload of another type, are dropped.
     */
    private void subscribeSocket(){
        if(socketSubscription!=null) return;
        socketSubscription = RxBus.getInstance().subscribe("socket_msg_receive_upload_key");
        socketSubscription.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxBean>() {
                    @Override
                    public void accept(RxBean rxBean) throws Exception {

                        if(rxBean==null ||rxBean.data == null) return;
                        switch (rxBean.type) {
                            case 7:  ///免打扰信号推送
                                if(rxBean.data instanceof MsgSessionBean) {
                                    MsgSessionBean cur_session = (MsgSessionBean)rxBean.data;
                                    updateSession(cur_session, true);
                                }
                                break;
                            case 5:

                                if(rxBean.data instanceof  MsgSessionBean) {
                                    MsgSessionBean data = (MsgSessionBean) rxBean.data;
                                    // A session whose isofficical is 200 is replaced, before the
                                    // upsert, by one that MsgBeanFactory.createSession rebuilds
                                    // from the session's own fields. Type 1 below does the same.
                                    if(data.isofficical == 200){
                                        data = MsgBeanFactory.getInstance().createSession(data.msgtype, data.msgflag,
                                                data.msgidentity, data.userid, data.objnick, data.receivetime,
                                                data.typeShowContent, data.totalunreadcount, data.content,
                                                data.draftContent);
                                    }
                                    updateSession(data, true);
                                }
                                break;

                            case 1:

                                if(!(rxBean.data instanceof MsgChatBean)) return;
                                MsgSessionBean cur_session = ((MsgChatBean)rxBean.data).sessionBean;
                                if(cur_session==null) return;

                                if(cur_session.isofficical == 200){ //如果是公众号
                                    cur_session = MsgBeanFactory.getInstance().createSession(cur_session.msgtype, cur_session.msgflag,
                                            cur_session.msgidentity, cur_session.userid, cur_session.objnick, cur_session.receivetime,
                                            cur_session.typeShowContent, cur_session.totalunreadcount, cur_session.content,
                                            cur_session.draftContent);
                                }

                                updateSession(cur_session, true);

                                break;
                            default:break;
                        }
                    }
                });
    }

    /**
     * The field is cleared in finally, so even after a failed unregister a later subscribeSocket
     * call subscribes afresh.
     */
    private void unsubscribeSocket() {
        try {
            if (socketSubscription != null) {
                RxBus.getInstance().unregister("socket_msg_receive_upload_key", socketSubscription);
            }
        } catch (Throwable e) {
            LogUtil.logError(e);
        } finally {
            socketSubscription = null;
        }
    }

    /**
     * Handles the session-update channel on the main thread, and every case goes through a helper
     * that waits for dataLoaded. Types 1 and 6 carry sessions, and 7 carries a friend-change
     * message. Types 2 and 3 expect an Integer payload and type 8 an int array. Type 5 data is
     * passed on as received.
     */
    private void subscribeSessionUpdates () {
        if (sessionSubscription != null) return;

        sessionSubscription = RxBus.getInstance().subscribe("update_session_view_key");
        sessionSubscription.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxBean>() {
                    @Override
                    public void accept(RxBean rxBean) throws Exception {
                        if (rxBean == null || rxBean.data == null) {
                            return;
                        }
                        switch (rxBean.type) {

                            case 1:
                                if(!(rxBean.data instanceof MsgChatBean)) return;
                                MsgSessionBean cur_session = ((MsgChatBean)rxBean.data).sessionBean;
                                if(cur_session==null) return;
                                // The same rebuild as on the socket channel, but this upsert
                                // passes false for incrementMsgCount.
                                if(cur_session.isofficical == 200){ //如果是公众号
                                     cur_session = MsgBeanFactory.getInstance().createSession(cur_session.msgtype, cur_session.msgflag,
                                             cur_session.msgidentity, cur_session.userid, cur_session.objnick, cur_session.receivetime,
                                             cur_session.typeShowContent, cur_session.totalunreadcount, cur_session.content,
                                             cur_session.draftContent);
                                }
                                updateSession(cur_session, false);
                                break;

                           case 2: ////标记会话为已读未读状态
                               int totalcount = (int)rxBean.data;
                                // A total of 0 is ignored, so markSessionRead only ever receives
                                // nonzero totals.
                                if(totalcount !=0){
                                    markSessionRead(totalcount);
                                }
                                break;
                            case 3:
                                // Type 3 carries an int that goes to the adapter's
                                // setSystemUnreadCount.
                                int value = (int)rxBean.data;
                                setSystemUnreadCount(value);
                                break;

                            case 5:  ///更新系统消息为已读状态
                                updateSystemSession(rxBean.data);
                                break;

                            case 6: ///接收会话消息列表的 推送 通知
                                if(!(rxBean.data instanceof MsgSessionBean)) return;
                                cur_session = (MsgSessionBean) rxBean.data;
                                // The pushed session is upserted and then the whole list is
                                // reloaded from the database. The reload resets dataLoaded, so the
                                // events that follow wait for it to finish.
                                updateSession(cur_session, false);
                                // 好友变更: 新朋友的合成行按数据库重新加载
                                loadSessions();
                                break;
                            case 7: ///接收到 对方恢复好友 或者自己删除好友的通知
                                if(!(rxBean.data instanceof MsgSocketProtoBean.S_FriendChange_Msg)) return;
                                MsgSocketProtoBean.S_FriendChange_Msg change_msg = (MsgSocketProtoBean.S_FriendChange_Msg) rxBean.data;
                                updateFriendChange(change_msg);
                                break;

                            case 8:  ///接收免打扰信号，启用或者未启用免打扰
                                int[] disturbs = (int[]) rxBean.data;
                                // Only an int array of exactly three entries is applied. The order
                                // is personal, group, then official (see applyNoDisturb).
                                if(disturbs!=null&&disturbs.length==3) {
                                    applyNoDisturb(disturbs);
                                }
                                break;
                            default:
                                break;
                        }

                    }
                });
    }

    private void unsubscribeSessionUpdates(){
        try {
            if(sessionSubscription!=null){
                RxBus.getInstance().unregister("update_session_view_key", sessionSubscription);
            }
        } catch (Throwable e) {
            LogUtil.logError(e);
        } finally {
            sessionSubscription = null;
        }
    }


    /**
     * Before the first load, the upsert is retried every 1 s on the main thread until dataLoaded
     * is set. After the load it applies at once.
     */
    private void updateSession(final MsgSessionBean session, final boolean incrementMsgCount){

        // The retry replays the same arguments unchanged. Retries are not counted or capped; each
        // one checks dataLoaded again, so an update waits as long as no load has completed.
        if(!dataLoaded){
            Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            updateSession(session, incrementMsgCount);
                        }
                    });
            return;
        }

        if(sessionAdapter!=null) {
            sessionAdapter.upsertSession(session, incrementMsgCount);
            updateEmptyView();
        }

    }


    /**
     * /接收到 对方恢复好友 或者自己删除好友的通知
     * @param change_msg
     */
    private void updateFriendChange(final MsgSocketProtoBean.S_FriendChange_Msg change_msg ){
        // A null message is dropped before any retry is scheduled.
        if(change_msg==null) return;

        if(!dataLoaded){
            Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            updateFriendChange(change_msg);
                        }
                    });
            return;
        }

        if(sessionAdapter!=null) {
            // Removes the row that matches the user id and friend id carried by the message.
            sessionAdapter.removeSession(change_msg.getUserid(), change_msg.getFriuserid());
            updateEmptyView();
        }
    }

    /**
     * 更改当前会话列表的免打扰状态
     * @param disturbs int[] 个命消息 免打扰状态：0未启用， 1启用, 群消息免打扰，公众号消息免打扰，系统消息免打扰
     *
     */
    private void applyNoDisturb(final int[] disturbs){

        // Same wait as updateSession: retried each second until a load has filled the adapter.
        if(!dataLoaded){
            Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            applyNoDisturb(disturbs);
                        }
                    });
            return;
        }

        if(sessionAdapter!=null) {
            // Indexes 0 to 2 exist because the session-update channel forwards only arrays of
            // length three.
            sessionAdapter.setNoDisturb(disturbs[0], disturbs[1], disturbs[2]);
        }

    }

    /**
     * //清理掉当前会话列表的 红点、显示数字 等信息
     * @param total 当然总的未读数
     */
    private void markSessionRead(final int total){

        // Deferred like the other helpers. The total is passed on unchanged, and the caller has
        // already filtered out 0.
        if(!dataLoaded){
            Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            markSessionRead(total);
                        }
                    });
            return;
        }

        if(sessionAdapter!=null) {
            sessionAdapter.markSessionRead(total);
        }
    }

    private void setSystemUnreadCount(final int count){

        // Deferred until dataLoaded, then the count is handed to the adapter as received.
        if(!dataLoaded){
            Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            setSystemUnreadCount(count);
                        }
                    });
            return;
        }

        if(sessionAdapter!=null){
            sessionAdapter.setSystemUnreadCount(count);
        }

    }

    private void updateSystemSession(final Object data){

        // Deferred until dataLoaded. data is forwarded untyped, and its interpretation is left to
        // the adapter's updateSystemSession.
        if(!dataLoaded){
            Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            updateSystemSession(data);
                        }
                    });
            return;
        }

        if(sessionAdapter!=null){
            sessionAdapter.updateSystemSession(data);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both channels are unregistered here, and their fields reset to null, so bus events stop
        // reaching this fragment's consumers.
        unsubscribeSocket();
        unsubscribeSessionUpdates();
    }
}
