/*
 * Runs file uploads one at a time through the native JniUpload layer and reports their progress on
 * RxBus. The add methods queue an UpResultBean. startNextTask polls one task, starts the native
 * upload and starts a Timer that calls handleUploadCode. When handleUploadCode sees a task end, it
 * calls cancelUploadTask, which stops the timer and the upload and starts the next task. After
 * repeated empty checks, cancelAllUploadTasks tears everything down, and the next getInstance
 * builds a fresh manager.
 */
package com.solrano.common.socketupload;

import android.content.Context;
import android.text.TextUtils;

import com.solrano.JniUpload;
import com.solrano.common.base.BaseApplication;
import com.solrano.common.base.RxBean;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.RxBus;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Describe:socket 文件上传
 */
public class SocketUploadManager {

    /**
     * Static, so a host set through configureServer outlives a torn-down instance and is used by
     * the next one.
     */
    public static String serverHost = "h5s.example";
    public static int serverPort = 8311;

    //传给 jniInit 的初始化标识
    public static int initFlag = 0;

    /**
     * Volatile for the double-checked getInstance; cancelAllUploadTasks sets it back to null.
     */
    private volatile static SocketUploadManager instance;

    private String logTag = getClass().getName() + "-";

    //未完成上传任务对列
    private final ConcurrentLinkedQueue<UpResultBean> taskQueue = new ConcurrentLinkedQueue<>();

    /**
     * Set from the moment a task is polled until it ends or is cancelled; while it is set,
     * startNextTask does nothing, which keeps uploads one at a time.
     */
    private boolean uploading = false;

    private Timer progressTimer;
    /**
     * Poll interval in milliseconds; the first poll comes 1000 ms after a task starts.
     */
    private final long timerPeriod = 400;
    private UpResultBean currentBean;

    /**
     * Key of the last task whose success was posted, so that repeated success readings for that
     * task are not posted again.
     */
    private String lastSuccessKey = "";

    /**
     * 给上传配置上传服务器
     *
     * @param host ：host
     * @param port ：端口
     */
    public void configureServer(String host, int port) {
        // An empty host or port 0 leaves the current server unchanged and skips reconnecting.
        if (TextUtils.isEmpty(host) || port == 0) {
            return;
        }
        serverHost = host;
        serverPort = port;
        connectServer();
    }

    /**
     * 用户聊天文件上传
     */
    public synchronized String addUserFileTask(int userId, int objUserId, String path, String localMsgId) {
        // Returns null without queueing when the path is empty or the file is absent; otherwise
        // returns the bean's random key, which cancelUploadTask accepts.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        UpResultBean bean = new UpResultBean(userId, objUserId, file, localMsgId);
        this.taskQueue.add(bean);
        this.startNextTask();
        return bean.key;
    }

