/*
 * Drives one chat screen's media and message actions. It records voice clips into a per-peer cache
 * folder and turns them into voice messages, plays or downloads voice clips, opens or downloads
 * file attachments, builds the friend options menu, and hands text, media and location messages to
 * ChatMsgManager for sending. One lazily created VoiceMediaHelper serves both recording and
 * playback, and playback and download events are posted on the bus under eventKey, so setEventKey
 * should run before that helper is first created. Recording goes startRecord, then finishRecord or
 * stopRecord, with a popup in between that setRecordState updates. Loaded history passes through
 * markShowTime, which flags which messages carry a visible time.
 */
package app.friend;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrano.common.base.BaseActivity;
import com.solrano.common.base.BaseApplication;
import com.solrano.common.base.FileOpenHelper;
import com.solrano.common.base.RxBean;
import com.solrano.common.util.Md5Utils;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.RxBus;
import com.solrano.common.view.DimPopupWindow;
import com.solrano.lxmessage.bean.FriendBlackInfoBean;
import com.solrano.lxmessage.bean.FriendInfoBean;
import com.solrano.lxmessage.bean.msg.MsgChatBean;
import com.solrano.lxmessage.msgctr.ChatMsgManager;
import com.solrano.lxmessage.ui.ChatDetailActivity;

