/*
 * Keeps one socket session to a messaging backend and runs its two-step login: connect to a
 * default login server and send credentials, receive a list of chat servers with a code, then
 * connect to a randomly drawn chat server and log in with user id and code. Callbacks arrive as
 * MsgPbBean values through addReceiveMsg, and a worker thread feeds them one at a time to
 * dealServerBackCmd, which advances the state kept in status and connectTarget. Failures and
 * disconnects go through checkNeedReconnect, which schedules a ReconnectTask on an Rx timer.
 * Outgoing items queue through addSendMsg to a second worker, and RxBus subscriptions react to
 * login, network and upload events.
 */
package com.solrano.lxmessage.msgctr;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.AbstractMessageLite;
import com.solrano.common.base.BaseApplication;
import com.solrano.common.base.RxBean;
import com.solrano.common.socketupload.UpResultBean;
import com.solrano.common.util.DeviceUtils;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.ProtoUtil;
import com.solrano.common.util.RxBus;
import com.solrano.lxmessage.bean.msg.MsgConverBean;
import com.solrano.lxmessage.bean.proto.MsgPbBean;
import com.solrano.lxmessage.bean.proto.MsgSocketProtoBean;

import app.chat.ChatMsgUtils;

import app.login2.LoginManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;



import io.reactivex.Observable;

import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

/**
 * Socket连接管理类(单例)
 */
public class SocketConnectManager {

    private final String logTag = this.getClass().getName() + "-";
    //保证链接的控制权,唯一性
    private final Object lock = new Object();
    //连接的目标服务器类型,也代表着当前在哪个流程(连接默认服务器就是登录流程)
    private int connectTarget = 0;

    /**
     * Private, so instances come only from getInstance(). init() runs here, so the first
     * getInstance() call already subscribes to events and may start a connection attempt.
     */
    private SocketConnectManager() {
        init();

    }
    /**
     * Also the longest time each worker thread waits on an empty queue before it exits: 20*1000 ms
     * = 20 s.
     */
    private final long connectTimeout = (20*1000);//连接超时时间
    private final long readTimeout = (20*1000);//读取超时时间
    /**
     * Login server used for the first step and whenever no valid chat server list is held;
     * chooseChatServer also starts from these values before it picks a list entry.
     */
    private final String defaultDomain = "h5s.example";
    private final int defaultPort = 8503;
    //当前服务器状态
    private int status = 0;
    /**
     * Values of status as the code sets them: 0 idle after a close or disconnect, 1 while a
     * reconnect is pending, 2 while connecting to the login server, 3 while connecting to a chat
     * server, 4 and 5 while awaiting the login reply of the login or chat server, 6 online. The
     * values 1 and 2 are also stored in connectTarget to mean login server and chat server.
     */
    private final int stateIdle = 0;//空闲
    private final int stateLoginConnect = 1; //待重连(作为连接目标时:登录服务器)
    private final int stateChatConnect = 2; //正在链接登录服务器(作为连接目标时:聊天服务器)
    private final int stateNetError = 3; //正在链接聊天服务器
    private final int stateLoginWait = 4; //登录服务器等待中
    private final int stateChatWait = 5; //聊天服务器等待中
    private final int stateOnline = 6; //聊天服务器在线中,相关消息能够接收和发送了

    /**
     * Each subscription field is null when not registered, and the register methods return early
     * when it is non-null, so repeated init() calls do not subscribe twice.
     */
    private Observable<RxBean> networkObservable;
    private Observable<RxBean> userInfoObservable;
    private Observable<RxBean> uploadCallbackObservable;// 上传状态的回调
    /**
     * Time of the last upload callback that passed the filter in registerUploadCallback; 0 means
     * none yet, which turns the 500 ms check off.
     */
    private long lastUploadCallbackTime; //上传回调的最近时间
    /**
     * Application context for the network checks in init and checkConnectPrecondition; it is null
     * when BaseApplication has no context.
     */
    private Context context;

    /**
     * Timer callback scheduled by checkNeedReconnect. The Disposable of the timer is not kept, so
     * the cancelled flag is how a newer schedule silences an older timer that still fires.
     */
    public class ReconnectTask<Long> implements Consumer {
        public boolean cancelled = false;

        @Override
        public void accept(Object o) throws Exception {
            if (cancelled) {
                return;
            }

            // Reuses the chat server list when the last attempt targeted a chat server and the
            // list still passes isLoginServerListValid; otherwise it starts over at the default
            // login server, which also clears the list.
            if (connectTarget == stateChatConnect
                    && isLoginServerListValid(loginServerList)) {
                chooseChatServer();
            } else {
                connectDefaultServer();
            }

            // Clears the field only if no newer task has replaced this one, so an older task
            // finishing late cannot drop a later schedule.
            synchronized (lock) {
                if (reconnectTask == this) {
                    reconnectTask = null;
                }
            }
        }
    }

    //重连服务器的任务
    private ReconnectTask reconnectTask = null;

    //接收消息缓存队列：服务器发送过来的,线性按顺序处理消息
    private final ConcurrentLinkedQueue<MsgPbBean> receiveQueue = new ConcurrentLinkedQueue<>();
    /**
     * Worker threads are created on demand and set back to null when they exit; both are started
     * and cleared under the lock of their own queue.
     */
    private ReceiveMessageThread receiveThread;