    /**
     * 添加文件上传任务
     *
     * @param path : 文件路径
     * @return 对应的标识
     */
    public synchronized String addServiceFileTask(int userId, String path, int upServiceId) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        UpResultBean bean = new UpResultBean(userId, file, upServiceId);
        this.taskQueue.add(bean);
        this.startNextTask();
        return bean.key;
    }

    /**
     * Queues the bean as given, without the path checks the other add methods make.
     */
    public synchronized UpResultBean addUploadTask(UpResultBean bean) {
        this.taskQueue.add(bean);
        this.startNextTask();
        return bean;
    }

    /**
     * 取消上传
     *
     * @param key ：对应在 {@link UpResultBean#key} 文件上传标识
     */
    public void cancelUploadTask(String key) {

        synchronized (this) {
            try {
                if (TextUtils.isEmpty(key)) {
                    return;
                }
                //如果取消的是当前正在上传的 取消上传
                if (this.uploading && this.currentBean != null
                        && key.equals(this.currentBean.key)) {
                    // The running task is no longer in the queue, because startNextTask polled it
                    // out, so it is stopped here instead of removed.
                    this.cancelProgressTimer();
                    this.stopJniUpload();
                    this.currentBean = null;
                    this.uploading = false;
                    this.startNextTask();
                    return;
                }
                for (UpResultBean bean : taskQueue) {
                    if (key.equals(bean.key)) {
                        try {
                            LogUtil.log("移除的key ==" + key);
                            taskQueue.remove(bean);
                            return;
                        } catch (Throwable e) {
                            LogUtil.log(e);
                            return;
                        }
                    }
                }
            } finally {
                // Runs on every exit; an empty or unknown key changes nothing.
                LogUtil.log(logTag + "cancelOneUploadTask()");
            }
        }
    }

    /**
     * 取消所有上传
     */
    private synchronized void cancelAllUploadTasks() {
        // Posting -100 lets subscribers see that every upload was dropped, and clearing instance
        // makes the next getInstance build a new manager and call jniInit again.
        this.emptyCount = 0;
        this.cancelProgressTimer();
        this.stopJniUpload();
        this.resetState();
        RxBus.getInstance().post("upload_callback_status", new RxBean(-100));
        instance = null;
        LogUtil.log(logTag + "cancelAllUploadTask()");
    }

    /**
     * 连续检测文件上传任务为空的次数 连续检测超过10次 认为上传结束， 取消上传
     */
    private int emptyCount = 0;

    /**
     * 开始下一上传任务
     */
    private synchronized void startNextTask() {
        // Called after every add and after every cancel of the running task, so this guard is what
        // keeps uploads in sequence.
        if (this.uploading) {
            return;
        }
        if (this.taskQueue.isEmpty()) {
            LogUtil.log("上传任务为空！");
            // Counts consecutive calls that find the queue empty. Calls one to eleven raise
            // emptyCount from 0 to 11, and the twelfth tears everything down; any call that finds
            // work resets the count to 0.
            if (this.emptyCount > 10) {
                this.cancelAllUploadTasks();
            } else {
                this.emptyCount++;
            }
            return;
        }
        this.emptyCount = 0;
        try {
            // Sends the current host and port to the native layer before each task.
            this.connectServer();
            currentBean = this.taskQueue.poll();
            // The speed baseline restarts for each task; with lastSpeedTime at 0, the first
            // progress reading measures against time zero and gives a speed close to 0.
            this.lastUploadSize = 0;
            this.lastSpeedTime = 0;
            this.uploading = true;
            // The result is only logged; the timer starts either way, and the native status codes
            // decide how the task ends.
            boolean ok = JniUpload.jniUploadFile(currentBean.userid,
                    currentBean.filemd5,
                    currentBean.fileext,
                    currentBean.localpath,
                    currentBean.upServiceId);
            LogUtil.logAll(logTag, "jniUploadFile()", "-ip:", serverHost, "-port:", serverPort, "-", currentBean.toString(), "-ok:", ok);
            this.startProgressTimer();
        } catch (Throwable throwable) {
            LogUtil.log(throwable);
            // Clearing the flag lets a later add or cancel start another task.
            this.uploading = false;
        }
    }

    private long lastUploadSize;
    private long lastSpeedTime;
    /**
     * Runs on the Timer thread at each poll and takes the same lock as the add and cancel methods,
     * so it never sees a half-changed task.
     */
    private synchronized void handleUploadCode() {
        LogUtil.log("dealUpCode()");
        if (currentBean == null) {
            return;
        }
        int cod = JniUpload.jniGetUploadCode();
        String msg = JniUpload.jniGetErrorDes();
        boolean end = false;
        boolean itemError = false;
        // Takes the size from the native layer when the file length was 0 or less.
        if (this.currentBean.filesize <= 0) {
            this.currentBean.filesize = JniUpload.jniGetFileDataSize();
        }
        // Each poll starts from status 4; only the code cases below change it.
        currentBean.uploadSatusCode = 4;
        switch (cod) {
            case 0:
                break;
            case 1: {//上传中，更新进度和速度
                long size = JniUpload.jniGetUploadDataSize();
                currentBean.uploadsize = size;
                msg = "正在上传...";
                LogUtil.log("当前已上传大小：" + currentBean.uploadsize + "--总大小：" + currentBean.filesize);
                long duration = System.currentTimeMillis() - lastSpeedTime;
                if (size > 0 && duration > 0) {
                    // Example: the previous size was 102400, the size is now 204800, and 400 ms
                    // have passed since the last reading, so (204800 - 102400) / 0.4 = 256000
                    // bytes per second.
                    currentBean.speed = (long) ((size - lastUploadSize) / (duration / 1000.f));
                    lastUploadSize = size;
                    lastSpeedTime = System.currentTimeMillis();
                }
                break;
            }
            // Codes 2, 3, 4, 5 and 8 all mark the task failed (status 7) and end it; code 0, code
            // 6 and any unlisted code leave status 4 and polling continues.
            case 2:
                itemError = true;
                break;
            case 3:
                itemError = true;
                break;
            case 4: {
                itemError = true;
                break;
            }
            case 5: {
                itemError = true;
                break;
            }
            case 6: {

                break;
            }
            case 8: {
                itemError = true;
                break;
            }
            case 9: {
                msg = TextUtils.isEmpty(msg) ? "网络异常,请等待(101)" : msg;
                // Status 6 does not end the task; only the message changes, with a default when
                // the native layer gave none.
                currentBean.uploadSatusCode = 6;
                break;
            }
            case 7:
            case 10:  //上传完成
            {
                currentBean.uploadsize = currentBean.filesize;
                end = true;
                // Uses the preview URL when the native layer has one, otherwise the full file URL.
                currentBean.prevpath = TextUtils.isEmpty(JniUpload.jniGetFilePrevUrl()) ? JniUpload.jniGetFileUrl() : JniUpload.jniGetFilePrevUrl();
                currentBean.actpath = JniUpload.jniGetFileUrl();
                currentBean.filesize = JniUpload.jniGetFileDataSize();
                currentBean.exid = JniUpload.jniGetFileExID();
                currentBean.textid = JniUpload.jniGetFileTextID();
                currentBean.actwidth = JniUpload.jniGetFileWidth();
                currentBean.actheight = JniUpload.jniGetFileHeight();
                currentBean.prevwidth = JniUpload.jniGetFilePrevWidth();
                currentBean.prevheight = JniUpload.jniGetFilePrevHeight();
                currentBean.uploadSatusCode = 5;
                LogUtil.log("文件上传成功：" + currentBean.toString());
                msg = "上传完成";
                break;
            }
        }

        //出错时标记为上传失败
        if (itemError) {
            currentBean.uploadSatusCode = 7;
        }
        //出错或上传成功时，结束当前上传
        if (itemError || currentBean.uploadSatusCode == 5) {
            end = true;
        }

        //结束当前上传给出错误信息
        if (end && TextUtils.isEmpty(msg)) {
            // This way every ended task carries a non-empty message.
            msg = "上传失败请重新上传(102)";
        }
        currentBean.errmsg = msg;

        LogUtil.log(logTag + "cod:" + cod + "-msg:" + msg + "-currentUpBean.uploadSatusCode:" + currentBean.uploadSatusCode);

        //同一任务的上传成功只通知一次
        if (currentBean.uploadSatusCode != 5
                || !currentBean.key.equals(lastSuccessKey)) {
            //记录上传成功的任务
            if (currentBean.uploadSatusCode == 5) {
                // Example: if two polls both read code 10 for key A, only one post goes out; a
                // later task B still posts its own success.
                lastSuccessKey = currentBean.key;
            }
            RxBus.getInstance().post("upload_callback_status", new RxBean(currentBean.uploadSatusCode, this.currentBean));
            // Each posted reading sends two events: the status code on upload_callback_status, and
            // code 3 with the same bean on socket_msg_receive_upload_key.
            RxBus.getInstance().post("socket_msg_receive_upload_key", new RxBean(3, this.currentBean));
        }

        if (end) {
            // Called while this method already holds the lock, which Java re-enters. It cancels
            // the timer this poll is running on, so no further polls follow, and then starts the
            // next task.
            this.cancelUploadTask(currentBean.key);
        }
    }

    /**
     * Double-checked creation; after cancelAllUploadTasks has cleared the old instance, this
     * returns a new one.
     */
    public static SocketUploadManager getInstance() {
        if (instance == null) {
            synchronized (SocketUploadManager.class) {
                if (instance == null) {
                    instance = new SocketUploadManager();
                }
            }
        }
        return instance;
    }


    private SocketUploadManager() {
        Context context = BaseApplication.getAppContext();
        // Without an application context, the native layer is neither initialized nor connected,
        // but the instance is still kept.
        if (context == null) {
            return;
        }
        // initFlag only takes effect if it is set before this runs.
        JniUpload.jniInit(context, initFlag);
        this.connectServer();
    }

    //连接服务器
    private void connectServer() {
        JniUpload.jniConnectInfo(app.net.ServerSetting.host(serverHost), serverPort);
    }

    //重置上传状态
    private void resetState() {
        this.uploading = false;
        this.currentBean = null;
        try {
            this.taskQueue.clear();
        } catch (Throwable throwable) {
            LogUtil.log(throwable);
        }
    }


    //开始进度计时器
    private void startProgressTimer() {
        // Only one timer exists per manager; cancelProgressTimer nulls the field so the next task
        // can start a fresh one.
        if (progressTimer != null) {
            return;
        }
        // Timer runs its tasks on its own background thread, so handleUploadCode and its RxBus
        // posts happen off the caller's thread.
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handleUploadCode();
            }
        }, 1000, timerPeriod);
    }

    //取消进度计时器
    private void cancelProgressTimer() {
        try {
            if (progressTimer != null) {
                progressTimer.cancel();
            }
            progressTimer = null;
        } catch (Throwable throwable) {
            LogUtil.log(throwable);
        }
    }

    private void stopJniUpload() {
        try {
            // Errors from the native stop are logged and ignored, so cancelling always continues.
            JniUpload.jniStop();
        } catch (Throwable throwable) {
            LogUtil.log(throwable);
        }
    }
}
