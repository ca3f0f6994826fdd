/*
 * Downloads received chat videos with RxDownload and reports their state to the chat screen
 * through RxBus. downloadVideo reserves a slot in localPaths, keyed by the message's remote path,
 * and starts the download. A DownloadSubscriber for each download turns every callback into a
 * DownloadInfo, writes end states to the message table, builds a thumbnail on success and frees
 * the slot on completion or error. dispatchStatus batches these updates so progress goes out at
 * most about once a second, while other states go out at once.
 */
package app.chat;

import android.text.TextUtils;

import app.db2.DbManager;
import app.message.CacheFileUtils;

import com.solrano.common.base.BaseApplication;
import com.solrano.common.base.RxBean;
import com.solrano.common.download.DownloadInfo;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.RxBus;
import com.solrano.lxmessage.bean.msg.MsgChatBean;

import io.reactivex.schedulers.Schedulers;

import zlc.season.rxdownload2.RxDownload;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import zlc.season.rxdownload2.entity.DownloadStatus;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class VideoDownloadManager {
    
    private static volatile VideoDownloadManager instance;
    private String logTag = this.getClass().getName() + "-";
    /**
     * Caps active downloads both in canStartDownload and in RxDownload's maxDownloadCount.
     */
    private final int maxConcurrent = 5;//最多5个并发
    
    public static VideoDownloadManager getInstance() {
        if (instance == null) {
            synchronized (VideoDownloadManager.class) {
                if (instance == null) {
                    instance = new VideoDownloadManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * 下载视频
     */
    public boolean downloadVideo(MsgChatBean msg) {
        if (msg == null || TextUtils.isEmpty(msg.actpath)) {
            return false;
        }
        
        final String taskKey = msg.actpath;
        
        String url = taskKey;
        // The current time in milliseconds makes the name differ between downloads started in
        // different milliseconds.
        String fileName = "receiver_" + String.valueOf(System.currentTimeMillis()).toString() + ".mp4";
        String savePath = CacheFileUtils.buildCachePath(msg.objuserid);
        String localPath = TextUtils.concat(savePath, File.separator, fileName).toString();
        // Check and record happen under one lock, so two threads asking for the same URL cannot
        // both pass. A URL already downloading, or a sixth one while 5 run, returns false and
        // starts nothing.
        synchronized (this) {
            if (!canStartDownload(msg.actpath)) {
                return false;
            }
            recordLocalPath(url, localPath);
        }
        
        LogUtil.log(logTag + "downloadVedio:" + msg);
        // Progress and end callbacks are delivered on the Android main thread by observeOn; up to
        // 2 retries are allowed per download.
        RxDownload.with(BaseApplication.getContextIfReady())
                .maxDownloadCount(maxConcurrent)
                .maxRetryCount(2)
                .download(url, fileName, savePath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DownloadSubscriber(msg, taskKey, localPath));
        
        return true;
    }
    
    public synchronized boolean canStartDownload(String url) {
        return !localPaths.containsKey(url) && localPaths.size() < maxConcurrent;
    }
    
    public synchronized boolean isDownloading(String url) {
        return localPaths.containsKey(url);
    }
    
    private synchronized void recordLocalPath(String url, String localPath) {
        localPaths.put(url, localPath);
    }
    
    private synchronized void removeDownloading(String url) {
        localPaths.remove(url);
    }
    
    
    /**
     * Maps each active download's URL to the file it is written to; an entry lives from
     * downloadVideo until onComplete or onError removes it.
     */
    private Map<String, String> localPaths = new HashMap<>();
    
    private long lastNotifyTime = 0;
    /**
     * Latest unsent status per URL; a newer status for the same URL overwrites the one held.
     */
    private Map<String, DownloadInfo> pendingStatuses = new HashMap<>();
    
    /**
     * 发送下载状态给聊天窗界面。
     * 会累积多个下载状态一起发送，防止快速循环发送。
     */
    private void dispatchStatus(DownloadInfo status) {
        synchronized (this) {
            // Every status is stored first, and when one goes out all held statuses go with it.
            // Status 9, which onProgress sets, is held unless nothing has been sent yet or more
            // than 1000 ms have passed; any other status is sent at once. For example, progress
            // for A at 0 ms is sent, progress for A at 400 ms is held, and progress for B at 1200
            // ms sends the held A and B together.
            pendingStatuses.put(status.url, status);
            
            //当下载完成或者失败是，立即发送消息。
            //否则，从未发送过或超过1秒没有发送过消息，也立即发送消息。
            if (status.downloadStatus != 9
                    || lastNotifyTime <= 0
                    || System.currentTimeMillis() - lastNotifyTime > 1000) {
                lastNotifyTime = System.currentTimeMillis();
                
                // Keys are localMsgId when it is non-empty, else msgId when it is non-zero; a
                // status with neither is left out of the map, and statuses sharing a key keep only
                // the last one iterated.
                Map<Object, DownloadInfo> map = new HashMap<>();
                for (DownloadInfo first : pendingStatuses.values()) {
                    if (!TextUtils.isEmpty(first.localMsgId)) {
                        map.put(first.localMsgId, first);
                    } else if (first.msgId != 0) {
                        map.put(first.msgId, first);
                    }
                }
                //发送消息更新消息状态
                RxBus.getInstance().post("socket_msg_receive_upload_key", new RxBean<Map<Object, DownloadInfo>>(4, map));
                
                // Because the held statuses are cleared only after a send, a held progress update
                // goes out only with the next status that passes the check.
                pendingStatuses.clear();
            }
            
        }
    }
    
    
    public void onVideoReceived(MsgChatBean receiveMsg) {
    
    }
    
    /**
     * One instance per download; it keeps the message, its remote path as the task key and the
     * target file path.
     */
    private class DownloadSubscriber implements Observer<DownloadStatus> {
        private MsgChatBean msg;
        private String taskKey;
        private String localPath;
        
        DownloadSubscriber(MsgChatBean msg, String taskKey, String localPath) {
            this.msg = msg;
            this.taskKey = taskKey;
            this.localPath = localPath;
        }
        
        @Override
        public void onSubscribe(Disposable d) {
            // Status 8 is reported when the subscription starts; since it is not 9, dispatchStatus
            // sends it at once.
            DownloadInfo info = new DownloadInfo();
            info.url = taskKey;
            info.localMsgId = msg.localmsgid;
            info.msgId = msg.msgid;
            info.downloadStatus = 8;
            LogUtil.logAll(logTag, "LxDownloadSubscriber-onSubscribe:", info);
            dispatchStatus(info);
        }
        
        @Override
        public void onNext(DownloadStatus mDownloadStatus) {
            onProgress(mDownloadStatus);
        }
        
        public void onProgress(DownloadStatus mDownloadStatus) {
            
            if (msg == null) {
                return;
            }
            DownloadInfo info = new DownloadInfo();
            info.url = taskKey;
            info.localMsgId = msg.localmsgid;
            info.msgId = msg.msgid;
            info.downloadStatus = 9;
            // Sizes come straight from RxDownload's status; these status-9 updates are the ones
            // dispatchStatus throttles.
            info.totalSize = mDownloadStatus.getTotalSize();
            info.downloadSize = mDownloadStatus.getDownloadSize();
            LogUtil.logAll(logTag, "LxDownloadSubscriber-onNext:", info);
            dispatchStatus(info);
        }
        
        @Override
        public void onComplete() {
            
            try {
                if (msg == null) {
                    return;
                }
                
                // The local path is set on the shared message bean as well as in the DownloadInfo
                // saved to the database.
                msg.localpath = localPath;
                
                DownloadInfo mDownloadInfo = new DownloadInfo();
                mDownloadInfo.url = taskKey;
                mDownloadInfo.localMsgId = msg.localmsgid;
                mDownloadInfo.msgId = msg.msgid;
                mDownloadInfo.downloadStatus = 11;
                mDownloadInfo.localpath = localPath;
                
                LogUtil.log(logTag + "LxDownloadSubscriber-onCompleted()-LxDownloadStatus:" + mDownloadInfo);
                
                //保存本地下载路径到数据库中
                DbManager.getInstance().getMsgChatDao().updateDownloadState(mDownloadInfo);
                
                //如果视频已经下载，提取略缩图
                if (!TextUtils.isEmpty(localPath)) {
                    // The thumbnail is built only when the file exists on disk.
                    File file = new File(localPath);
                    if (file.exists()) {
                        VideoThumbnail.createVideoThumbnail(localPath);
                    }
                }
                
                LogUtil.logAll(logTag, "LxDownloadSubscriber-onComplete:", mDownloadInfo);
                dispatchStatus(mDownloadInfo);
                
            } finally {
                // finally frees the slot even when msg is null or the database or thumbnail step
                // throws, so a later downloadVideo for this URL can start again.
                getInstance().removeDownloading(taskKey);
            }
            
            
        }
        
        @Override
        public void onError(Throwable e) {
            try {
                if (msg == null) {
                    return;
                }
                DownloadInfo info = new DownloadInfo();
                info.url = taskKey;
                info.localMsgId = msg.localmsgid;
                info.msgId = msg.msgid;
                info.downloadStatus = 10;
                // Status 10 is stored for the message before it is sent to the chat screen.
                DbManager.getInstance().getMsgChatDao().updateDownloadState(info);
                LogUtil.logAll(logTag, "LxDownloadSubscriber-onError:", info);
                dispatchStatus(info);
                
            } finally {
                getInstance().removeDownloading(taskKey);
                
            }
            
        }
    }
}
