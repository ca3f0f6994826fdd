package com.solrano.lxmessage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import app.chat.ChatMsgUtils;
import app.db2.DbManager;
import app.friend2.MsgSessionAdapter;
import app.login2.LoginManager;
import app.message.R;

import com.solrano.common.base.RxBean;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.RxBus;
import com.solrano.common.util.ToastUtil;
import com.solrano.lxmessage.bean.msg.MsgChatBean;
import com.solrano.lxmessage.bean.msg.MsgSessionBean;
import com.solrano.lxmessage.msgctr.MsgReceiver;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/*
* 新朋友(isofficical=200) 消息列表
*
*
* */
public class NewFriendMsgActivity extends MsgBaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    private SwipeRefreshLayout refreshLayout;
    private SwipeMenuRecyclerView recyclerView;
    private MsgSessionAdapter sessionAdapter;
    private Observable<Object> socketSubscription;
    private Observable<Object> sessionSubscription;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, NewFriendMsgActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_friend_msg_layout);
        // onPrepare must run first: initData hands the adapter to recyclerView, which onPrepare
        // looks up.
        onPrepare();
        initData();
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();

        findViewById(R.id.iv_back_head).setOnClickListener(this);

        refreshLayout = findViewById(R.id.swipeLayout);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = findViewById(R.id.recycleview_id);
        //设置布局管理器 初始化RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        recyclerView.setHasFixedSize(true);

        // The click handler below treats menuPosition 0 as the item built with type 1, and
        // menuPosition 1 as the item built with type 2.
        recyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
                // 两个菜单项都加在右侧菜单
                rightMenu.addMenuItem(ChatMsgUtils.buildSwipeMenu(activityContext, 1));
                rightMenu.addMenuItem(ChatMsgUtils.buildSwipeMenu(activityContext, 2));
            }
        });

        recyclerView.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(Closeable closeable, int position, int menuPosition, int direction) {
                closeable.smoothCloseMenu();
                if (sessionAdapter == null) return;
                final MsgSessionBean msgSessionBean = sessionAdapter.getSession(position);
                if (msgSessionBean == null) return;
                // Position 0 clears the session only when it has unread messages; otherwise it
                // does nothing.
                if (menuPosition == 0 && msgSessionBean.unreadcount > 0) {
                    ChatMsgUtils.clearSession(msgSessionBean.objuserid);
                } else if (menuPosition == 1) {
                    // The row leaves the list at once on the UI thread. The database lookup and
                    // the type 5 post on update_session_view_key run on the io scheduler.
                    sessionAdapter.removeSessionAt(position);
                    Observable.just(msgSessionBean).map(new Function<Object, Object>() {
                        @Override
                        public Object apply(Object obj) throws Exception {
                            MsgSessionBean sessionBean = (MsgSessionBean) obj;
                            Object session = DbManager.getInstance().getMsgSessionDao()
                                    .deleteStrangerSession(sessionBean.userid, sessionBean.objuserid);
                            if (session == null) return "";
                            RxBus.getInstance().post("update_session_view_key", new RxBean(5, session));
                            // The unread total is refreshed only if the removed session had unread
                            // messages.
                            if (sessionBean.unreadcount > 0) {
                                MsgReceiver.getInstance().refreshUnreadCount();
                            }
                            return "";
                        }
                    }).subscribeOn(Schedulers.io()).subscribe();
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Both subscribe methods return early when already subscribed, so calling initData again
        // does not register twice.
        subscribeSocketMessages();
        subscribeSessionUpdates();

        // The adapter is created and attached once. Later calls empty it and reload from the
        // database.
        if (sessionAdapter == null) {
            sessionAdapter = new MsgSessionAdapter(activityContext);
            sessionAdapter.setItemClickListener(
                    new MsgSessionAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, MsgSessionBean item) {
                            if (item == null) return;
                            // A session whose other party is the logged-in user opens no chat.
                            if (item.objuserid == LoginManager.getInstance().getUserId()) {
                                ToastUtil.show("不能和自己聊天！");
                            } else {
                                ChatDetailActivity.start(
                                        NewFriendMsgActivity.this.activityContext,
                                        item.objnick,
                                        item.objuserid,
                                        item.objuserface
                                );
                            }
                        }
                    }
            );
            recyclerView.setAdapter(sessionAdapter);
        } else {
            sessionAdapter.clearSessions();
        }
        onLoad();
    }

    @Override
    protected void onLoad(){
        Observable.just("").map(new Function<Object, Object>() {
            @Override
            public Object apply(Object o) throws Exception {
                // Runs on the io scheduler; the resulting list reaches onNext on the main thread.
                int userid = (int) LoginManager.getInstance().getUserId();
                return DbManager.getInstance().getMsgSessionDao()
                        .querySessions(userid, 2);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Observer<Object>() {

            @Override
            public void onSubscribe(Disposable d) {}

            @Override
            public void onNext(Object o) {
                // A null result leaves the list as it is; an empty list clears it.
                if(o == null || sessionAdapter == null) return;
                List<MsgSessionBean> list = (List<MsgSessionBean>) o;
                if(list.isEmpty()){
                    sessionAdapter.clearSessions();
                }else{
                    sessionAdapter.setSessions(list, true);
                }
            }

            // Load errors are dropped, and the list keeps its current rows.
            @Override
            public void onError(Throwable e) {}

            @Override
            public void onComplete() {}
        });
    }


    /**
     * 订阅socket 消息
     */
    private void subscribeSocketMessages() {
        // Guards against a second subscription to the same key.
        if (socketSubscription != null) return;
        socketSubscription = RxBus.getInstance().subscribe("socket_msg_receive_upload_key");
        socketSubscription.observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer() {
                @Override
                public void accept(Object obj) throws Exception {
                    if (sessionAdapter == null || obj == null || !(obj instanceof RxBean)) return;

                    RxBean rxBean = (RxBean) obj;
                    if (rxBean.data == null) return;
                    switch (rxBean.type) {
                        case 1:
                            if(rxBean.data instanceof MsgChatBean){
                                MsgSessionBean sessionBean = ((MsgChatBean) rxBean.data).sessionBean;
                                // Only sessions with isofficical 200 belong in this list; all
                                // others are dropped.
                                if(sessionBean == null || sessionBean.isofficical != 200) return;
                                // Socket messages pass true to upsertSession, while session
                                // updates on the other key pass false.
                                sessionAdapter.upsertSession(sessionBean, true);
                            }
                            break;
                        case 5:
                            if (rxBean.data instanceof MsgSessionBean) {
                                MsgSessionBean sessionBean = (MsgSessionBean) rxBean.data;
                                if(sessionBean.isofficical != 200) return;
                                sessionAdapter.upsertSession(sessionBean, true);
                            }
                            break;
                    }
                }
            });
    }


    /**
     * 取消订阅socket 消息
     */
    private void unsubscribeSocketMessages() {
        try {
            if (socketSubscription != null) {
                RxBus.getInstance().
                        unregister("socket_msg_receive_upload_key", socketSubscription);
            }
        } catch (Throwable t) {
            LogUtil.logError(t);
        } finally {
            // Reset even when unregister throws, so a later subscribeSocketMessages can register
            // again.
            socketSubscription = null;
        }
    }

    /**
     * 订阅会话更新
     */
    private void subscribeSessionUpdates() {
        if (sessionSubscription != null) return;
        sessionSubscription = RxBus.getInstance().subscribe("update_session_view_key");
        sessionSubscription.observeOn(AndroidSchedulers.mainThread())
               .subscribe(new Consumer() {
                    @Override
                    public void accept(Object obj) throws Exception {
                        if (sessionAdapter == null || obj == null || !(obj instanceof RxBean)) return;
                        RxBean rxBean = (RxBean) obj;
                        if (rxBean.data == null) return;
                        switch (rxBean.type) {
                            case 1:
                                if(rxBean.data instanceof MsgChatBean){
                                    MsgSessionBean sessionBean = ((MsgChatBean) rxBean.data).sessionBean;
                                    if(sessionBean == null || sessionBean.isofficical != 200) return;
                                    sessionAdapter.upsertSession(sessionBean, false);
                                }
                                break;
                            case 2:
                                // data must be an Integer here, or the cast throws. Id 0 is
                                // ignored.
                                int objuserid = (int) rxBean.data;
                                if (objuserid == 0) return;
                                sessionAdapter.markSessionRead(objuserid);
                                break;
                            case 4:
                                sessionAdapter.markAllRead();
                                break;
                            case 6:
                                if (rxBean.data instanceof MsgSessionBean) {
                                    MsgSessionBean sessionBean = (MsgSessionBean) rxBean.data;
                                    // Removal is not filtered by isofficical. The adapter is asked
                                    // to drop any session with a matching userid and objuserid
                                    // pair.
                                    sessionAdapter.removeSession(sessionBean.userid, sessionBean.objuserid);
                                }
                                break;
                            case 8:
                                int[] datas = (int[]) rxBean.data;
                                // Exactly three ints are required, and they are passed to
                                // setNoDisturb in order.
                                if (datas == null || datas.length != 3) return;
                                sessionAdapter.setNoDisturb(datas[0], datas[1], datas[2]);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }


    /**
     * 取消订阅会话更新
     */
    private void unsubscribeSessionUpdates() {
        try {
            if (sessionSubscription != null) {
                RxBus.getInstance().
                        unregister("update_session_view_key", sessionSubscription);
            }
        } catch (Throwable t) {
            LogUtil.logError(t);
        } finally {
            sessionSubscription = null;
        }
    }

    /**
     * 按钮点击监听
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back_head){
            finish();
        }
    }

    /**
     * 下拉刷新监听
     */
    @Override
    public void onRefresh() {
        // The spinner stops right away, not when onLoad finishes.
        if(refreshLayout != null){
            refreshLayout.setRefreshing(false);
        }
        onLoad();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both buses are released after super.onDestroy. Each helper clears its field even if
        // unregister fails.
        unsubscribeSocketMessages();
        unsubscribeSessionUpdates();
    }

    @Override
    protected boolean needsBus() {
        return false;
    }

    @Override
    protected boolean needsNetwork() {
        return false;
    }
}