import app.chat.VideoDownloadManager;
import app.chat.VoiceMediaHelper;
import app.db2.DbManager;
import app.login2.LoginManager;
import app.message.R;
import app.message.CacheFileUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zlc.season.rxdownload2.RxDownload;
import zlc.season.rxdownload2.entity.DownloadStatus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ChatMessageManager {

    /**
     * 连续消息组多少条则显示新的时间
     */
    private final int maxMsgGroupCount = 10;
    /**
     * 消息时间间隔超过该值则显示新的时间
     */
    private final int msgTimeGapMillis = 30 * 1000;

    /**
     * Used only by the friend menu's click handlers, so it must be set through setFriendManager
     * before any menu item is tapped.
     */
    private FriendManager friendManager;

    /**
     * Path of the clip being recorded; startRecord sets it and finishRecord passes it on as the
     * voice message's path.
     */
    private String recordPath;
    /**
     * Inflated recording layout; it is kept after dismissal, so setRecordState relies on
     * recordPopup being null to know the popup is gone.
     */
    private View recordView;
    /**
     * Set by showRecordPopup and set back to null by dismissRecordPopup, so null means no
     * recording popup is on screen.
     */
    private PopupWindow recordPopup;
    /**
     * Volume indicator inside the recording popup; it is reassigned whenever the popup is inflated
     * or setRecordState runs, and still points at the old view after the popup is dismissed.
     */
    public ImageView volumeImage;
    /**
     * Bus key for playback and download events; it reaches the recorder only when getRecorder
     * first creates it.
     */
    private String eventKey;
    /**
     * Shared by recording and playback and created on first use by getRecorder; it stays null
     * until then, which the stop methods check for.
     */
    private VoiceMediaHelper recorder;

    /**
     * Instances come only from create, and each call yields a fresh, independent manager rather
     * than a shared one.
     */
    private ChatMessageManager() {
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public static ChatMessageManager create() {
        return new ChatMessageManager();
    }

    public void setFriendManager(FriendManager friendManager) {
        this.friendManager = friendManager;
    }

    /**
     * 开始录制消息
     *
     * @param context 当前Activity
     * @param sendLevel 会话类型
     */
    public void startRecord(Activity context, int peerUserId) {
        // 先确保 recorder 已创建
        getRecorder();

        // 显示正在录制界面
        showRecordPopup(context);
        // 构建路径
        String cachePath = CacheFileUtils.buildCachePath(peerUserId);
        // Each recording gets a new file named by the current millisecond in the cache folder for
        // peerUserId, e.g. "<cache>/123456.aac". finishRecord sends whatever path was set last.
        recordPath = cachePath + File.separator + System.currentTimeMillis() + ".aac";
        // 开始录制音频
        recorder.startRecord(recordPath);
    }

    /**
     * 录制结束
     */
    public MsgChatBean finishRecord(Activity context, int toUserId, String toName, String toUserIcon, int sendLevel) {
        // The popup closes first, so it goes away even when no recorder exists or the clip is too
        // short.
        dismissRecordPopup();
        if (recorder != null) {
            // The value from stopRecord decides the outcome: a positive value sends recordPath as
            // a voice message, anything else shows the too-short notice and the method returns
            // null.
            long time = recorder.stopRecord();
            if (time > 0) {
                return createVoiceMessage(toUserId, toName, toUserIcon, recordPath, sendLevel);
            } else {
                showShortRecordPopup(context);
            }
        }
        // Also reached when no recording was started through this manager, since recorder is then
        // null.
        return null;
    }

    /**
     * 录制过程中被打断
     */
    public void stopRecord() {
        // Unlike finishRecord, this discards the clip: nothing is sent and no notice is shown.
        dismissRecordPopup();
        if (recorder != null) {
            recorder.stopRecord();
        }
    }

    /**
     * 显示正在录制的界面
     */
    private void showRecordPopup(Activity context) {
        // A new view and popup are built for every recording, replacing the previous references.
        recordView = View.inflate(context, R.layout.record_audio_dialog_layout, null);
        //popupwindow加载布局
        volumeImage = (ImageView) recordView.findViewById(R.id.record_dialog_yl);
        // The last argument makes the popup focusable, so it takes touch and key input while
        // shown.
        recordPopup = new PopupWindow(recordView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //使PopupWindow背景透明
        recordPopup.setBackgroundDrawable(null);
        // The popup is anchored to the activity's window and centred in it.
        recordPopup.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 设置录制状态的界面
     *
     * @param flag 1:正在录制，出现麦克风，其它：手指上滑，出现取消发送
     */
    public void setRecordState(int flag) {
        // Does nothing when no recording popup is showing, for example after finishRecord or
        // stopRecord has dismissed it.
        if (recordPopup == null || recordView == null) {
            return;
        }

        // The views are looked up again on each call, and volumeImage is refreshed here too so
        // code updating the volume keeps a current reference.
        ImageView iconView = recordView.findViewById(R.id.record_dialog_view);
        volumeImage = recordView.findViewById(R.id.record_dialog_yl);
        TextView hintView = recordView.findViewById(R.id.dialog_msg);

        // Flag 1 restores the microphone look; every other value, such as 0 or 2, switches to the
        // cancel look and hides the volume indicator.
        if (flag == 1) {
            iconView.setImageResource(R.drawable.record_audio_mic_icon);
            volumeImage.setVisibility(View.VISIBLE);
            hintView.setBackgroundColor(Color.TRANSPARENT);
            hintView.setText("手指上滑 取消发送");
        } else {
            iconView.setImageResource(R.drawable.record_audio_cancle_icon);
            volumeImage.setVisibility(View.GONE);
            hintView.setBackgroundResource(R.drawable.record_hint_shape);
            hintView.setText("松开手指 取消发送");
        }
    }

    /**
     * 关掉正在录制的界面
     */
    private void dismissRecordPopup() {
        if (recordPopup != null) {
            recordPopup.dismiss();
            // Nulled so setRecordState stops touching the dismissed popup and a second dismiss
            // does nothing.
            recordPopup = null;
        }
    }

    /**
     * 录制的声音太短，不发送
     */
    private void showShortRecordPopup(Activity context) {
        View shortRecordView = View.inflate(context, R.layout.record_short_dialog_layout, null);
        // This local popup shadows the recordPopup field, so the field and setRecordState are
        // unaffected by it.
        final PopupWindow recordPopup = new PopupWindow(shortRecordView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background together with outside touchability lets a tap outside close the
        // notice before the timer does.
        recordPopup.setBackgroundDrawable(new BitmapDrawable());
        recordPopup.setOutsideTouchable(true);
        recordPopup.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one, such as the UI thread; the notice closes itself after 1500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recordPopup.dismiss();
            }
        }, 1500);
    }

    /**
     * 打开消息文档
     *
     * @param context 当前context
     */
    public void openMessageFile(Activity context, MsgChatBean message) {
        if (message == null) {
            return;
        }

        // A local copy that still exists on disk wins; otherwise the remote actpath is used, and
        // when both are empty nothing happens.
        if (!TextUtils.isEmpty(message.localpath) && new File(message.localpath).exists()) {
            FileOpenHelper.openFile(context, message.localpath);
        } else if (!TextUtils.isEmpty(message.actpath)) {
            // A repeat request while the same actpath is downloading only shows a toast instead of
            // starting a second download; that toast casts context to BaseActivity, so the
            // activity passed in must be one.
            if (VideoDownloadManager.getInstance().isDownloading(message.actpath)) {
                ((BaseActivity) context).showToast("正在下载,请稍候");
            } else {
                // 下载文档
                VideoDownloadManager.getInstance().downloadVideo(message);
            }
        }
    }

    /**
     * 播放语音消息
     *
     * @param audioPath 语音地址
     */
    public void playAudio(String audioPath) {
        // Empty paths are ignored before the recorder is even created.
        if (TextUtils.isEmpty(audioPath)) {
            return;
        }

        getRecorder();
        // The completion listener is replaced on every call and posts code 13 on eventKey when a
        // clip plays to its end.
        recorder.setCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                RxBus.getInstance().post(eventKey, new RxBean(13));
            }
        });

        // 播放或停止
        if (recorder.isPlaying()) {
            // Tapping the clip that is playing stops it after posting code 12; tapping a different
            // clip posts 11, stops the old one and starts the new one; with nothing playing, code
            // 11 is posted and the clip starts.
            if (!audioPath.equals(recorder.getPlayingPath())) {
                RxBus.getInstance().post(eventKey, new RxBean(11));
                // 停止以前的播放
                recorder.stopPlay();
                recorder.startPlay(audioPath);
            } else {
                RxBus.getInstance().post(eventKey, new RxBean(12));
                recorder.stopPlay();
            }
        } else {
            // 开始播放
            RxBus.getInstance().post(eventKey, new RxBean(11));
            recorder.startPlay(audioPath);
        }
    }

    /**
     * Creates the helper once and hands it the eventKey current at that moment; a later
     * setEventKey does not reach an existing helper.
     */
    public VoiceMediaHelper getRecorder() {
        if (recorder == null) {
            recorder = new VoiceMediaHelper();
            recorder.setEventKey(eventKey);
        }
        return recorder;
    }

    /**
     * Does nothing when no helper has been created yet.
     */
    public void stopPlaying() {
        if (recorder != null) {
            recorder.stopPlay();
        }
    }

    /**
     * 显示好友菜单
     */
    public void showFriendMenu(final ChatDetailActivity context, final int sourceUserId, View view) {
        // Each call builds a new menu window; labels and actions come from the friend, blacklist
        // and do-not-disturb state read from the activity at this moment and stay fixed while this
        // menu is open.
        final DimPopupWindow mpopwindow;
        mpopwindow = new DimPopupWindow(context, R.layout.chat_detail_function,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final boolean isFriend = context.isFriend();
        final boolean isBlack = context.isBlacklisted();
        final int dondisturb = context.getDoNotDisturb();
        if (isFriend) {
            mpopwindow.findTextView(R.id.tv_func_1).setText("删除好友");
            mpopwindow.findImageView(R.id.iv_func_1).setImageResource(R.drawable.msg_detail_icon_delete_friend);
        } else {
            mpopwindow.findTextView(R.id.tv_func_1).setText("添加好友");
            mpopwindow.findImageView(R.id.iv_func_1).setImageResource(R.drawable.msg_detail_icon_add_friend);
        }

        if (isBlack) {
            mpopwindow.findTextView(R.id.tv_func_4).setText("删黑名单");
            mpopwindow.findImageView(R.id.iv_func_4).setImageResource(R.drawable.msg_detail_icon_add_black);
        } else {
            mpopwindow.findTextView(R.id.tv_func_4).setText("加黑名单");
            mpopwindow.findImageView(R.id.iv_func_4).setImageResource(R.drawable.msg_detail_icon_delete_black);
        }
        // Do-not-disturb counts as off only when the value is exactly 0; any other value offers to
        // turn reminders back on.
        if (dondisturb == 0) {
            mpopwindow.findTextView(R.id.tv_func_2).setText("避免打扰");
            mpopwindow.findImageView(R.id.iv_func_2).setImageResource(R.drawable.msg_detail_icon_close_tip);
        } else {
            mpopwindow.findTextView(R.id.tv_func_2).setText("消息提醒");
            mpopwindow.findImageView(R.id.iv_func_2).setImageResource(R.drawable.msg_detail_icon_open_tip);
        }

        //添加项目点击事件
        mpopwindow.setItemClickListener(R.id.rl_func_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches send the logged-in user id, cast to int, as the owner and
                // sourceUserId as the other party; the result is not awaited here, so the loading
                // indicator shows and the menu closes at once.
                if (isFriend) {
                    //删除好友
                    LogUtil.log("删除好友");
                    context.showLoading("删除中...");
                    friendManager.deleteFriend((int) LoginManager.getInstance().getUserId() + "", "",
                            sourceUserId + "", "1");
                } else {
                    //添加好友
                    LogUtil.log("添加好友");
                    context.showLoading("添加中...");
                    FriendInfoBean fried = new FriendInfoBean();
                    fried.setUserid((int) LoginManager.getInstance().getUserId());
                    fried.setFriuserid(sourceUserId);
                    friendManager.addFriend("0", fried);
                }
                DimPopupWindow.dismissCurrent(); //隐藏该popwindow
            }
        });
        mpopwindow.setItemClickListener(R.id.rl_func_2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //改变免打扰
                if (dondisturb == 0 && sourceUserId != 1) {
                    friendManager.setNoDisturb(sourceUserId, 0);
                    context.showNoDisturbIcon(true);
                } else if (sourceUserId != 2) {
                    friendManager.setNoDisturb(sourceUserId, 1);
                    context.showNoDisturbIcon(false);
                }
                DimPopupWindow.dismissCurrent(); //隐藏该popwindow
            }
        });
        mpopwindow.setItemClickListener(R.id.rl_func_3, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空聊天记录
                context.clearChatHistory();
                DimPopupWindow.dismissCurrent();
            }
        });
        mpopwindow.setItemClickListener(R.id.rl_func_4, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //加入或解除黑名单
                if (isBlack) {
                    //解除黑名单
                    LogUtil.log("解除黑名单");
                    context.showLoading("解除中...");
                    // Unblocking goes through unblockFriend with true. Blocking goes through
                    // addToBlacklist.
                    friendManager.unblockFriend((int) LoginManager.getInstance().getUserId(), sourceUserId, true);
                } else {
                    //加入黑名单
                    LogUtil.log("加入黑名单");
                    context.showLoading("拉黑中...");
                    FriendBlackInfoBean black = new FriendBlackInfoBean();
                    black.setFriuserid(sourceUserId);
                    black.setUserid((int) LoginManager.getInstance().getUserId());
                    friendManager.addToBlacklist(black);
                }
                DimPopupWindow.dismissCurrent();
            }
        });
        mpopwindow.setItemClickListener(R.id.rl_func_5, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //举报
                context.showToast("违规举报");
                DimPopupWindow.dismissCurrent();
            }
        });
        // The menu drops below the tapped view, shifted 20 px to the left.
        mpopwindow.showAsDropDown(view, -20, 0);
    }

    /**
     * 创建文本信息
     */
    public MsgChatBean createTextMessage(int toUserId, String toUserName, String touserphoto, String content, int sendLevel) {
        // Empty or null content returns null without sending anything; red packets follow the same
        // rule.
        if (!TextUtils.isEmpty(content)) {
            return ChatMsgManager.getInstance().sendTextMsg(toUserId, toUserName, touserphoto, content, sendLevel);
        }
        return null;
    }

    /**
     * 创建红包消息
     */
    public MsgChatBean createRedPacketMessage(int toUserId, String toUserName, String touserphoto, String content, long money, int sendLevel) {
        if (!TextUtils.isEmpty(content)) {
            // Red packets carry the amount and go through sendHongbaoMsg.
            return ChatMsgManager.getInstance().sendHongbaoMsg(toUserId, toUserName, touserphoto, content, money, sendLevel);
        }
        return null;
    }

    /**
     * 创建语音信息
     */
    public MsgChatBean createVoiceMessage(int toUserId, String toUserName, String touserphoto, String actpath, int sendLevel) {
        // actpath is the local recording path handed over by finishRecord; the extra argument is
        // left empty for voice, image, video and file messages, and only createMapMessage fills
        // it.
        MsgChatBean msgChatBean = ChatMsgManager.getInstance().sendMsg(MsgChatBean.SC_MSG_TYPE_AUDIO, toUserId, toUserName, touserphoto, actpath, "", sendLevel);
        // The result is logged through toString, so this relies on sendMsg returning a message
        // object; the image, map, video and file builders do the same.
        LogUtil.log("发送语音==" + msgChatBean.toString());
        return msgChatBean;
    }

    /**
     * 创建图片信息
     */
    public MsgChatBean createImageMessage(int toUserId, String toUserName, String touserphoto, String actpath, int sendLevel) {
        MsgChatBean msgChatBean = ChatMsgManager.getInstance().sendMsg(MsgChatBean.SC_MSG_TYPE_IMAGE, toUserId, toUserName, touserphoto, actpath, "", sendLevel);
        LogUtil.log("发送图片的bean---" + msgChatBean.toString());
        return msgChatBean;
    }

    /**
     * 创建地理位置信息
     */
    public MsgChatBean createMapMessage(int toUserId, String toUserName, String touserphoto, String actpath, String local, int sendLevel) {
        // local goes in the slot that the other media builders leave empty.
        MsgChatBean msgChatBean = ChatMsgManager.getInstance().sendMsg(MsgChatBean.SC_MSG_TYPE_LOCATION, toUserId, toUserName, touserphoto, actpath, local, sendLevel);
        LogUtil.log("发送地图的bean==" + msgChatBean.toString());
        return msgChatBean;
    }


    /**
     * 创建视频信息
     */
    public MsgChatBean createVideoMessage(int toUserId, String toUserName, String touserphoto, String actpath, int sendLevel) {
        MsgChatBean msgChatBean = ChatMsgManager.getInstance().sendMsg(MsgChatBean.SC_MSG_TYPE_VIDIO, toUserId, toUserName, touserphoto, actpath, "", sendLevel);
        LogUtil.log("发送视频的bean==" + msgChatBean.toString());
        return msgChatBean;
    }

    /**
     * 创建文件信息
     */
    public MsgChatBean createFileMessage(int toUserId, String toUserName, String touserphoto, String actpath, int sendLevel) {
        // Only the type constant differs from the video builder; the rest of the call is the same.
        MsgChatBean msgChatBean = ChatMsgManager.getInstance().sendMsg(MsgChatBean.SC_MSG_TYPE_FILES, toUserId, toUserName, touserphoto, actpath, "", sendLevel);
        LogUtil.log("发送视频的bean==" + msgChatBean.toString());
        return msgChatBean;
    }

    /**
     * 获取表情的 id 列表
     */
    public List<Integer> getFaceIds() {
        // A new list is built on every call, holding face_01 to face_32 in order, so index 0 is
        // face_01 and index 31 is face_32, and callers may change it freely.
        List<Integer> faceIds = new ArrayList<>();

        faceIds.add(R.drawable.face_01);
        faceIds.add(R.drawable.face_02);
        faceIds.add(R.drawable.face_03);
        faceIds.add(R.drawable.face_04);
        faceIds.add(R.drawable.face_05);
        faceIds.add(R.drawable.face_06);
        faceIds.add(R.drawable.face_07);
        faceIds.add(R.drawable.face_08);
        faceIds.add(R.drawable.face_09);
        faceIds.add(R.drawable.face_10);

        faceIds.add(R.drawable.face_11);
        faceIds.add(R.drawable.face_12);
        faceIds.add(R.drawable.face_13);
        faceIds.add(R.drawable.face_14);
        faceIds.add(R.drawable.face_15);
        faceIds.add(R.drawable.face_16);
        faceIds.add(R.drawable.face_17);
        faceIds.add(R.drawable.face_18);
        faceIds.add(R.drawable.face_19);
        faceIds.add(R.drawable.face_20);

        faceIds.add(R.drawable.face_21);
        faceIds.add(R.drawable.face_22);
        faceIds.add(R.drawable.face_23);
        faceIds.add(R.drawable.face_24);
        faceIds.add(R.drawable.face_25);
        faceIds.add(R.drawable.face_26);
        faceIds.add(R.drawable.face_27);
        faceIds.add(R.drawable.face_28);
        faceIds.add(R.drawable.face_29);
        faceIds.add(R.drawable.face_30);

        faceIds.add(R.drawable.face_31);
        faceIds.add(R.drawable.face_32);

        return faceIds;
    }

    /**
     * 加载消息
     *
     * @param sourceUserId  聊天好友id
     * @param lastMsgTime   加载此聊天时间前的消息，若为0加载最新消息
     * @param isShowDialog 此消息加载是否显示提示框
     */
    public List<MsgChatBean> loadMessages(int sourceUserId, long lastMsgTime, boolean isShowDialog) {
        int userId = (int) LoginManager.getInstance().getUserId();
        // Only loads with isShowDialog true mark the session read; other loads leave its read
        // state as it was.
        if (isShowDialog) {
            DbManager.getInstance().getMsgSessionDao().markRead(userId, sourceUserId);
        }
        List<MsgChatBean> listMsg = DbManager.getInstance().getMsgChatDao().queryPage(userId, sourceUserId, lastMsgTime, isShowDialog);
        // A null page from the DAO becomes an empty list, so callers never receive null.
        if (listMsg == null) {
            listMsg = new ArrayList<>();
        }
        //过滤需要显示日期和时间的消息
        markShowTime(listMsg);
        return listMsg;
    }

    /**
     * 删除指定会话的历史消息
     *
     * @param sourceUserId 会话id
     */
    public boolean deleteMessages(int sourceUserId) {
        int userId = (int) LoginManager.getInstance().getUserId();
        // A non-positive id counts as logged out and returns false without touching the database.
        if (userId <= 0) {
            //未登录
            return false;
        }
        return DbManager.getInstance().getMsgChatDao().deleteByUser(userId, sourceUserId);
    }


    /**
     * 标记显示时间的消息
     *
     * @param listData 要标记的数据列表
     */
    public void markShowTime(List<MsgChatBean> listData) {
        // previewShowTime holds the time of the last message that showed a time, and groupCount
        // the number of messages seen since it.
        long previewShowTime = 0;
        int groupCount = 0;
        for (MsgChatBean chatBean : listData) {
            groupCount++;
            // A message shows its time when it is the first, when more than 30000 ms have passed
            // since the last shown time, or when it is the 11th message after one that showed it.
            // Example with messages one second apart: indexes 0, 11 and 22 show times. The gap is
            // measured from the last shown message, not from the one just before. Flags are only
            // ever set to true, so marking a list again keeps earlier flags.
            if (groupCount > maxMsgGroupCount || previewShowTime == 0 || chatBean.receivetime - previewShowTime > msgTimeGapMillis) {
                chatBean.isShowMsgTime = true;
                previewShowTime = chatBean.receivetime;
                groupCount = 0;
            }
        }
    }

    /**
     * 如果语音已经下载则播放，否则下载
     */
    public void playOrDownload(MsgChatBean chatBean) {
        if (chatBean == null) {
            return;
        }

        // 如果语音文件已下载则播放
        if (!TextUtils.isEmpty(chatBean.localpath) && new File(chatBean.localpath).exists() && new File(chatBean.localpath).length() > 0) {
            // Plays only a file that exists and is non-empty; a missing or zero-length file goes
            // to downloadAudio, which posts an event when it finishes but does not start playback
            // itself.
            playAudio(chatBean.localpath);
        } else {
            //下载语音文件
            downloadAudio(chatBean);
        }
    }

    /**
     * 文件下载
     */
    private void downloadAudio(final MsgChatBean chatBean) {
        if (chatBean == null) {
            return;
        }
        final String actPath = chatBean.actpath;
        // Without a remote path there is nothing to download, so the call ends silently.
        if (TextUtils.isEmpty(actPath)) {
            return;
        }
        // The saved name is the last 13 characters of actpath, for example "123456789.aac" for
        // ".../0123456789.aac", so actpath must have at least 13 characters.
        final String fileName = actPath.substring(actPath.length() - 13, actPath.length());
        String savePath = CacheFileUtils.buildCachePath(chatBean.objuserid);

        // The download runs on an io thread and its callbacks arrive on the main thread; the URL
        // passes through Md5Utils.decodeUrl first, and the file goes into the peer's cache folder
        // under fileName.
        RxDownload.getInstance(BaseApplication.getContextIfReady()).download(Md5Utils.decodeUrl(actPath), fileName, savePath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleStatus((DownloadStatus) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged; the message keeps its old localpath, so a
                        // later playOrDownload tries again.
                        LogUtil.log("DownloadStatus 下载失败" + e);
                    }

                    @Override
                    public void onComplete() {
                        // Rebuilds the folder and name the download wrote to, records that as
                        // localpath with updownstatus 11, stores the message, and posts code 11
                        // with it on eventKey; playback is left to whoever handles that event.
                        String localPath = CacheFileUtils.buildCachePath(chatBean.objuserid) + File.separator + fileName;
                        chatBean.localpath = localPath;
                        chatBean.updownstatus = 11;
                        DbManager.getInstance().getMsgChatDao().update(chatBean);
                        RxBus.getInstance().post(eventKey, new RxBean(11, chatBean));
                    }

                    public void handleStatus(DownloadStatus status) {
                    }
                });
    }
}