    //消息转换队列
    private final ConcurrentLinkedQueue<MsgConverBean> sendQueue = new ConcurrentLinkedQueue<>();
    private SendMessageThread sendThread;

    //登录相关信息
    private MsgSocketProtoBean.S_Login_ServerBean_Msg currentLoginServer; // 当前登录中的服务器,如果登录失败则移除该登陆信息
    private MsgSocketProtoBean.S_Login_ServerList_Msg loginServerList; //登陆服务器列表
    private int cachedUserId = 0; //缓存的用户id
    /**
     * Last known network state from network_status events, seeded in init();
     * checkConnectPrecondition refuses to connect while it is false.
     */
    private boolean networkAvailable = false;

    /**
     * Incremented by connectTo before each connect call, and reset to 0 only when the chat server
     * login succeeds or when checkNeedReconnect drops a server.
     */
    private int reconnectCount = 0;//连续尝试连接服务器的次数,当达到上限，则重置该服务器信息(废弃当前服务器)

    //> > > > > > > > > > 统一自定义配置 < < < < < < < < < <
    private final long duplicateIntervalMillis = 500;//重复上传回调之间的有效间隔(防止频繁调用上传结束回调)

    /**
     * Double-checked lazy singleton; volatile makes the constructed instance visible to threads
     * that skip the synchronized block. destroy() sets it back to null, so the next call builds
     * and initialises a fresh manager.
     */
    private static volatile SocketConnectManager instance = null;
    //全局唯一的socket
    private static volatile JniSocket socket = null;

    public static SocketConnectManager getInstance() {
        if (instance == null) {
            synchronized (SocketConnectManager.class) {
                if (instance == null) {
                    instance = new SocketConnectManager();
                }
            }
        }
        return instance;
    }

    /**
     * The message is queued first. Then, under the queue lock, a worker is started if none runs,
     * or the waiting one is woken. The worker's exit takes the same lock, so a message added while
     * it shuts down makes it start a successor.
     */
    public void addReceiveMsg(MsgPbBean msg) {
        try {
            receiveQueue.add(msg);
            synchronized (receiveQueue) {
                if (receiveThread == null) {
                    receiveThread = new ReceiveMessageThread();
                    receiveThread.start();
                } else {
                    notifyReceiveThread();
                }
            }
        } catch (Throwable t) {
            LogUtil.log(t);
        }
    }

    /**
     * Same start-or-wake logic as addReceiveMsg, applied to the send queue.
     */
    public void addSendMsg(MsgConverBean msg) {
        try {
            sendQueue.add(msg);
            synchronized (sendQueue) {
                if (sendThread == null) {
                    sendThread = new SendMessageThread();
                    sendThread.start();
                } else {
                    notifySendThread();
                }
            }
        } catch (Throwable t) {
            LogUtil.log(t);
        }
    }

    /**
     * Drains receiveQueue in order on one thread. After a message is handled and the queue is
     * empty, the thread waits up to connectTimeout; a notify from addReceiveMsg ends the wait
     * early. If the queue is still empty after the wait, the loop ends and the thread exits.
     */
    private class ReceiveMessageThread extends Thread {

        @Override
        public void run() {
            super.run();
            while (!receiveQueue.isEmpty()) {
                MsgPbBean mpb = receiveQueue.poll();
                // Null or non-effective messages are skipped without the empty-queue wait, so if
                // the last queued message is skipped the thread exits at once.
                if (mpb == null || !mpb.isEffect()) {
                    continue;
                }
                //处理服务器返回的指令
                dealServerBackCmd(mpb);
                if (receiveQueue.isEmpty()) {
                    //队列为空时等待新消息
                    synchronized (this) {
                        try {
                            wait(connectTimeout);
                        } catch (InterruptedException e) {
                            LogUtil.log(e);
                        }
                    }
                }
            }
            // Rechecks under the lock that addReceiveMsg uses. If a message arrived after the
            // loop's last isEmpty check, no waiting thread received its notify, so a new worker is
            // started for it.
            synchronized (receiveQueue) {
                receiveThread = null;
                if (!receiveQueue.isEmpty()) {
                    receiveThread = new ReceiveMessageThread();
                    receiveThread.start();
                }
            }
            LogUtil.logAll(logTag, "ReceiveMsgThread-run-终止会话消息处理线程");
        }
    }

    /**
     * Same drain, wait and exit pattern as ReceiveMessageThread, for outgoing items: each is
     * handed to ChatMsgManager.dealSendMsg in queue order. dealChatServerReply wakes this worker
     * when the chat login succeeds.
     */
    private class SendMessageThread extends Thread {

        @Override
        public void run() {
            super.run();
            while (!sendQueue.isEmpty()) {
                MsgConverBean mcb = sendQueue.poll();
                if (mcb == null) {
                    continue;
                }
                ChatMsgManager.getInstance().dealSendMsg(mcb);

                //判断缓存队列
                if (sendQueue.isEmpty()) {
                    //队列为空时等待新消息
                    synchronized (this) {
                        try {
                            wait(connectTimeout);
                        } catch (InterruptedException e) {
                            LogUtil.log(e);
                        }
                    }
                }
            }
            synchronized (sendQueue) {
                sendThread = null;
                if (!sendQueue.isEmpty()) {
                    sendThread = new SendMessageThread();
                    sendThread.start();
                }
            }
            LogUtil.logAll(logTag, "SendMsgThread-run-终止会话消息处理线程");
        }
    }

