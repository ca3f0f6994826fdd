/*
 * Runs a one-to-one chat screen with a single contact whose id, name and avatar arrive as Intent
 * extras. onCreate builds the input bar, the message list and the emoji grid, then initSession
 * registers this chat with the application, subscribes to two RxBus channels for socket status and
 * message traffic, loads local history and the saved draft, and asks for friend, blacklist and
 * do-not-disturb state, whose answers come back through onBusEvent. Outgoing messages are built by
 * the ChatMessageManager held in recorder and appended to MsgChatAdapter; send results and upload
 * or download progress then patch those rows in place, matched by local message id. Pulling down
 * pages in older messages from the database or the server, and pressing back writes the input text
 * to the session record as a draft.
 */
package com.solrano.lxmessage.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrano.common.base.BaseActivity;
import com.solrano.common.base.BaseApplication;
import com.solrano.common.base.BaseJsonBean;
import com.solrano.common.base.ChooserHelper;
import com.solrano.common.base.ImagePicker;
import com.solrano.common.base.RxBean;
import com.solrano.common.base.StoragePaths;
import com.solrano.common.download.DownloadInfo;
import com.solrano.common.socketupload.UpResultBean;
import com.solrano.common.util.DeviceUtils;
import com.solrano.common.util.FileUtils;
import com.solrano.common.util.KeyboardUtil;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.RecyclerUtil;
import com.solrano.common.util.RxBus;
import com.solrano.common.view.BottomDialog;
import com.solrano.lxmessage.bean.AddFriendJsonBean;
import com.solrano.lxmessage.bean.BlackOperateJsonBean;
import com.solrano.lxmessage.bean.FriendInfoBean;
import com.solrano.lxmessage.bean.GetDisturbJsonBean;
import com.solrano.lxmessage.bean.msg.MsgChatBean;
import com.solrano.lxmessage.bean.msg.MsgChatFeedbackBean;
import com.solrano.lxmessage.bean.msg.MsgSessionBean;
import com.solrano.lxmessage.msgctr.ChatMsgManager;
import com.solrano.lxmessage.msgctr.MsgBeanFactory;
import com.solrano.lxmessage.msgctr.SocketConnectManager;
import com.solrano.lxmessage.view.CusLinearLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.login2.LoginManager;
import app.message.R;
import app.message.CacheFileUtils;
import app.friend.ChatMessageManager;
import app.friend.FriendManager;
import app.friend2.FaceAdapter;
import app.friend2.MsgChatAdapter;
import app.chat.ChatMsgUtils;
import app.chat.FaceTextRenderer;
import app.chat.FriendDataManager;
import app.chat.VoiceMediaHelper;
import app.media.MediaPickerHelper;
import app.db2.DbManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ChatDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemChildLongClickListener {
    private final String logPrefix = getClass().getName() + "-";
    /**
     * Id of the contact on the other side; 0 means the extra was missing. appendMessage compares
     * incoming messages' objuserid against it, so only this contact's messages enter the list.
     */
    private int userId;
    private String title;//联系人名称
    private String heading;//联系人头像
    /**
     * Session row for this conversation. It stays null until loadDraft finds a stored row or a
     * text message is sent, and onBackPressed creates a new one if it is still null when the draft
     * is saved.
     */
    private MsgSessionBean sessionBean;
    private TextView titleView;
    private PopupWindow popupWindow;//聊天内容弹出框
    private RecyclerView chatRecyclerView;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Last keyboard state seen by the root layout listener, so the list only scrolls when the
     * keyboard actually changes from hidden to shown rather than on every relayout.
     */
    private boolean keyboardShown = false;
    /**
     * 聊天消息的创建、录音与播放
     */
    private ChatMessageManager recorder;
    private MsgChatAdapter chatAdapter;
    private FriendManager friendManager;//好友
    private CusLinearLayout rootLayout;
    private TextView audioButton;
    private ImageView emojiButton;
    private RecyclerView faceRecyclerView;
    private TextView networkErrorView;//网络提示
    private View moreInputLayout;//“照片”等布局
    private TextView sendButton;//发送按钮
    private EditText inputEdit;
    private ImageView moreEditButton;//输入框没有内容时显示
    /**
     * toggleEmojiPanel and toggleMorePanel set this while the keyboard is up; onKeyboardChanged
     * shows the chosen panel once the keyboard has gone and resets the value to 0, so a panel and
     * the keyboard are never opened together.
     */
    private int panelToRestore = 0;//键盘收起后恢复的面板：1表情栏 2更多
    private ImageView moreButton;//消息菜单，进入更多操作，
    /**
     * Kept in the saved instance state because the activity can be recreated while the camera app
     * is in front, and the REQUEST_CAMERA result only carries success, not the file location.
     */
    private String tmpFilePath;//拍照的路径
    /**
     * Both bus observables are kept so onDestroy can unregister them from their keys; the null
     * checks in subscribeSocketEvents also stop a second subscription being added.
     */
    private Observable<RxBean> socketStatusObservable;
    private Observable msgReceiveObservable;
    /**
     * 1 when notifications from this contact are muted, 0 otherwise; set from the server answers
     * to bus types 84, 85 and 86.
     */
    private int doNotDisturbState = 0;//消息免打扰
    public boolean audioMode = false;
    private float touchStartY;//按下的时候的Y坐标
    /**
     * Set once the finger slides more than 100 px above where it pressed the record button and
     * cleared again when it returns within 20 px; ACTION_UP reads it to choose between discarding
     * and sending.
     */
    private boolean cancelRecording;//取消录音
    /**
     * Set just before the video recorder is launched and read by sendVideo when result 206
     * returns, after which it is cleared to null.
     */
    private String mediaPath;//当前视频的存储路径
    private FaceAdapter faceAdapter;
    /**
     * Created lazily on the first tap of a voice bubble and reused afterwards, so only one bubble
     * animates at a time.
     */
    private AudioAnimator audioAnimator;
    /**
     * Both relationship flags start false and are filled in asynchronously by the bus answers to
     * queryFriendRelation and by later add, delete and blacklist results; until then getSendLevel
     * treats the contact as a non-friend.
     */
    private boolean isBlacklisted;
    private boolean isFriend;

    /**
     * Packs the three extras that onPrepare reads back under the same keys. FLAG_ACTIVITY_NEW_TASK
     * lets callers holding only an application or service Context start the screen.
     */
    public static void start(Context context, String title, int userid, String heading) {
        Intent intent = new Intent(context, ChatDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("heading", heading);
        intent.putExtra("userid", userid);
        context.startActivity(intent);
    }

    /**
     * Opts out of swipe-back and opts in to the base activity's keyboard, bus and network support;
     * onKeyboardChanged, onBusEvent and onNetworkChanged below are the overrides those flags
     * relate to.
     */
    @Override
    protected boolean needsSwipeBack() {
        return false;
    }

    @Override
    protected boolean needsKeyboard() {
        return true;
    }

    @Override
    protected boolean needsBus() {
        return true;
    }

    @Override
    protected boolean needsNetwork() {
        return true;
    }

    @Override
    protected void onNetworkChanged(boolean isnetwork) {
        super.onNetworkChanged(isnetwork);
        //render network
        if (isnetwork) {
            networkErrorView.setVisibility(View.GONE);
        } else {
            networkErrorView.setVisibility(View.VISIBLE);
        }
        if (chatAdapter != null) {
            chatAdapter.setShowProgress(isnetwork);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            tmpFilePath = savedInstanceState.getString("TMPFILEPATH");
        }
        setContentView(R.layout.chat_detail_layout);
        onPrepare();
        initSession();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("TMPFILEPATH", tmpFilePath);
    }

    @Override
    protected void onPrepare() {
        userId = getIntent().getIntExtra("userid", 0);
        if (userId == 0 || userId == LoginManager.getInstance().getUserId()) {
            finish();
        }
        title = getIntent().getStringExtra("title");
        heading = getIntent().getStringExtra("heading");
        titleView = (TextView) findViewById(R.id.app_title);
        titleView.setText(!TextUtils.isEmpty(title) ? title : "");
        moreButton = (ImageView) findViewById(R.id.app_right_view);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setImageResource(R.drawable.msg_icon_more);
        networkErrorView = (TextView) findViewById(R.id.netword_error_layout);
        //设置网络异常提示
        if (DeviceUtils.isNetworkAvailable(this)) {
            networkErrorView.setVisibility(View.GONE);
        } else {
            networkErrorView.setVisibility(View.VISIBLE);
        }
        initRecyclerViews();
        inputEdit = (EditText) findViewById(R.id.input_msg_view);
        moreInputLayout = findViewById(R.id.more_input_layout);
        sendButton = (TextView) findViewById(R.id.send_msg);
        moreEditButton = (ImageView) findViewById(R.id.chat_more_edit);
        audioButton = (TextView) findViewById(R.id.open_audio_view);
        emojiButton = (ImageView) findViewById(R.id.emoj_view);
        rootLayout = (CusLinearLayout) findViewById(R.id.root_view);
        moreButton.setOnClickListener(this);
        moreEditButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        inputEdit.setOnClickListener(this);
        findViewById(R.id.select_photo).setOnClickListener(this);
        findViewById(R.id.select_camare).setOnClickListener(this);
        findViewById(R.id.select_medio).setOnClickListener(this);
        findViewById(R.id.select_redpack).setOnClickListener(this);
        findViewById(R.id.select_location).setOnClickListener(this);
        findViewById(R.id.select_file).setOnClickListener(this);
        findViewById(R.id.audio_view).setOnClickListener(this);
        // Swaps the "more" button for the send button as soon as the input holds any text and back
        // again when it is emptied, including when sendTextMessage clears it after sending.
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    moreEditButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    moreEditButton.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);
                }
            }
        });
        // Every touch event on the hold-to-talk button first passes through a RECORD_AUDIO
        // permission request; the event is captured as final and handled only in onNext when
        // permission is granted. Returning true consumes the whole gesture so MOVE and UP events
        // keep arriving here.
        audioButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                RxPermissions.getInstance(ChatDetailActivity.this).request(Manifest.permission.RECORD_AUDIO).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean grand) {
                        if (grand) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    audioButton.setBackgroundResource(R.drawable.record_press);
                                    // The press position is remembered so ACTION_MOVE can measure
                                    // how far the finger has slid upwards.
                                    touchStartY = event.getY();
                                    startRecord();
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    float moveY = event.getY();
                                    // Upward slide is touchStartY minus the current y. Example:
                                    // press at y 500 and move to 390 gives 110, above 100, so the
                                    // label switches to "release to cancel"; moving back to 485
                                    // gives 15, below 20, and normal recording resumes. Between 20
                                    // and 100 the previous state is kept, which stops the label
                                    // flickering near the boundary.
                                    if (touchStartY - moveY > 100) {
                                        cancelRecording = true;
                                        audioButton.setText("松开手指 取消发送");
                                        recorder.setRecordState(2);
                                    }
                                    if (touchStartY - moveY < 20) {
                                        cancelRecording = false;
                                        audioButton.setText("松开 结束");
                                        recorder.setRecordState(1);
                                    }
                                    break;
                                case MotionEvent.ACTION_UP:
                                    // A cancelled gesture only stops the recorder; otherwise
                                    // finishRecord returns the finished voice message, which is
                                    // appended to the list straight away.
                                    if (cancelRecording) {
                                        recorder.stopRecord();
                                        LogUtil.log("取消发送");
                                    } else {
                                        appendMessage(recorder.finishRecord(ChatDetailActivity.this, userId, title, heading, getSendLevel()));
                                    }
                                    audioButton.setText("按住 说话");
                                    audioButton.setBackgroundResource(R.drawable.record_nomal);
                                    break;
                                // The system cancelled the gesture, so the recording is stopped
                                // without being sent.
                                case MotionEvent.ACTION_CANCEL:
                                    LogUtil.log("取消录音");
                                    recorder.stopRecord();
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
                return true;
            }
        });
        //监听输入法状态
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //root_view 未曾做出可见动画的情况不予理会
                if (bottom <= 0 || oldBottom <= 0) {
                    return;
                }
                //高度没有变化不予理会(像素是整形,基本上没有小于1的变化)
                if (bottom == oldBottom) {
                    return;
                }
                if (chatRecyclerView == null || chatRecyclerView.getAdapter() == null) {
                    return;
                }
                //输入法显示状态没有变化则不理会
                boolean visible = bottom < oldBottom;
                if (visible == keyboardShown) {
                    return;
                }
                keyboardShown = visible;
                //输入法未显示则不理会
                if (!visible) {
                    return;
                }
                // Skips scrolling when the list shows no item, for instance while history is still
                // loading.
                if (RecyclerUtil.findLastVisiblePosition(chatRecyclerView) < 0) {
                    return;
                }
                // Posting the scroll through the main-thread scheduler runs it after the current
                // layout pass, once the list has its new, smaller height.
                Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        scrollToBottom();
                    }
                });
            }
        });
        // Any finger press anywhere inside the root layout closes the popup, the keyboard and both
        // input panels before the touch is delivered.
        rootLayout.setDisPatchListener(new CusLinearLayout.DispatchListener() {
            @Override
            public void onDispatchEvent(MotionEvent e) {
                if (e.getAction() != MotionEvent.ACTION_DOWN) {
                    return;
                }
                resetInputPanels();
            }
        });
        // Pressing the title bar also resets the panels; returning false lets the touch continue
        // to the title's own buttons.
        findViewById(R.id.app_title_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    resetInputPanels();
                }
                return false;
            }
        });
    }

    private void startRecord() {
        // Recording only starts when the helper returns 23; 21 and 22 only show their toasts. Any
        // exception stops the recorder so a half-started recording is not left running.
        try {
            int permissionCode=VoiceMediaHelper.checkAudioPermission();
            switch (permissionCode){
                case 21:
                    showToast("请先开启录音权限！");
                    break;
                case 22:
                    showToast("正在录音中");
                    break;
                case 23:
                    audioButton.setText("松开 结束");
                    recorder.startRecord(this, userId);
                    break;
            }
        } catch (Exception e) {
            showToast("音频录制错误，请检查是否开启录音权限！");
            recorder.stopRecord();
            LogUtil.log(e.toString());
        }
    }



    /**
     * 初始化RecyclerViews,如聊天内容，表情
     */
    private void initRecyclerViews() {
        // Pull-to-refresh calls onRefresh, which loads older messages above the current ones.
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        //init msg list
        chatRecyclerView = (RecyclerView) findViewById(R.id.recycleview_id);
        chatRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        chatRecyclerView.setHasFixedSize(true);
        // The adapter is given the contact's avatar before data arrives, and both child click and
        // long click callbacks route back to this activity.
        chatAdapter = new MsgChatAdapter(this);
        chatAdapter.init();
        chatAdapter.setDefaultFace(heading);
        chatRecyclerView.setAdapter(chatAdapter);
        chatAdapter.setOnItemChildClickListener(this);
        chatAdapter.setOnItemChildLongClickListener(this);
        // Any scroll of the chat list closes the message popup.
        chatRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                dismissPopup();
            }
        });
        //init face list
        faceRecyclerView = (RecyclerView) findViewById(R.id.face_recyclerview);
        // Six faces per row. The face adapter shares onItemChildClick with the chat adapter, where
        // the face_view branch treats the clicked position as the face index.
        faceRecyclerView.setLayoutManager(new GridLayoutManager(this, 6));
        faceRecyclerView.setHasFixedSize(true);
        faceAdapter = new FaceAdapter();
        faceRecyclerView.setAdapter(faceAdapter);
        faceAdapter.setOnItemChildClickListener(this);
    }

    private void initSession() {
        ((BaseApplication) getApplication()).setChattingUserId(userId);
        friendManager = FriendManager.create();
        friendManager.setTag(activityKey);
        recorder = ChatMessageManager.create();
        recorder.setFriendManager(friendManager);
        recorder.setEventKey(activityKey);
        subscribeSocketEvents();
        loadHistoryMessages();
        queryFriendRelation();
        loadDraft();
        joinSession();
        //未连接时标记为断开状态，并启动重连
        if (!SocketConnectManager.getInstance().isLoggedIn()) {
            RxBus.getInstance().post("socket_curr_status_key", new RxBean(0));
            SocketConnectManager.getInstance().checkNeedReconnect(true);
        }
        // The face grid is filled from the recorder, so this line must come after recorder is
        // created.
        faceAdapter.setNewData(recorder.getFaceIds());
    }


    private void joinSession() {
        // Asks for this contact's do-not-disturb setting; the answer arrives later as bus type 86,
        // which sets doNotDisturbState and the title icon.
        if (friendManager != null && userId != 0) {
            friendManager.getNoDisturb(userId);
        }
    }


    /**
     * 获取草稿
     */
    private void loadDraft() {
        // Looks up the stored session for the logged-in user and this contact on an IO thread and
        // delivers it on the main thread. A missing row leaves sessionBean null; a found row
        // supplies the draft, which formatMessage turns back into displayable text for the input
        // box.
        Observable.just("").map(new Function<String, MsgSessionBean>() {
            @Override
            public MsgSessionBean apply(String s) throws Exception {
                int sessionUserId = (int) LoginManager.getInstance().getUserId();
                return DbManager.getInstance().getMsgSessionDao().querySession(sessionUserId, userId);
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MsgSessionBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MsgSessionBean session) {
                        if (session == null) {
                            return;
                        }
                        sessionBean = session;
                        if (chatAdapter != null) {
                            inputEdit.setText(chatAdapter.formatMessage(sessionBean.draftContent));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Runs at once on the calling thread and does not wait for the session query above to
        // finish.
        ChatMsgUtils.clearSession(userId);
    }


    /**
     * 从数据库获取历史消息
     */
    private void loadHistoryMessages() {
        // Loads the first page of local history on an IO thread (start id 0, third argument true,
        // as onRefresh passes false for older pages). A null or empty result leaves the list as it
        // is.
        Observable.just("").map(new Function<String, List<MsgChatBean>>() {
            @Override
            public List<MsgChatBean> apply(String s) throws Exception {
                if (recorder != null && userId != 0) {
                    return recorder.loadMessages(userId, 0L, true);
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MsgChatBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<MsgChatBean> list) {
                        if (chatAdapter == null || list == null || list.size() <= 0) {
                            return;
                        }
                        // If no avatar came with the Intent, the contact avatar stored on the
                        // newest loaded message is adopted and also copied into the session so
                        // later draft saves carry it.
                        String heading = list.get(list.size() - 1).objuserface;
                        if (TextUtils.isEmpty(ChatDetailActivity.this.heading) && !TextUtils.isEmpty(heading)) {
                            ChatDetailActivity.this.heading = heading;
                            if (sessionBean != null) {
                                sessionBean.objuserface = heading;
                            }
                        }
                        chatAdapter.setNewData(list);
                        scrollToBottom();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Jumps to the last row without animation; failures are logged so a scroll during adapter
     * changes cannot crash the screen.
     */
    private void scrollToBottom() {
        if (chatRecyclerView == null) {
            return;
        }
        try {
            int position = chatRecyclerView.getAdapter().getItemCount() - 1;
            if (position >= 0) {
                chatRecyclerView.scrollToPosition(position);
            }
        } catch (Throwable t) {
            LogUtil.log(t);
        }
    }

    /**
     * Out-of-range positions are ignored, so callers can pass the size of an inserted batch minus
     * one without checking, including -1 for an empty batch.
     */
    private void scrollToItem(int position) {
        if (chatAdapter == null) {
            return;
        }
        if (position < 0 || position >= chatAdapter.getItemCount()) {
            return;
        }
        chatRecyclerView.scrollToPosition(position);
    }

    public boolean isBlacklisted() {
        return isBlacklisted;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public int getSendLevel() {
        // Level passed to every outgoing message and new session: 0 for friends and 200 for
        // everyone else, so it follows isFriend as friend results arrive.
        return isFriend ? 0 : 200;
    }

    public int getDoNotDisturb() {
        return doNotDisturbState;
    }

    private void queryFriendRelation() {
        // Both queries carry activityKey; their answers come back through onBusEvent as types 95
        // (friend list match) and 96 (blacklist match).
        LogUtil.log("获取好友关系---" + System.currentTimeMillis());
        FriendDataManager.getInstance().queryFriend(activityKey, (int) LoginManager.getInstance().getUserId(), userId);
        FriendDataManager.getInstance().queryBlack(activityKey, (int) LoginManager.getInstance().getUserId(), userId);
    }

    // 所有回调
    @Override
    protected void onBusEvent(RxBean rxBean) {
        super.onBusEvent(rxBean);
        String tip;
        switch (rxBean.type) {
            // 聊天回调
            case 72://添加好友
                LogUtil.log("聊天详情界面，加好友返回");
                dismissLoading();
                if (rxBean.data != null) {
                    if (rxBean.data instanceof AddFriendJsonBean) {
                        AddFriendJsonBean addFriendJsonBean = (AddFriendJsonBean) rxBean.data;
                        // Every add-friend response is also appended to add_friend.txt in the
                        // app's log directory.
                        FileUtils.appendLog(addFriendJsonBean.toString(), StoragePaths.getAppDir() + File.separator + "log", "add_friend.txt");
                        LogUtil.log(addFriendJsonBean.getErrortype() + addFriendJsonBean.getMsg() + addFriendJsonBean.getItemno());
                        // Success needs both errortype "0" and a non-null info object; errortype
                        // "0" with no info still shows the server message and leaves isFriend
                        // unchanged.
                        if ("0".equals(addFriendJsonBean.getErrortype())) {//判断是否请求成功
                            if (addFriendJsonBean.getInfo() != null) {//请求成功
                                tip = "添加好友成功!";
                                showToast(tip);
                                //添加好友成功以后，通知好友列表刷新
                                RxBus.getInstance().post("refresh_friend_list", new RxBean(0));
                                isFriend = true;
                            } else {//显示返回提示信息
                                showToast(addFriendJsonBean.getMsg());
                            }
                        } else {
                            showToast(addFriendJsonBean.getMsg());
                        }
                    }
                } else {
                    showToast("添加好友失败!");
                }
                break;
            case 76://删除好友
                LogUtil.log("聊天详情界面，删除好友返回");
                dismissLoading();
                if (rxBean.data == null) {
                    tip = "删除好友失败!";
                    showToast(tip);
                } else {
                    if (rxBean.data instanceof BaseJsonBean) {
                        BaseJsonBean baseJsonBean = (BaseJsonBean) rxBean.data;
                        if ("0".equals(baseJsonBean.getErrortype())) {
                            //删除好友成功以后，通知好友列表刷新
                            RxBus.getInstance().post("refresh_friend_list", new RxBean(0));
                            tip = "删除好友成功!";
                            showToast(tip);
                            isFriend = false;
                        } else {
                            showToast(baseJsonBean.getMsg());
                        }
                    } else {
                        tip = "删除好友失败!";
                        showToast(tip);
                    }
                }
                break;
            case 82://添加黑名单
                LogUtil.log("聊天详情界面，加黑名单返回");
                dismissLoading();
                if (rxBean.data == null) {
                    tip = "添加黑名单失败！";
                    showToast(tip);
                } else {
                    if (rxBean.data instanceof BlackOperateJsonBean) {
                        BlackOperateJsonBean blackOperateJsonBean = (BlackOperateJsonBean) rxBean.data;
                        if ("0".equals(blackOperateJsonBean.getErrortype())) {
                            tip = "成功添加到黑名单！";
                            showToast(tip);
                            //成功加入黑名单以后，通知好友列表刷新
                            RxBus.getInstance().post("refresh_friend_list", new RxBean(0));
                            isFriend = false;
                            isBlacklisted = true;
                        } else {
                            tip = blackOperateJsonBean.getMsg();
                            showToast(tip);
                        }

                    } else {
                        tip = "添加黑名单失败！";
                        showToast(tip);
                    }
                }
                break;
            case 83://解除黑名单
                LogUtil.log("聊天详情界面，解除黑名单返回");
                dismissLoading();
                if (rxBean.data == null) {
                    tip = "移除黑名单失败!";
                    showToast(tip);
                } else {
                    // A response that is not a BlackOperateJsonBean produces no toast in this
                    // branch, unlike the other blacklist and friend branches.
                    if (rxBean.data instanceof BlackOperateJsonBean) {
                        BlackOperateJsonBean blackOperateJsonBean = (BlackOperateJsonBean) rxBean.data;
                        if ("0".equals(blackOperateJsonBean.getErrortype())) {
                            tip = blackOperateJsonBean.getMsg();
                            showToast(tip);
                            isBlacklisted = false;
                        } else {
                            tip = blackOperateJsonBean.getMsg();
                            showToast(tip);
                        }
                    }
                }
                break;
            case 84://设置消息免打扰
            case 85://取消消息免打扰
                dismissLoading();
                tip = "设置失败";
                // Types 84 and 85 share one path: 84 sets muting and 85 clears it. Example: type
                // 84 with errortype "0" gives state 1 and the muted toast; a failure keeps the old
                // state and shows the server message, or "设置失败" if it is empty.
                final boolean setActionType = rxBean.type == 84;
                if (rxBean.data != null && (rxBean.data instanceof BaseJsonBean)) {
                    BaseJsonBean baseJsonBean = (BaseJsonBean) rxBean.data;
                    if ("0".equals(baseJsonBean.getErrortype())) {
                        tip = setActionType ? "已设置为消息免打扰！" : "已设置为消息提醒!";
                        doNotDisturbState = setActionType ? 1 : 0;
                    } else {
                        if (!TextUtils.isEmpty(baseJsonBean.getMsg())) {
                            tip = baseJsonBean.getMsg();
                        }
                    }
                }
                showToast(tip);
                break;
            case 86://获取消息免打扰状态
                // Non-matching data leaves doNotDisturbState unchanged; a matching answer also
                // updates the icon beside the title.
                if (rxBean.data == null || !(rxBean.data instanceof GetDisturbJsonBean)) {
                    break;
                }
                GetDisturbJsonBean jsonBean = (GetDisturbJsonBean) rxBean.data;
                doNotDisturbState = jsonBean.isnotdisturb;
                showNoDisturbIcon(doNotDisturbState == 1);
                break;
            case 95:
                LogUtil.log("聊天详情界面，查询是否为好友返回");
                if (rxBean.data != null && (rxBean.data instanceof List)) {
                    List exsitBeans = null;
                    try {
                        exsitBeans = (List) rxBean.data;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A non-empty list means the contact was found among the user's friends; any
                    // empty list resets the flag to false.
                    if (exsitBeans != null && exsitBeans.size() > 0) {
                        isFriend = true;
                    }else {
                        isFriend = false;
                    }
                    LogUtil.log("聊天详情界面，查询是否为好友返回---"+isFriend);
                    LogUtil.log("获取好友关系---" + System.currentTimeMillis());
                }
                break;
            case 96:
                LogUtil.log("聊天详情界面，查询是否已在黑名单列表返回");
                if (rxBean.data != null && (rxBean.data instanceof List)) {
                    List exsitBeans = null;
                    try {
                        exsitBeans = (List) rxBean.data;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Same rule as the friend check: a non-empty list marks the contact as
                    // blacklisted.
                    if (exsitBeans != null && exsitBeans.size() > 0) {
                        isBlacklisted = true;
                    }else {
                        isBlacklisted = false;
                    }
                    LogUtil.log("聊天详情界面，查询是否已在黑名单列表返回---"+isBlacklisted);
                    LogUtil.log("获取好友关系---" + System.currentTimeMillis());
                }
                break;
            // 语音回调
            case 11:
                // Start and stop of the voice-bubble animation; the animator only exists after a
                // bubble has been tapped, so events before that are ignored.
                if (audioAnimator != null) {
                    audioAnimator.start();
                }
                break;
            case 12:
            case 13:
                if (audioAnimator != null) {
                    audioAnimator.stop();
                }
                break;
            case 14://播放 语音
                if (rxBean.data != null && rxBean.data instanceof MsgChatBean) {
                    MsgChatBean bean = (MsgChatBean) rxBean.data;
                    // A play request is ignored while the recorder is already playing something.
                    if (!recorder.getRecorder().isPlaying()) {
                        recorder.playOrDownload(bean);
                    }
                }
                break;
            case 15://录音音量
                // The volume icon view belongs to the recorder and may not exist yet, so volume
                // events arriving without it are dropped.
                if (recorder.volumeImage == null) {
                    break;
                }
                if (rxBean.data != null) {
                    // The level is divided by 4 to pick one of nine icons. Example: volume 22
                    // gives 5, shown as record_audio6; any value of 36 or more gives 9 or above
                    // and leaves the icon unchanged.
                    int volume = (int) rxBean.data;
                    setRecordVolumeIcon(volume / 4);
                }
                break;
        }
    }

    /**
     * 在标题旁显示或隐藏消息免打扰图标
     */
    public void showNoDisturbIcon(boolean show) {
        // setCompoundDrawables draws a drawable with whatever bounds it already has, so the bounds
        // are set to its natural size first, or it would not show.
        if (show) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.msg_detail_icon_close_tip);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            titleView.setCompoundDrawables(drawable, null, null, null);
            titleView.setCompoundDrawablePadding(5);
        } else {
            titleView.setCompoundDrawables(null, null, null, null);
            titleView.setCompoundDrawablePadding(0);
        }

    }

    /**
     * 设置话筒状态图标
     */

    private void setRecordVolumeIcon(int volume) {
        // Maps indexes 0 to 8 onto the nine volume images; any other index leaves the current
        // image in place.
        switch (volume) {
            case 0:
                recorder.volumeImage.setImageResource(R.drawable.record_audio1);
                break;
            case 1:
                recorder.volumeImage.setImageResource(R.drawable.record_audio2);
                break;
            case 2:
                recorder.volumeImage.setImageResource(R.drawable.record_audio3);
                break;
            case 3:
                recorder.volumeImage.setImageResource(R.drawable.record_audio4);
                break;
            case 4:
                recorder.volumeImage.setImageResource(R.drawable.record_audio5);
                break;
            case 5:
                recorder.volumeImage.setImageResource(R.drawable.record_audio6);
                break;
            case 6:
                recorder.volumeImage.setImageResource(R.drawable.record_audio7);
                break;
            case 7:
                recorder.volumeImage.setImageResource(R.drawable.record_audio8);
                break;
            case 8:
                recorder.volumeImage.setImageResource(R.drawable.record_audio9);
                break;
        }
    }

    // 所有注册的观察者
    private void subscribeSocketEvents() {
        //监听 socket状态
        if (socketStatusObservable == null) {
            socketStatusObservable = RxBus.getInstance().subscribe("socket_curr_status_key");
            socketStatusObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RxBean>() {
                @Override
                public void accept(RxBean rxBean) throws Exception {
                    if (rxBean == null) {
                        return;
                    }
                    // Builds the title from the contact name plus a suffix per status: type 1
                    // shows the plain name, 2 connecting, 3 network error, 0 disconnected. Unknown
                    // types leave the title as it is.
                    String tip = "";
                    if (!TextUtils.isEmpty(title)) {
                        tip = title;
                    }
                    switch (rxBean.type) {
                        case 1:
                            titleView.setText(tip);
                            break;
                        case 2:
                            tip += "(连接中...)";
                            titleView.setText(tip);
                            break;
                        case 3:
                            tip += "(网络异常)";
                            titleView.setText(tip);
                            break;
                        case 0:
                            tip += "(连接断开)";
                            titleView.setText(tip);
                            break;
                    }
                }
            });
        }
        //监听 收到消息、发送结果、上传下载进度、历史记录 回调
        if (msgReceiveObservable == null) {
            // One channel carries incoming messages, send results, upload and download progress
            // and server history pages for every conversation, so each handler below filters or
            // matches by message id.
            msgReceiveObservable = RxBus.getInstance().subscribe("socket_msg_receive_upload_key");
            msgReceiveObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                @Override
                public void accept(Object object) throws Exception {
                    if (object == null || !(object instanceof RxBean)) {
                        return;
                    }
                    RxBean rxbBean = (RxBean) object;
                    if (rxbBean.data == null) {
                        return;
                    }
                    // Payloads are cast according to type; type 3 is upload progress, 2 a send
                    // result, 4 a map of download states, 1 an incoming message and 6 a page of
                    // server history.
                    switch (rxbBean.type) {
                        case 3://上传进度
                            updateUploadProgress((UpResultBean) rxbBean.data);
                            break;
                        case 2:
                            updateSendResult((MsgChatFeedbackBean) rxbBean.data);
                            break;
                        case 4:
                            updateDownloadStatus((Map<Object, DownloadInfo>) rxbBean.data);
                            break;
                        case 1://收到消息
                            if (sessionBean != null) {
                                // A new incoming message clears the session's draft marker;
                                // fillPendingMsgIds runs before appending so local rows still
                                // missing a server id take the incoming one first.
                                sessionBean.typeShowContent = 0;//取消标记
                            }
                            MsgChatBean chatBean = (MsgChatBean) rxbBean.data;
                            fillPendingMsgIds(chatBean);
                            appendMessage(chatBean);
                            break;
                        case 6://获取历史聊天记录
                            List<MsgChatBean> historyBeans = (List<MsgChatBean>) rxbBean.data;
                            if (historyBeans != null && historyBeans.size() > 0) {
                                // Cancels the 1.5-second refresh timeout because an answer has
                                // arrived.
                                timeoutHandler.removeMessages(1);
                                stopRefreshing();
                                MsgChatBean newestHistoryBean = historyBeans.get(historyBeans.size() - 1);
                                if (newestHistoryBean != null && chatAdapter != null && chatAdapter.getItemCount() > 0) {
                                    long msgid = getFirstValidMsgId();
                                    // A page whose newest id is at or above the oldest id already
                                    // shown overlaps the list and is dropped. Example: list starts
                                    // at msgid 500; a page ending at 520 is ignored, a page ending
                                    // at 480 is prepended. The return only exits this bus
                                    // callback.
                                    if (newestHistoryBean.msgid > 0 && msgid > 0 && newestHistoryBean.msgid >= msgid) {
                                        return;
                                    }
                                }
                                fillPendingMsgIds(newestHistoryBean);//处理之前缺少消息ID的信息
                                // The page is marked for time headers, inserted at position 0, and
                                // the view is scrolled to its last item so the reader stays at the
                                // boundary between old and new rows.
                                recorder.markShowTime(historyBeans);//标记显示时间
                                chatAdapter.addMessages(0, historyBeans);
                                scrollToItem(historyBeans.size() - 1);
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * 把服务器返回的消息ID补给末尾还没有消息ID的本地消息
     */
    private void fillPendingMsgIds(MsgChatBean msgBean) {
        // Walks the list from the end backwards, giving every trailing row whose msgid is 0 the
        // given id and stopping at the first row that already has one. Example: rows with ids 40,
        // 0, 0 and an incoming 41: the last two get 41 and the walk stops at 40. A msgid of 0 in
        // the argument changes nothing.
        if (chatAdapter == null || msgBean == null || msgBean.msgid == 0) {
            return;
        }
        List<MsgChatBean> list = chatAdapter.getData();
        if (list == null || list.size() <= 0) {
            return;
        }
        List<String> localList = null;
        for (int i = list.size() - 1; i >= 0; i--) {
            MsgChatBean item = list.get(i);
            if (item.msgid != 0) {
                break;
            }
            item.msgid = msgBean.msgid;
            if (localList == null) {
                localList = new ArrayList<>();
            }
            localList.add(item.localmsgid);
        }
        if (localList == null) {
            return;
        }
        final long msgid = msgBean.msgid;
        // The database update runs on an IO thread and matches rows by their local ids, so memory
        // and storage end up with the same id.
        Observable.just(localList).observeOn(Schedulers.io()).subscribe(new Consumer<List<String>>() {
            @Override
            public void accept(List<String> strings) throws Exception {
                DbManager.getInstance().getMsgChatDao().updateMsgIdsByLocalIds(strings, msgid);
            }
        });
    }

    private void appendMessage(MsgChatBean message) {
        // Null messages and messages belonging to another contact are dropped, since the bus
        // delivers every conversation's traffic.
        if (chatAdapter == null || message == null) {
            return;
        }
        if (message.objuserid != userId) {
            return;
        }
        chatAdapter.addData(message);
        scrollToBottom();
    }

    private void updateSendResult(MsgChatFeedbackBean bean) {
        // Finds the row by local message id and copies the server's send state, id, error text,
        // red packet link and receive time into it.
        if (chatAdapter == null) {
            return;
        }
        int position = findMessagePosition(bean.getLocalmsgid());
        if (position < 0) {
            return;
        }
        List<MsgChatBean> list = chatAdapter.getData();
        MsgChatBean item = list.get(position);
        item.sendstate = bean.getSendstate();
        item.msgid = bean.getMsgid();
        item.errormsg = bean.getErrormsg();
        item.hongbaolinkurl = bean.getHongbaolinkurl();
        item.receivetime = bean.getReceivetime();
        // A row reaching sendstate 1 that is not already last is moved to the end, and every row
        // from its old position onward is refreshed. Example: 10 rows, result for row 7: it is
        // removed, re-appended, and rows 7 to 9 are redrawn.
        if (position != list.size() - 1 && item.sendstate == 1) {//移到列表末尾
            list.remove(position);
            list.add(item);
            chatAdapter.notifyItemRangeChanged(position, list.size() - position);
            return;
        }
        chatAdapter.notifyItemChanged(position);
    }

    private void updateUploadProgress(UpResultBean uploadProgressBean) {
        // Copies upload status and byte counts into the matching row; only status 5 also carries
        // the preview and file paths. The item animator is removed so frequent progress redraws do
        // not play the default change animation each time.
        if (chatAdapter == null || uploadProgressBean == null) {
            return;
        }
        int position = findMessagePosition(uploadProgressBean.localmsgid);
        if (position < 0) {
            return;
        }
        MsgChatBean item = chatAdapter.getItem(position);
        item.updownstatus = uploadProgressBean.uploadSatusCode;
        item.filesize = uploadProgressBean.filesize;
        item.updowndloaded = uploadProgressBean.uploadsize;
        if (uploadProgressBean.uploadSatusCode == 5) {
            item.prevpath = uploadProgressBean.prevpath;
            item.actpath = uploadProgressBean.actpath;
        }
        chatRecyclerView.setItemAnimator(null);
        chatAdapter.notifyItemChanged(position);
    }

    private int findMessagePosition(String localmsgid) {
        // Linear search returning the first row with this local id, or -1 for an empty id or an
        // empty list.
        if (TextUtils.isEmpty(localmsgid) || chatAdapter == null || chatAdapter.getItemCount() <= 0) {
            return -1;
        }
        for (int i = 0; i < chatAdapter.getItemCount(); i++) {
            MsgChatBean item = chatAdapter.getItem(i);
            if (localmsgid.equals(item.localmsgid)) {
                return i;
            }
        }
        return -1;
    }

    private void updateDownloadStatus(Map<Object, DownloadInfo> downResults) {
        // The map can be keyed by local message id string or by server msgid; each row is looked
        // up by local id when it has one and by msgid otherwise. Sizes only overwrite the row when
        // positive.
        if (downResults == null || downResults.size() <= 0) {
            return;
        }
        if (chatAdapter == null || chatAdapter.getItemCount() <= 0) {
            return;
        }
        List<MsgChatBean> list = chatAdapter.getData();
        for (int i = 0; i < list.size(); i++) {
            MsgChatBean item = list.get(i);
            DownloadInfo info = null;
            if (!TextUtils.isEmpty(item.localmsgid)) {
                info = downResults.get(item.localmsgid);
            } else if (item.msgid != 0) {
                info = downResults.get(item.msgid);
            }
            if (info == null) {
                continue;
            }
            item.updownstatus = info.downloadStatus;
            if (info.totalSize > 0) {
                item.filesize = info.totalSize;
            }
            if (info.downloadSize > 0) {
                item.updowndloaded = info.downloadSize;
            }
            // For status 11 the downloaded file's path is stored and the downloaded count is set
            // to the full size, so the row's progress reads as complete.
            if (info.downloadStatus == 11) {
                if (!TextUtils.isEmpty(info.localpath)) {
                    item.localpath = info.localpath;
                }
                if (item.filesize > 0) {
                    item.updowndloaded = item.filesize;
                }
            }
            chatRecyclerView.setItemAnimator(null);
            LogUtil.log("--lmn--notifyItemChanged-i:" + i + "-status:" + item.updownstatus + "-url:" + item.actpath + "-local:" + item.localpath);
            chatAdapter.notifyItemChanged(i);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.input_msg_view) {
            hideMorePanels();
        } else if (v.getId() == R.id.app_right_view) {
            KeyboardUtil.hideActivityKeyboard(this);
            recorder.showFriendMenu(this, userId, moreButton);
        } else if (v.getId() == R.id.select_photo) {
            ChooserHelper.openAlbum(this);
        } else if (v.getId() == R.id.select_camare) {
            takePhotoWithPermission();
        } else if (v.getId() == R.id.select_medio) {
            // The video file is named by the current time inside this contact's cache directory;
            // the path is kept in mediaPath for sendVideo when result 206 returns.
            mediaPath = CacheFileUtils.buildCachePath(userId) + File.separator + System.currentTimeMillis() + ".mp4";
            MediaPickerHelper.startVideoRecord(this, mediaPath);
        } else if (v.getId() == R.id.select_redpack) {
            HongBaoActivity.start(this);
        } else if (v.getId() == R.id.select_location) {
            LocationActivity.startForResult(this, userId);
        } else if (v.getId() == R.id.select_file) {
            ChooserHelper.openFileChooser(this);
        } else if (v.getId() == R.id.send_msg) {
            sendTextMessage();
        } else if (v.getId() == R.id.audio_view) {
            toggleAudioMode(v);
        } else if (v.getId() == R.id.emoj_view) {
            toggleEmojiPanel();
        } else if (v.getId() == R.id.chat_more_edit) {
            toggleMorePanel();
        }
    }

    private void hideMorePanels() {
        // Hides both the "more" panel and the face grid, leaving the keyboard as it is.
        moreInputLayout.setVisibility(View.GONE);
        faceRecyclerView.setVisibility(View.GONE);
    }

    private void takePhoto() {
        // The photo path is built before the camera opens and kept in tmpFilePath, which the
        // REQUEST_CAMERA branch of onActivityResult reads back.
        tmpFilePath = CacheFileUtils.buildCachePath(userId) + File.separator + System.currentTimeMillis() + ".jpg";
        ChooserHelper.openCamera(this, new File(tmpFilePath));
    }

    private void takePhotoWithPermission() {
        // The camera opens only after CAMERA permission is granted; a refusal does nothing.
        RxPermissions.getInstance(this).request(Manifest.permission.CAMERA).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean grand) {
                if (grand) {
                    takePhoto();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case ImagePicker.REQUEST_GALLERY://从相册选图，发信息
                String path = FileUtils.getPathFromUri(this, data.getData());
                sendImage(path);
                break;
            case ImagePicker.REQUEST_CAMERA://拍照发信息
                // Without a stored path the camera result cannot be matched to a file, so nothing
                // is sent.
                if (TextUtils.isEmpty(tmpFilePath)) {
                    return;
                }
                sendImage(tmpFilePath);
                break;
            case 206://录制小视频
                sendVideo();
                break;
            case ChooserHelper.REQUEST_FILE://选择文件发信息
                String selectPath = FileUtils.getPathFromUri(this, data.getData());
                sendFile(selectPath);
                break;
            case 301:
                sendLocation(data.getStringExtra("MAP_FILE"),
                        data.getStringExtra("LOCATION_CONTENT"));
                break;
            case 1001:
                if (data != null) {
                    String luckymsg = data.getStringExtra("luckymsg");
                    int money = data.getIntExtra("money", 0);
                    if (money <= 0) {
                        showToast("很抱歉,乐币金额无效,请重新选择");
                        return;
                    }
                    sendRedPacket(luckymsg, money);
                }
                break;
            case 1002://转发 (选中转发对象回来)
                if (data == null) {
                    break;
                }
                Serializable changeMsg = data.getSerializableExtra("change_msg_bean");
                Serializable selectResult = data.getSerializableExtra("select_result");
                FriendInfoBean currentFriendInfo = null;
                if (changeMsg == null || !(changeMsg instanceof MsgChatBean)
                        || selectResult == null || !(selectResult instanceof FriendInfoBean)) {
                    showToast("转发的数据失效,无法转发,请重试!");
                } else {
                    currentFriendInfo = (FriendInfoBean) selectResult;
                    ChatMsgManager.getInstance().forwardMsg(currentFriendInfo, (MsgChatBean) changeMsg);
                    showToast("转发成功!");
                }
                break;
        }
    }


    /**
     * 发送文字信息
     */
    private void sendTextMessage() {
        // Blacklisting only triggers a warning toast; the message is still sent.
        if (isBlacklisted) {
            showToast("对方已被拉黑，可能回不了你消息！");
        }

        String text = inputEdit.getText().toString();
        //过滤掉表情前后的<p dir="ltr">,</p>
        String contentTxt = text.replace("<p dir=\"ltr\">", "").replace("</p>", "");
        final String content = chatAdapter.formatEmoji(contentTxt);
        if (TextUtils.isEmpty(content)) {
            showToast("发送内容不能为空！");
            return;
        }
        if (content.length() > 511) {
            showToast("发送内容不能超过511个字符");
            return;
        }
        if (recorder != null) {
            MsgChatBean chatBean = recorder.createTextMessage(userId, title, heading, content, getSendLevel());
            // The created message carries the session record it updated, which replaces the local
            // one so the back-press draft check compares against current data.
            sessionBean = chatBean.sessionBean;
            appendMessage(chatBean);
        }
        // Clearing the input fires the text watcher, which swaps the send button back for the
        // "more" button.
        inputEdit.setText(null);
    }

    /**
     * 发送红包
     */
    private void sendRedPacket(String luckymsg, long money) {
        // Each send helper below has the recorder build the message for this contact with the
        // current send level and appends it to the list at once, before any server result arrives.
        MsgChatBean bean = recorder.createRedPacketMessage(userId, title, heading, luckymsg, money, getSendLevel());
        appendMessage(bean);
    }

    /**
     * 发送图片消息
     */
    private void sendImage(String selectPath) {
        MsgChatBean bean = recorder.createImageMessage(userId, title, heading, selectPath, getSendLevel());
        appendMessage(bean);
    }

    /**
     * 发送地图位置消息
     */
    public void sendLocation(String fileString, String locationText) {
        MsgChatBean bean = recorder.createMapMessage(userId, title, heading, fileString, locationText, getSendLevel());
        appendMessage(bean);
    }


    public void sendVideo() {
        MsgChatBean bean = recorder.createVideoMessage(userId, title, heading, mediaPath, getSendLevel());
        appendMessage(bean);
        // Cleared after use so a later result without a new recording cannot resend the same file.
        mediaPath = null;
    }

    /**
     * 发送文件消息
     */
    public void sendFile(String selectPath) {
        MsgChatBean bean = recorder.createFileMessage(userId, title, heading, selectPath, getSendLevel());
        appendMessage(bean);
    }

    /**
     * 重新发送
     */
    private void resendMessage(int position, MsgChatBean bean) {
        // The position is only checked for range; the state is reset to 0 and the message handed
        // back to ChatMsgManager, whose result returns as bus type 2 through updateSendResult.
        if (chatAdapter == null) {
            return;
        }
        List<MsgChatBean> messages = chatAdapter.getData();
        if (messages == null || position < 0 || position >= messages.size()) {
            return;
        }
        bean.sendstate = 0;
        ChatMsgManager.getInstance().sendMsgUpdate(bean);
        chatAdapter.notifyItemChanged(position);
    }

    /**
     * 切换语音模式
     */
    private void toggleAudioMode(View audioView) {
        // Entering voice mode hides the keyboard, the text box, the emoji button and the face
        // grid; leaving it restores the text box and emoji button but not the face grid. The
        // button's selected state mirrors the mode.
        if (!audioMode) {
            KeyboardUtil.hideActivityKeyboard(this);
            //切换到语音模式
            audioButton.setVisibility(View.VISIBLE);
            inputEdit.setVisibility(View.GONE);
            emojiButton.setVisibility(View.GONE);
            faceRecyclerView.setVisibility(View.GONE);
            audioView.setSelected(true);
        } else {
            //切换为文字模式
            audioButton.setVisibility(View.GONE);
            inputEdit.setVisibility(View.VISIBLE);
            emojiButton.setVisibility(View.VISIBLE);
            audioView.setSelected(false);
        }
        audioMode = !audioMode;
    }


    private void toggleEmojiPanel() {
        // Opening the grid closes the "more" panel. When the keyboard is visible the grid is only
        // scheduled via panelToRestore and appears in onKeyboardChanged after the keyboard has
        // closed.
        if (faceRecyclerView.getVisibility() == View.GONE) {
            moreInputLayout.setVisibility(View.GONE);
            //键盘显示时，等键盘收起后再显示表情栏
            if (super.isKeyboardVisible()) {
                panelToRestore = 1;
            } else {
                faceRecyclerView.setVisibility(View.VISIBLE);
            }
            KeyboardUtil.hideActivityKeyboard(ChatDetailActivity.this);
        } else {
            faceRecyclerView.setVisibility(View.GONE);
        }
    }

    private void toggleMorePanel() {
        // Same scheme as toggleEmojiPanel, closing the face grid and using panelToRestore value 2.
        if (moreInputLayout.getVisibility() == View.GONE) {
            faceRecyclerView.setVisibility(View.GONE);
            //键盘显示时，等键盘收起后再显示更多栏
            if (super.isKeyboardVisible()) {
                panelToRestore = 2;
            } else {
                moreInputLayout.setVisibility(View.VISIBLE);
            }
            KeyboardUtil.hideActivityKeyboard(ChatDetailActivity.this);
        } else {
            moreInputLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 点击输入框，点击界面任意地方时，需要重置表情栏、更多栏、键盘视图
     */
    private void resetInputPanels() {
        dismissPopup();
        KeyboardUtil.hideActivityKeyboard(this);
        hideMorePanels();
    }

    /**
     * 打开图片预览
     */
    private void openImagePreview(View view, int datePosition) {
        // Prefers the local file and falls back to the remote path only when localpath is empty. A
        // local path whose file is missing or empty returns without opening anything; remote paths
        // are not checked.
        MsgChatBean item = chatAdapter.getItem(datePosition);
        String path = null;
        boolean local = true;
        if (!TextUtils.isEmpty(item.localpath)) {
            path = item.localpath;
            local = true;
        } else if (!TextUtils.isEmpty(item.actpath)) {
            path = item.actpath;
            local = false;
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (local) {//注意本地图片非空检测
            File file = new File(path);
            if (!file.exists() || file.length() <= 0) {
                return;
            }
        }
        ArrayList<String> imgs = new ArrayList<>();
        imgs.add(path);
        SimplePagerPhotoViewActivity.launch(ChatDetailActivity.this, view, imgs, 0);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int datePosition) {
        if (view.getId() == R.id.receive_img_msg) {//查看大图
            openImagePreview(view, datePosition);
        } else if (view.getId() == R.id.send_img_msg) {//查看大图
            openImagePreview(view, datePosition);
        } else if (view.getId() == R.id.receive_audio_layout ||
                view.getId() == R.id.send_audio_layout) {//持有动画
            // Tapping a voice bubble saves readstatus 2 to the database, redraws the row without
            // animation, stops any previous bubble's animation and binds the animator to this
            // bubble (1 for received, 2 for sent). The animation itself starts when bus event 11
            // arrives.
            final MsgChatBean item = chatAdapter.getItem(datePosition);
            item.readstatus = 2;
            DbManager.getInstance().getMsgChatDao().update(item);
            chatRecyclerView.setItemAnimator(null);
            chatAdapter.notifyItemChanged(datePosition);
            int playType = view.getId() == R.id.receive_audio_layout ? 1 : 2;
            if (audioAnimator == null) {
                audioAnimator = new AudioAnimator();
            }
            audioAnimator.stop();
            audioAnimator.bind(view, playType);
            recorder.playOrDownload(item);
        } else if (view.getId() == R.id.send_map_msg ||
                view.getId() == R.id.receive_map_msg) {//查看地图位置信息
            openLocation(datePosition);
        } else if (view.getId() == R.id.face_view) {
            // Builds the face tag from the one-based index, padded to two digits. Example:
            // position 0 gives "01", position 11 gives "12". The image span covers the whole tag
            // so it shows as a picture while the text keeps the tag, which sendTextMessage later
            // converts.
            int facePos = datePosition + 1;
            String returnStringContent = datePosition >= 0 && datePosition < 9 ? "0" + facePos : facePos + "";
            String faceName = "(img/)rlyface/" + returnStringContent + ".gif(/img)";
            SpannableString faceSs = new SpannableString(faceName);
            FaceTextRenderer helper = FaceTextRenderer.create(this);
            ImageSpan faceSpan = helper.getFaceSpan(facePos);
            if (faceSpan != null) {
                faceSs.setSpan(faceSpan, 0, faceName.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            int index = inputEdit.getSelectionStart();// 获取光标所在位置
            Editable edit = inputEdit.getText();// 获取EditText的文字
            edit.insert(index, faceSs);
            // Moves the cursor past the inserted tag so the next face goes after it.
            inputEdit.setSelection(index + faceName.length());

        } else if (view.getId() == R.id.receive_vedio_msg ||
                view.getId() == R.id.send_vedio_msg) {//打开视频
            MsgChatBean item = chatAdapter.getItem(datePosition);
            recorder.openMessageFile(this, item);
        } else if (view.getId() == R.id.send_usericon) {
            ChatMsgUtils.openBrowser(this, "http://zone.example/touch/index.php?lxt="
                            + LoginManager.getInstance().getLxt(),
                    LoginManager.getInstance().getNick());
        } else if (view.getId() == R.id.receive_usericon) {
            ChatMsgUtils.openBrowser(this, "http://zone.example/touch/showmyzone.php?vs=2&friuserid=" + userId,
                    title);
        } else if (view.getId() == R.id.hongbao_view_receive
                || view.getId() == R.id.hongbao_view_send) {//打开网页
            final MsgChatBean beanHongBao = chatAdapter.getItem(datePosition);
            openRedPacketLink(beanHongBao);
        } else if (view.getId() == R.id.send_status_layout) {//发送状态
            final MsgChatBean beanReSend = chatAdapter.getItem(datePosition);
            showResendDialog(datePosition, beanReSend);
        }
    }

    /**
     * 打开地图位置
     */
    private void openLocation(final int datePosition) {
        // Coordinates are read from the message content after location permission is granted. If
        // either value is missing, unparsable or zero, the map is not opened; a longitude failure
        // resets longitude to 0 so the check below catches it.
        String permission = Manifest.permission.ACCESS_COARSE_LOCATION;
        RxPermissions.getInstance(this).request(permission).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean grand) {
                if (grand) {
                    MsgChatBean item = chatAdapter.getItem(datePosition);
                    Map<String, String> data = ChatMsgUtils.parseLocationInfo(item.content);
                    double latitude = 0;
                    double longitude = 0;
                    try {
                        latitude = Double.valueOf(data.get("latitude"));
                        longitude = Double.valueOf(data.get("longitude"));
                    } catch (Throwable t) {
                        longitude = 0;
                    }
                    if (latitude == 0 || longitude == 0) {
                        showToast("地图数据丢失,无法打开地图");
                        return;
                    }
                    LocationActivity.startWithLocation(ChatDetailActivity.this, latitude, longitude,
                            data.get("addr"), 1);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 打开红包
     */
    private void openRedPacketLink(final MsgChatBean beanHongBao) {
        // The link comes from the send result; the login token is appended as an extra query
        // parameter before opening it in the in-app browser.
        if (beanHongBao == null || TextUtils.isEmpty(beanHongBao.hongbaolinkurl)) {
            return;
        }
        ChatMsgUtils.openBrowser(this, beanHongBao.hongbaolinkurl
                + "&lxt=" + LoginManager.getInstance().getLxt(), "红包");

    }

    /**
     * 发送失败时，弹出重新发送的选项
     */
    private void showResendDialog(final int position, final MsgChatBean bean) {
        // Offline devices only get a toast; otherwise a bottom sheet offers "重新发送", which calls
        // resendMessage and closes the sheet.
        if (bean == null) {
            return;
        }
        if (!DeviceUtils.isNetworkAvailable(this)) {
            showToast("当前网络异常无法重发");
            return;
        }
        final BottomDialog dialog = new BottomDialog(this);
        View view = View.inflate(this, R.layout.msg_bottom_choose_one_layout, null);
        dialog.setContentView(view);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                dialog1.dismiss();
            }
        });
        TextView one = (TextView) view.findViewById(R.id.choose_item_one);
        one.setText("重新发送");
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendMessage(position, bean);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.choose_item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onItemChildLongClick(BaseQuickAdapter adapter, final View view, final int position) {
    }


    /**
     * Closes the message popup if one is open and drops the reference so the next call does
     * nothing.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (socketStatusObservable != null) {
            RxBus.getInstance().unregister("socket_curr_status_key", socketStatusObservable);
            socketStatusObservable = null;
        }
        if (msgReceiveObservable != null) {
            RxBus.getInstance().unregister("socket_msg_receive_upload_key", msgReceiveObservable);
            msgReceiveObservable = null;
        }
        if (recorder != null) {
            recorder = null;
        }
        if (audioAnimator != null) {
            audioAnimator.stop();
        }
        ((BaseApplication) getApplication()).setChattingUserId(0);
    }

    @Override
    public void onRefresh() {
        if (chatAdapter == null) {
            stopRefreshing();
            return;
        }
        if (chatAdapter.getItemCount() <= 0) {
            requestServerHistory(true);
            return;
        }
        int mods = chatAdapter.getItemCount() % 20;
        if (mods != 0 && mods < 20) {
            requestServerHistory(true);
            return;
        }
        final long currentMsgId = getFirstValidMsgId();
        // Without any row that has a server id there is no anchor for an older page, so the
        // spinner simply stops.
        if (currentMsgId <= 0) {
            stopRefreshing();
            return;
        }
        Observable.just(currentMsgId).map(new Function<Long, List<MsgChatBean>>() {
            @Override
            public List<MsgChatBean> apply(Long aLong) throws Exception {
                if (recorder == null) {
                    return null;
                }
                return recorder.loadMessages(userId, aLong, false);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MsgChatBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<MsgChatBean> list) {
                        // An empty local page falls through to the server request.
                        if (list == null || list.size() <= 0) {
                            requestServerHistory(true);
                            return;
                        }
                        String heading = list.get(list.size() - 1).objuserface;
                        if (TextUtils.isEmpty(ChatDetailActivity.this.heading) && !TextUtils.isEmpty(heading)) {
                            ChatDetailActivity.this.heading = heading;
                            if (sessionBean != null) {
                                sessionBean.objuserface = heading;
                            }
                        }
                        if (chatAdapter != null) {
                            chatAdapter.addMessages(0, list);
                            scrollToItem(list.size() - 1);
                        }
                        stopRefreshing();
                    }

                    @Override
                    public void onError(Throwable e) {
                        stopRefreshing();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Created on the main thread with its looper; message 1, sent by requestServerHistory, stops
     * the spinner after 1.5 seconds unless a server history page removes it first.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stopRefreshing();
        }
    };

    private void requestServerHistory(boolean isRefreshed) {
        // Requests history older than the first known server id (0 when none exists) and arms the
        // timeout; with no valid contact id the spinner is stopped instead, and an exception stops
        // it before being rethrown.
        try {
            if (userId > 0) {
                long msgId = getFirstValidMsgId();
                timeoutHandler.sendEmptyMessageDelayed(1, 1500);
                ChatMsgManager.getInstance().requestHistoryChat(userId, msgId);
                return;
            }
        } catch (Throwable t) {
            if (isRefreshed) {
                stopRefreshing();
            }
            throw t;
        }
        if (isRefreshed) {
            stopRefreshing();
        }
    }

    private long getFirstValidMsgId() {
        // Returns the first positive msgid from the top of the list, which holds the oldest rows
        // because older pages are inserted at position 0; 0 when no row has one.
        if (chatAdapter == null || chatAdapter.getItemCount() <= 0) {
            return 0;
        }
        List<MsgChatBean> messages = chatAdapter.getData();
        long currentMsgId = 0;
        for (MsgChatBean item : messages) {
            if (item.msgid > 0) {
                currentMsgId = item.msgid;
                break;
            }
        }
        return currentMsgId;
    }

    private void stopRefreshing() {
        if (swipeLayout == null) {
            return;
        }
        swipeLayout.setRefreshing(false);
    }

    public void clearChatHistory() {
        // Asks for confirmation, then deletes this contact's messages on an IO thread and empties
        // the list only when the recorder reports success.
        if (userId <= 0 || recorder == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(ChatDetailActivity.this);
        builder.setTitle("是否确定清除聊天记录？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Observable.just(userId).map(new Function<Integer, Boolean>() {

                    @Override
                    public Boolean apply(Integer integer) throws Exception {
                        if (recorder == null) {
                            return null;
                        }
                        return recorder.deleteMessages(integer);

                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Boolean isSuccess) {
                                if (isSuccess && chatAdapter != null) {
                                    showToast("清除记录成功");
                                    chatAdapter.setNewData(new ArrayList<MsgChatBean>());
                                } else {
                                    showToast("删除聊天记录失败,请重试!");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        recorder.stopPlaying();
        resetInputPanels();
        String draftStrings = inputEdit.getText().toString();
        String content = ChatMsgUtils.replaceFaceTags(draftStrings);
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        // An empty or null stored draft is normalised to "" so the equals check below compares
        // like with like.
        if (sessionBean != null && TextUtils.isEmpty(sessionBean.draftContent)) {
            sessionBean.draftContent = "";
        }
        // Saves when there is no session yet, when the draft text changed, or when text exists but
        // the session is not marked as having a draft. Example: stored draft "" and input "hi"
        // gives typeShowContent 1 and a write.
        if (sessionBean == null || !content.equals(sessionBean.draftContent)
                || (sessionBean.typeShowContent != 1 && !TextUtils.isEmpty(content))) {
            int typeShowContent = !TextUtils.isEmpty(content) ? 1 : 0;
            boolean isNewSession = false;
            if (sessionBean == null) {
                isNewSession = true;
                LoginManager loginManager = LoginManager.getInstance();
                int loginUserId = (int) loginManager.getUserId();
                int secretLevel = getSendLevel();
                sessionBean = MsgBeanFactory.getInstance()
                        .createOutgoingSession(loginUserId, userId, title, heading,
                                "", 0L, 1, secretLevel);
            }
            sessionBean.draftContent = content;
            sessionBean.typeShowContent = typeShowContent;
            MsgChatBean chatBean = new MsgChatBean();
            chatBean.sessionBean = sessionBean;
            RxBus.getInstance().post("update_session_view_key", new RxBean(1, chatBean));
            // The database write runs on an IO thread: a session created here is inserted, an
            // existing one has only its draft-related fields updated. A session still lacking an
            // avatar triggers a user info request.
            Observable.just(new Object[]{sessionBean, isNewSession}).subscribeOn(Schedulers.io()).subscribe(new Consumer<Object[]>() {
                @Override
                public void accept(Object[] objects) throws Exception {
                    if (objects == null) {
                        return;
                    }
                    MsgSessionBean sessionBean = (MsgSessionBean) objects[0];
                    boolean isNew = (boolean) objects[1];
                    if (isNew) {
                        DbManager.getInstance().getMsgSessionDao().saveSession(sessionBean, false);
                    } else {
                        DbManager.getInstance().getMsgSessionDao().updateSessionFields(sessionBean.userid, sessionBean.objuserid, sessionBean.objuserface, sessionBean.typeShowContent, sessionBean.draftContent, sessionBean.isofficical);
                    }
                    if (TextUtils.isEmpty(sessionBean.objuserface)) {
                        ChatMsgManager.getInstance().requestUserMsg(sessionBean.objuserid);
                    }
                }
            });
        }
        super.onBackPressed();
    }

    @Override
    protected void onKeyboardChanged(boolean visible) {
        if (visible) {
            hideMorePanels();
        } else {
            if (panelToRestore == 1) {
                faceRecyclerView.setVisibility(View.VISIBLE);
            } else if (panelToRestore == 2) {
                moreInputLayout.setVisibility(View.VISIBLE);
            }
            panelToRestore = 0;
        }
    }

    /**
     * Animates the play icon of one voice bubble by cycling three frames. A Timer thread produces
     * the frame numbers and animHandler, created on the main thread with the activity, swaps
     * images, since the Timer thread may not touch views.
     */
    class AudioAnimator {
        public Timer timer;//用于开启动画
        public int playType;//播放类型 1=接收   2=发送
        public ImageView icon;
        public Handler animHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LogUtil.log("playType--" + playType);
                switch (msg.what) {
                    case 0:
                        if (playType == 1) {
                            icon.setImageResource(R.drawable.receive_audio_icon1);

                        } else if (playType == 2) {
                            icon.setImageResource(R.drawable.send_audio_icon1);
                        }
                        break;
                    case 1:
                        if (playType == 1) {
                            icon.setImageResource(R.drawable.receive_audio_icon2);
                        } else if (playType == 2) {
                            icon.setImageResource(R.drawable.send_audio_icon2);
                        }
                        break;
                    case 2:
                        if (playType == 1) {
                            icon.setImageResource(R.drawable.receive_audio_icon3);
                        } else if (playType == 2) {
                            icon.setImageResource(R.drawable.send_audio_icon3);
                        }
                        break;
                }
            }
        };

        public AudioAnimator() {
        }

        public void bind(View convertView, int playType) {
            // Finds the play icon inside the tapped bubble; playType selects the received (1) or
            // sent (2) image set.
            icon = (ImageView) convertView.findViewById(R.id.iv_play);
            this.playType = playType;
        }

        public void start() {
            // Cancels any running timer first so two timers never drive the same icon. The new
            // timer fires at once and then every 333 ms; i % 3 yields frames 0, 1, 2 repeatedly,
            // about one cycle per second.
            LogUtil.log("开始播放音频，执行动画");
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                int i = 0;

                @Override
                public void run() {
                    final int what = i % 3;
                    LogUtil.log("what--" + what);
                    animHandler.sendEmptyMessage(what);
                    i++;
                }
            }, 0, 333);
        }

        public void stop() {
            // Cancels the timer and leaves the icon on the third frame, the resting image, for
            // whichever bubble was last bound.
            LogUtil.log("停止动画");
            if (timer != null) {
                timer.cancel();
            }
            if (icon != null) {
                if (playType == 1) {
                    icon.setImageResource(R.drawable.receive_audio_icon3);
                } else if (playType == 2) {
                    icon.setImageResource(R.drawable.send_audio_icon3);
                }
            }
        }
    }


}