    /**
     * notify needs the monitor, so this synchronizes on the thread object that the worker waits
     * on. A null thread means none is running and there is nothing to wake. Throwables are only
     * logged.
     */
    private void notifyReceiveThread() {
        ReceiveMessageThread thread = receiveThread;
        if (thread == null) {
            return;
        }
        synchronized (thread) {
            try {
                receiveThread.notify();
            } catch (Throwable t) {
                LogUtil.log(t);
            }
        }
    }

    private void notifySendThread() {
        SendMessageThread thread = sendThread;
        if (thread == null) {
            return;
        }
        synchronized (thread) {
            try {
                sendThread.notify();
            } catch (Throwable t) {
                LogUtil.log(t);
            }
        }
    }


    /**
     * Creates the shared JniSocket lazily and calls Init() whenever isInitOk() is false, so after
     * onLoginOut() drops the socket the next send or connect builds a new one.
     */
    private JniSocket getSocket() {
        if (socket == null) {
            socket = new JniSocket();
        }
        if (!socket.isInitOk()) {
            socket.Init();
        }
        return socket;
    }

    private void setStatus(int status) {
        this.status = status;
    }

    private int getStatus() {
        return status;
    }

    /**
     * 启动连接【服务器】(已在线则忽略)
     */
    public void startServer() {
        // Returns while online. Otherwise it always goes through the default login server, which
        // discards any chat server list held.
        if (isLoggedIn()) {
            return;
        }
        LogUtil.logAll(logTag, "startServer()");
        connectDefaultServer();
    }


    /**
     * 检测是否需要重连,需要时通过定时任务重连
     *
     * @param checkNow true:立马检测,不做延时
     */
    public void checkNeedReconnect(boolean checkNow) {
        // A non-immediate check proceeds only from idle, so checkNeedReconnect(false) returns
        // without scheduling while a reconnect is pending or a connect or login is under way.
        // Example: a disconnect sets status 0 and passes; a call made while status is 4 returns
        // here.
        final int checkSt = getStatus();
        if (checkSt == stateOnline) {
            LogUtil.logAll(logTag, "退出检测重连-因为,已经链接成功");
            return;
        } else if (checkNow || (checkSt == stateIdle)) {
            //立即检测或当前空闲时继续
        } else {
            LogUtil.logAll(logTag, "退出检测重连-checkNow:", checkNow, "-st:", checkSt);
            return;
        }
        //准备检测前的总链
        final boolean isNetAndLoginOk = checkConnectPrecondition();
        if (isNetAndLoginOk) {
            //先将状态置为待重连[临时状态,注意不能重置连接数]
            setStatus(stateLoginConnect);
        } else {
            LogUtil.logAll(logTag, "退出检测重连-isNetAndLoginOk:", isNetAndLoginOk);
            return;
        }
        //连续重连超过4次,废弃当前服务器
        final long delay;
        // More than four connects since the last reset drop the current chat server from the list
        // and restart the count. Example: count 5 becomes 0 and the delay below is 1000 ms; count
        // 4 is kept and, unless checkNow is set, waits 8000 ms; counts 0 to 3 wait 1000 ms.
        if (reconnectCount > 4) {
            reconnectCount = 0;
            removeCurrentLoginServer();
        }
        //获取重连延时
        if (checkNow) {
            //立马检测
            delay = 0;
        } else if (reconnectCount < 4) {
            //延时1s
            delay = 1000;
        } else {
            //(否则延后8s检测)
            delay = 8000;
        }
        LogUtil.logAll(logTag, "checkNeedReconnect()-" +
                "当前链接无效,准备马上重连..." +
                "-Continue_Connect_Times:", reconnectCount ,
                "-checkNow:", checkNow, "-status:", checkSt,
                "-delay:", delay);
        //重置管理定时任务(需要停止旧的)
        synchronized (lock) {
            // Only one timer task is live at a time: the old one is marked cancelled rather than
            // unsubscribed, so its accept() returns at once if its timer still fires.
            if (reconnectTask != null) {
                reconnectTask.cancelled = true;
            }
            reconnectTask = new ReconnectTask();
            // The timer emits once on the io scheduler after delay ms, so ReconnectTask.accept and
            // the connect it starts run off the calling thread.
            Observable.timer(delay, TimeUnit.MILLISECONDS, Schedulers.io()).subscribe(reconnectTask);
        }
    }

    /**
     * 废弃无效的登录信息
     *
     * @return true:移除成功
     */
    public boolean removeCurrentLoginServer() {
        // Returns false when there is nothing to remove: no list, an empty list or no chosen
        // server.
        if (loginServerList == null
                || loginServerList.getLoginServerListList() == null
                || loginServerList.getLoginServerListList().size() <= 0
                || currentLoginServer == null) {
            return false;
        }
        //正式移除
        List<MsgSocketProtoBean.S_Login_ServerBean_Msg> list = loginServerList.getLoginServerListList();
        int targeti = -1;
        MsgSocketProtoBean.S_Login_ServerBean_Msg world = currentLoginServer;
        // Matches by port and domain, not identity, and removes only the first match. Protobuf
        // message lists cannot be changed in place, so a new list message is built through
        // toBuilder().
        for (int i = 0; i < list.size(); i++) {
            MsgSocketProtoBean.S_Login_ServerBean_Msg cb = list.get(i);
            //匹配对应的服务器端口号和域名
            if (cb.getPort() == world.getPort()
                    && world.getDomain().equals(cb.getDomain())) {
                targeti = i;
                break;
            }
        }
        if (targeti >= 0) {
            try {
                MsgSocketProtoBean.S_Login_ServerList_Msg.Builder builder = loginServerList.toBuilder();
                //移除失效的服务器
                loginServerList = builder.removeLoginServerList(targeti).build();
                return true;
            } catch (Throwable t) {
                LogUtil.logAll(logTag, t);
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 处理服务器的所有返回指令(来自JniSocket)
     *
     * @param bean 服务器返回的指令
     */
    public void dealServerBackCmd(MsgPbBean bean) {
        LogUtil.logAll(logTag, "dealAllServerBackCmd()-Socket工具返回指令:" + bean);
        // nErr selects the case. 1 triggers dispatchLogin. 3 carries a packet chosen by mainCMD
        // and subCMD. -1 to -4 go idle and schedule a retry. Any other value is ignored.
        switch (bean.getnErr()) {
            case 1:
                //登录回调
                dispatchLogin();
                break;
            case 3:
                // Packets with main command 11 or 21 are consumed here, and those with a subCMD
                // other than 1 are neither handled nor dispatched. All other main commands go to
                // MsgReceiver only while status is online, so packets that arrive during login are
                // dropped.
                if (bean.getMainCMD() == 11) {
                    //登录服务器发送回复
                    if (bean.getSubCMD() == 1) {
                        //存储【登录服务器】当前列表信息(如果校验不出问题则链接聊天服务器)
                        dealLoginServerReply(bean.getBuffer());
                    }
                } else if (bean.getMainCMD() == 21) {
                    //聊天服务器返回
                    if (bean.getSubCMD() == 1) {
                        dealChatServerReply(bean.getBuffer());
                    }
                } else {
                    //分发数据到各个模块(如果当前用户未登录则不会分发)
                    if (isLoggedIn()) {
                        MsgReceiver.getInstance().dispatch(bean);
                    }
                }
                break;
            case -4:
            case -3:
            case -2:
            case -1:
                LogUtil.logAll(logTag, "接收到服务器断开链接指令");
                // Status goes idle before the check so checkNeedReconnect(false) passes its idle
                // test and schedules a retry.
                setStatus(stateIdle);
                // Posts 0, the value of stateIdle. Other posts on this key use 1 for online, 2 for
                // connecting and 3 for no network.
                RxBus.getInstance().post("socket_curr_status_key", new RxBean(stateIdle));
                checkNeedReconnect(false);
                break;
            default:
                break;
        }
    }

    /**
     * 判断当前【登录服务器】列表是否有效
     *
     * @param logininfo 登录服务器列表
     * @return true:有效
     */
    private boolean isLoginServerListValid(MsgSocketProtoBean.S_Login_ServerList_Msg logininfo) {
        // A list is valid only with a non-empty code and at least one server entry. The entries
        // themselves are not checked here; chooseChatServer filters them.
        if (logininfo == null) {
            return false;
        }
        if (TextUtils.isEmpty(logininfo.getCode())) {
            return false;
        }
        if (logininfo.getLoginServerListList() == null
                || logininfo.getLoginServerListList().size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Runs on the nErr 1 callback. Status moves to the matching wait state before the precondition
     * check, so it stays 4 or 5 even when the check fails and nothing is sent. Any target other
     * than the login server, including the initial 0, takes the chat login path.
     */
    private void dispatchLogin() {
        boolean isLoginLogin = false;
        if (connectTarget == stateLoginConnect) {
            //【登录服务器】登陆中
            setStatus(stateLoginWait);
            isLoginLogin = true;
        } else if (connectTarget == stateChatConnect) {
            //【聊天服务器】链接服务器
            setStatus(stateChatWait);
        }
        // 登录前准备
        if (!checkConnectPrecondition()) {
            return;
        }
        //登录
        if (isLoginLogin) {
            sendLoginMsg();
        } else {
            loginChatServer();
        }
    }

    /**
     * 发送登录包给【登录服务器】
     */
    private boolean sendLoginMsg() {
        String userEncrypstring = LoginManager.getInstance().getUserEncryptString();
        String userencryptkey = LoginManager.getInstance().getEncryptKey();
        // If either credential string from LoginManager is empty, the socket is closed and status
        // goes idle, and no reconnect is scheduled.
        if (TextUtils.isEmpty(userEncrypstring) || TextUtils.isEmpty(userencryptkey)) {
            LogUtil.logAll(logTag, "sendLoginMsg()-" +
                    "登录-登录服务器-发送指令失败" +
                    "(登录的两个串为空,代表当前没登录或者登录无效,终止服务器链接)");
            stopCurrentServer();
            return false;
        }

        MsgSocketProtoBean.C_Login_Server_Msg msg = MsgSocketProtoBean.C_Login_Server_Msg.newBuilder()
                .setUserencrypstring(userEncrypstring)
                .setUserencryptkey(userencryptkey)
                .build();
        // Main command 11 is also the one dealServerBackCmd checks for login server replies;
        // loginChatServer sends the same sub-command 1001 under main command 21.
        boolean isDealOk = sendMsgToServer(11, 1001, msg);
        if (isDealOk) {
            LogUtil.logAll(logTag, "sendLoginMsg()-登录-登录服务器-发送指令成功!");
        } else {
            LogUtil.logAll(logTag, "sendLoginMsg()-" +
                    "登录-登录服务器-发送指令失败" +
                    "(准备马上重连登录服务器)");
            checkNeedReconnect(false);
        }
        return isDealOk;
    }

    /**
     * 发送登录指令给【聊天服务器】
     */
    private boolean loginChatServer() {
        // The chat login needs a non-zero user id and the code from the login server reply. A
        // missing id, list or code, or a failed send, all fall through to the failure log and
        // checkNeedReconnect(false).
        int uid = getUserId();
        if (uid != 0 && loginServerList != null) {
            final String code = loginServerList.getCode();
            if (!TextUtils.isEmpty(code)) {
                MsgSocketProtoBean.C_Login_ChatServer_Msg msg = MsgSocketProtoBean.C_Login_ChatServer_Msg.newBuilder()
                        .setUserid(uid)
                        .setCode(loginServerList.getCode())
                        .build();

                boolean isDealOk = sendMsgToServer(21, 1001, msg);
                if (isDealOk) {
                    LogUtil.logAll(logTag, "loginChatServer()-登录-登录聊天服务器-发送指令成功!");
                    return true;
                }
            }
        }
        LogUtil.logAll(logTag, "loginChatServer()-" +
                "登录-登录聊天服务器-发送指令失败(准备马上重连登录服务器)");
        checkNeedReconnect(false);
        return false;
    }

    /**
     * 处理【登录服务器】消息回复
     *
     * @param buffer 登录服务器返回的数据
     */
    private boolean dealLoginServerReply(byte[] buffer) {
        //①重置登录相关信息
        loginServerList = null;
        StringBuffer logSb = new StringBuffer("dealLoginServer()-登录-登录服务器返回");
        // The list was cleared before parsing, so an empty buffer, a parse error or a reply that
        // fails isLoginServerListValid leaves it null. chooseChatServer then fails, and because
        // ReconnectTask sees no valid list the retry goes to the default server.
        if (buffer != null && buffer.length > 0) {
            MsgSocketProtoBean.S_Login_ServerList_Msg lsb = null;
            MsgSocketProtoBean.S_Result_Msg rb = null;
            try {
                lsb = MsgSocketProtoBean.S_Login_ServerList_Msg.parseFrom(buffer);
                if (isLoginServerListValid(lsb)) {
                    loginServerList = lsb;
                }
                // The result bean is read only for logging; acceptance depends on the list check
                // above, not on its success flag.
                rb = lsb == null ? null : lsb.getResultbean();
                logSb.append("-rb:").append(ChatMsgUtils.describeSendResult(rb));
            } catch (Throwable t) {
                logSb.append("-Throwable:").append(t.getMessage());
            }
        }

        LogUtil.logAll(logTag, logSb.toString());
        //【登录服务器】回复之后，链接【聊天服务器】
        if (chooseChatServer()) {
            return true;
        } else {
            //连接聊天服务器失败,准备重新链接【登录服务器】
            checkNeedReconnect(false);
            return false;
        }
    }

    /**
     * 处理【聊天服务器】回复
     *
     * @param buffer 聊天服务器返回的数据
     */
    private boolean dealChatServerReply(byte[] buffer) {
        StringBuffer logSb = new StringBuffer("dealChatServer()-登录-聊天服务器返回");
        //成功判断
        boolean isLoginSucess = false;
        int errorcode = 0;

        // Success needs a parsed reply whose result has issuccess == 1. An empty buffer or a parse
        // error leaves isLoginSucess false and errorcode 0.
        if (buffer != null && buffer.length > 0) {
            MsgSocketProtoBean.S_Result_Msg rb;
            try {
                MsgSocketProtoBean.S_Login_ChatServer_Msg clsm = MsgSocketProtoBean.S_Login_ChatServer_Msg.parseFrom(buffer);
                rb = clsm.getResultbean();
                logSb.append("-rb:").append(ChatMsgUtils.describeSendResult(rb));
                isLoginSucess = rb != null && rb.getIssuccess() == 1;
                errorcode = rb == null ? 0 : rb.getErrorcode();
            } catch (Throwable t) {
                logSb.append("-Throwable:").append(t.getMessage());
            }
        }
        LogUtil.logAll(logTag, logSb.toString());
        // On success the connect counter restarts, the stored message ids in MsgReceiver are
        // cleared and the send worker is woken so that queued items go out.
        if (isLoginSucess) {
            LogUtil.logAll(logTag, "dealChatServer()-登录-聊天服务器-返回-成功！");
            setStatus(stateOnline);
            setReconnectCount(0);
            RxBus.getInstance().post("socket_curr_status_key", new RxBean(1));
            // 清除消息回调id
            MsgReceiver.getInstance().clearLastMsgIds();
            //开启消息发送线程
            notifySendThread();
            return true;
        } else {
            // Only error code 2 drops the list and schedules a retry, which then goes to the
            // default login server. Other codes leave status at 5 and schedule nothing here.
            if (errorcode == 2) {
                // 错误码2:置空登录服务器列表,重新登陆
                loginServerList = null;
                checkNeedReconnect(false);
                LogUtil.logAll(logTag, "dealChatServer()-" +
                        "登录-聊天服务器-返回-失败" +
                        "(重连聊天服务器)-(置空chatLoginServer)");
            }
            return false;
        }
    }

    /**
     * 高可用--(自动选择【聊天服务器】)
     * 根据当前的【登录服务器】列表来选择【聊天服务器】
     */
    private boolean chooseChatServer() {
        if (loginServerList == null) {
            LogUtil.logAll(logTag, "chooseSomeChatServer()-登录-链接聊天服务器-返回-失败(chatLoginServer==null)");
            return false;
        }

        List<MsgSocketProtoBean.S_Login_ServerBean_Msg> list = loginServerList.getLoginServerListList();
        if (list == null || list.isEmpty()) {
            loginServerList = null;
            LogUtil.logAll(logTag, "chooseSomeChatServer()-登录-链接聊天服务器-返回-失败(聊天服务器列表为空)-(置空chatLoginServer)");
            return false;
        }

        String domain = defaultDomain;
        int port = defaultPort;
        //随机选择开始一个-->为数据的均衡传送的方案之一
        boolean isOK = false;//是否找到合适的链接要求
        MsgSocketProtoBean.S_Login_ServerBean_Msg currentServer = null;
        // Makes list.size() independent random draws, so entries can repeat and a valid one can be
        // missed. Example: with two entries where only one has a domain and a port, both draws
        // land on the other with probability 1/4. An entry qualifies only with a non-empty domain
        // and a non-zero port.
        for (int i = 0; i < list.size(); i++) {
            //拿出其中一个链接服务器数据
            currentServer = list.get(new Random().nextInt(list.size()));
            if (currentServer != null && !TextUtils.isEmpty(currentServer.getDomain()) && currentServer.getPort() != 0) {
                isOK = true;
                break;
            }
        }
        // currentLoginServer is recorded before connecting so that removeCurrentLoginServer can
        // later drop this entry; connectTo then marks the target as chat server.
        if (isOK) {
            domain = currentServer.getDomain();
            port = currentServer.getPort();
            //修改为链接【聊天服务器】
            currentLoginServer = currentServer;
            return connectTo(domain, port, stateChatConnect);
        } else {
            LogUtil.logAll(logTag, "chooseSomeChatServer()-" +
                    "登录-链接聊天服务器-返回-失败" +
                    "(聊天服务器列表不为空,但其中的全部数据无效)" +
                    "-(置空chatLoginServer)");
            // When no qualifying entry was drawn, the list is kept, and a retry is scheduled only
            // if the status gate in checkNeedReconnect allows it.
            checkNeedReconnect(false);
            return false;
        }
    }

    /**
     * 根据主子命令发送消息给服务端
     *
     * @param mainId 主命令
     * @param subId  子命令
     * @param msg    消息内容,可为空
     */
    public boolean sendMsgToServer(int mainId, int subId, AbstractMessageLite msg) {
        // A null message is sent as an empty payload, so packets with only a command need no
        // message.
        byte[] b2 = (msg == null ? new byte[0] : msg.toByteArray());
        if (b2 == null) {
            b2 = new byte[0];
        }
        // The boolean is only the socket's send result; replies arrive separately as MsgPbBean
        // callbacks handled by dealServerBackCmd.
        boolean ok = getSocket().SendData(mainId, subId, b2);
        // 登录指令中含有登录凭证,不输出到日志
        Object pbLog = (msg instanceof MsgSocketProtoBean.C_Login_Server_Msg
                || msg instanceof MsgSocketProtoBean.C_Login_ChatServer_Msg)
                ? "[hidden]" : ProtoUtil.toSingleLine(msg);
        LogUtil.logAll(logTag, "sendMsgToServer()-发送消息success:", ok, "-mainCMD:", mainId, "-subCMD:", subId, "-消息pb:", pbLog);
        return ok;
    }


    /**
     * 核心:连接某个服务器
     *
     * @param domain  服务器域名
     * @param port    服务器端口
     * @param conType 连接目标(登录服务器/聊天服务器)
     */
    private boolean connectTo(String domain, int port, int conType) {
        // connectTarget is set before any check, so the later nErr 1 callback and ReconnectTask
        // know which server was being reached even if the precondition fails. Status becomes 2 for
        // the login server and 3 for a chat server.
        connectTarget = conType;
        boolean isLoginServer = false;
        if (conType == stateLoginConnect) {
            setStatus(stateChatConnect);
            isLoginServer = true;
        } else if (conType == stateChatConnect) {
            setStatus(stateNetError);
        }
        // 开始连接服务器前的准备
        if (!checkConnectPrecondition()) {
            return false;
        }

        // Counted before Connect, so each attempt, failed or not, moves checkNeedReconnect toward
        // its drop-server threshold; a failed precondition does not count.
        setReconnectCount(reconnectCount + 1);

        // The login packet is not sent here; it goes out later from dispatchLogin when the nErr 1
        // callback arrives.
        boolean connectOk = getSocket().Connect(app.net.ServerSetting.host(domain), port);
        RxBus.getInstance().post("socket_curr_status_key", new RxBean(2));
        LogUtil.logAll(logTag, "connectSomeServer()-开始链接服务器-ip:", domain, "-port:", port, "-connectOk:", connectOk, "-isLoginServer:", isLoginServer);
        return connectOk;
    }

    //切断当前的连接
    private void stopCurrentServer() {
        // With no socket yet, nothing is closed and status is left unchanged. A close schedules no
        // reconnect: the next attempt comes from network recovery or a new login event.
        if (socket == null) {
            return;
        }
        boolean booleanclose = socket.Close();

        setStatus(stateIdle);
        LogUtil.logAll(logTag, "stopCurrentServer()-终止当前服务器链接-ok:", booleanclose);
        RxBus.getInstance().post("socket_curr_status_key", new RxBean(0));
    }

    private void setReconnectCount(int count) {
        reconnectCount = count;
    }

    /**
     * 链接服务器前的环境检测
     * 检测链接的必要条件(网络,登录)
     */
    private boolean checkConnectPrecondition() {
        // The cached flag is checked first and then the live device state, so a missed
        // network_status event cannot let a connect start without a network. The user must also be
        // logged in through LoginManager.
        if (!networkAvailable) {
            LogUtil.logAll(logTag, "connectServer()-失败-网络异常-1");
            return false;
        }
        if (!DeviceUtils.isNetworkAvailable(context)) {
            LogUtil.logAll(logTag, "connectServer()-失败-网络异常-2");
            return false;
        }
        if (!LoginManager.getInstance().isLoggedIn()) {
            LogUtil.logAll(logTag, "connectServer()-失败-没有进行acme登录");
            return false;
        }
        return true;
    }

    /**
     * 链接默认服务器(注意点很多)
     */
    private boolean connectDefaultServer() {
        // Dropping the list makes the next login reply, read in dealLoginServerReply, the only
        // source of chat servers.
        loginServerList = null;
        return connectTo(defaultDomain, defaultPort, stateLoginConnect);
    }

    public boolean isLoggedIn() {
        return getStatus() == stateOnline;
    }

    /**
     * Only a non-zero id is cached, so LoginManager is asked again until it returns one. The long
     * id is narrowed to int. onLoginOut resets the cache.
     */
    public int getUserId() {
        if (cachedUserId == 0) {
            cachedUserId = (int) LoginManager.getInstance().getUserId();
        }
        return cachedUserId;
    }

    /**
     * Runs from the constructor and again on each user info event of type 1. It re-reads the
     * network state, clears the cached id, registers the observers that are not yet registered and
     * calls startServer, which returns while online.
     */
    private void init() {
        cachedUserId = 0;
        context = BaseApplication.getAppContext() == null ? null : BaseApplication.getAppContext().getApplicationContext();

        networkAvailable = DeviceUtils.isNetworkAvailable(context);
        if (!networkAvailable) {
            //发送无网络状态
            RxBus.getInstance().post("socket_curr_status_key", new RxBean(3));
        }
        //注册观察者监听登录
        registerUserInfoObserver();
        registerNetworkObserver();
        startServer();
    }

    private void registerUserInfoObserver() {
        if (userInfoObservable != null) {
            return;
        }
        userInfoObservable = RxBus.getInstance().subscribe("user_info_data_key");
        userInfoObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxBean>() {
                    @Override
                    public void accept(RxBean rxBean) throws Exception {
                        // Runs on the Android main thread. Type 1 re-runs init(), which also
                        // re-registers the network observer that onLoginOut removed; type 3 logs
                        // out; other types are ignored.
                        if (rxBean == null) {
                            return;
                        }
                        //更新登录数据
                        if (rxBean.type == 1) {
                            init();
                        } else if (rxBean.type == 3) {
                            //用户登出
                            onLoginOut();
                        }
                    }
                });
    }

    /**
     * The field is nulled in finally even if unregister throws, so a later register call
     * subscribes again.
     */
    private void unregisterUserInfoObserver() {
        try {
            if (userInfoObservable != null) {
                RxBus.getInstance().unregister("user_info_data_key", userInfoObservable);
            }
        } catch (Throwable t) {
            LogUtil.log(t);
        } finally {
            userInfoObservable = null;
            LogUtil.logAll(logTag, "unRegistNetWorkObservable()");
        }
    }

    private void registerNetworkObserver() {
        if (networkObservable != null) {
            return;
        }
        networkObservable = RxBus.getInstance().subscribe("network_status");
        networkObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxBean>() {
                    @Override
                    public void accept(RxBean rxBean) throws Exception {
                        if (rxBean == null) {
                            return;
                        }
                        //网络链接
                        if (rxBean.type == 1) {
                            LogUtil.logAll(logTag, "网络链接-sucess");
                            // Only the change from unavailable to available triggers an immediate
                            // check, which bypasses the idle gate in checkNeedReconnect; repeated
                            // connected events change nothing.
                            if (!networkAvailable) {
                                networkAvailable = true;
                                //开始进行重新启动链接判断(不在当前主线程干这些操作)
                                checkNeedReconnect(true);
                            }
                            networkAvailable = true;
                        } else if (rxBean.type == 2) {
                            //网络断开
                            LogUtil.logAll(logTag, "网络链接-fail");
                            // The socket is closed only on the change from available to
                            // unavailable, while status 3 is posted on every disconnect event.
                            if (networkAvailable) {
                                //切断连接
                                stopCurrentServer();
                            }
                            //发送消息无网络状态
                            RxBus.getInstance().post("socket_curr_status_key", new RxBean(3));
                            networkAvailable = false;
                        }
                    }
                });
    }

    private void unregisterNetworkObserver() {
        try {
            if (networkObservable != null) {
                RxBus.getInstance().unregister("network_status", networkObservable);
            }
        } catch (Throwable t) {
            LogUtil.log(t);
        } finally {
            networkObservable = null;
            LogUtil.logAll(logTag, "unRegistNetWorkObservable()");
        }
    }

    /**
     * 上传回调注册
     */
    public void registerUploadCallback() {
        if (uploadCallbackObservable != null) {
            return;
        }
        uploadCallbackObservable = RxBus.getInstance().subscribe("upload_callback_status");
        uploadCallbackObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxBean>() {
                    @Override
                    public void accept(RxBean rxBean) throws Exception {
                        // Runs on the main thread. Type -100 removes this subscription, events
                        // without data are ignored, and the rest are forwarded to the send queue.
                        if (rxBean == null) {
                            return;
                        }
                        // 注销回调
                        if (rxBean.type == -100) {
                            unregisterUploadCallback();
                            return;
                        }
                        if (rxBean.data == null) {
                            return;
                        }
                        // 上传结束回调(type 4)两次间隔小于500毫秒,抛弃本次回调
                        if (rxBean.type == 4 && lastUploadCallbackTime > 0
                                && System.currentTimeMillis() - lastUploadCallbackTime < duplicateIntervalMillis) {
                            return;
                        }
                        // The timestamp is updated for each forwarded event of any type, but not
                        // for dropped ones. Example: after a forward at t=1000 ms, a type 4 event
                        // at 1300 ms is dropped (300 < 500) and one at 1600 ms is forwarded.
                        lastUploadCallbackTime = System.currentTimeMillis();
                        //上传结果需要【更新本地数据库、发送消息】
                        UpResultBean urb = (UpResultBean) rxBean.data;
                        sendUploadResult(urb);
                        LogUtil.logAll(logTag, "更新本地数据库、发送消息!!");
                    }
                });
    }

    /**
     * Wraps the upload result as a Type_MsgMedia_UpdateOrSend item and queues it for the send
     * worker, which passes it to ChatMsgManager.dealSendMsg.
     */
    private void sendUploadResult(UpResultBean upResultBean) {
        MsgConverBean mcb = MsgBeanFactory.getInstance().createConverBean(MsgConverBean.Type_MsgMedia_UpdateOrSend, upResultBean);
        addSendMsg(mcb);
    }

    private void unregisterUploadCallback() {
        try {
            if (uploadCallbackObservable != null) {
                RxBus.getInstance().unregister("upload_callback_status", uploadCallbackObservable);
            }
        } catch (Throwable t) {
            LogUtil.log(t);
        } finally {
            uploadCallbackObservable = null;
            LogUtil.logAll(logTag, "unRegistNetWorkObservable()");
        }
    }

    /**
     * 用户退出(清除跟用户相关的数据)
     */
    protected void onLoginOut() {
        // The user id is always cleared, but without a socket the rest is skipped, including
        // removing the upload and network observers.
        cachedUserId = 0;
        if (socket == null) {
            return;
        }
        // The user info observer stays registered, so a later type 1 event can run init() again.
        // Both queues are emptied and both workers woken, so each finds its queue empty after the
        // wait and exits.
        try {
            unregisterUploadCallback();
            unregisterNetworkObserver();
            //切断连接
            stopCurrentServer();
            //清除队列
            sendQueue.clear();
            receiveQueue.clear();

            notifyReceiveThread();
            notifySendThread();
        } catch (Throwable t) {
            LogUtil.log(t);
        } finally {
            // Marking the old socket not initialised and dropping the reference makes getSocket()
            // build and Init() a new JniSocket for the next session.
            socket.setInitOk(false);
            socket = null;
            LogUtil.logAll(logTag, "loginOut()");
        }

    }

    /**
     * 退出释放资源
     */
    public void destroy() {
        // Unlike onLoginOut(), this also removes the user info subscription, and removes the other
        // two even when no socket exists; the repeated unregister calls in onLoginOut then see
        // null fields.
        unregisterUserInfoObserver();
        unregisterUploadCallback();
        unregisterNetworkObserver();
        onLoginOut();
        // With instance null, the next getInstance() constructs a new manager, whose constructor
        // runs init() again.
        instance = null;
    }
}
