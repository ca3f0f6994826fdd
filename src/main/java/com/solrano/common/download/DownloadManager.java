/*
 * A lazily created singleton that runs file downloads through RxDownload and mirrors their
 * progress in one system notification. On the main path, downloadWithNotification subscribes to
 * status events for the URL, shows the notification, requests storage permission and then starts
 * the transfer. It throttles progress redraws and opens the file once progress reaches 100%.
 * startDownload, toggleDownload, pauseTask and cancelDownload act on a bean's DownloadRecord, and
 * installApk opens the saved file and posts an RxBus event. The notification builder, the byte
 * high-water mark and the last update time belong to the instance, not to each download, and every
 * notification uses the same id.
 */
package com.solrano.common.download;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.solrano.common.base.BaseApplication;
import com.solrano.common.base.MsgSyncManager;
import com.solrano.common.base.RxBean;
import com.solrano.common.base.StoragePaths;
import com.solrano.common.util.CommonUtils;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.RxBus;
import com.solrano.common.util.ToastUtil;

import resources.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;



import zlc.season.rxdownload2.RxDownload;

import io.reactivex.Observable;

import java.io.File;

import zlc.season.rxdownload2.entity.DownloadStatus;
import zlc.season.rxdownload2.entity.DownloadFlag;

public class DownloadManager {
    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile DownloadManager instance;

    /**
     * Without an application context, rxDownload stays null: pauseTask and cancelDownload then do
     * nothing, and downloadWithNotification builds the client itself. The limits are six
     * concurrent downloads and one retry.
     */
    private DownloadManager() {
        if (getContext() == null) return;
        rxDownload = RxDownload.with(getContext())
                .maxDownloadCount(6) //同时下载6个任务.
                .maxRetryCount(1);    //下载失败后重试次数
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    private RxDownload rxDownload;

    /**
     * Returns null while BaseApplication has no context; downloadWithNotification and
     * updateNotificationProgress return early in that case.
     */
    public Context getContext() {
        if (BaseApplication.getAppContext() == null) return null;
        return BaseApplication.getAppContext().getApplicationContext();
    }

    /**
     * Uses the RxDownload passed in rather than the field, and takes the URL and save name from
     * bean.mRecord together with the shared download directory. On denial, doOnNext only shows a
     * toast and does not filter the emission, so downloadTransformer still receives the result.
     */
    public void startDownload(RxDownload rxDownload, Context ctx, final DownloadBean bean) {
        final String url = bean.mRecord.getUrl();
        String saveName = bean.mRecord.getSaveName();
        // 获得存储卡的路径
        final String saveDir = StoragePaths.getDownloadDir();

        com.tbruyelle.rxpermissions2.RxPermissions rxPermissions = com.tbruyelle.rxpermissions2.RxPermissions.getInstance(ctx);
        rxPermissions.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (!aBoolean) {
                            ToastUtil.show("请对本应用开放存储卡操作权限!");
                        }
                    }
                })
                .compose(rxDownload.downloadTransformer(url, saveName, saveDir))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ToastUtil.show("");
                    }
                });
    }

    /**
     * The record's flag acts as the toggle: PAUSED becomes STARTED and restarts through
     * startDownload, and any other flag becomes PAUSED and pauses the task. The flag changes
     * before the library call is made.
     */
    public void toggleDownload(RxDownload rxDownload, Context ctx, final DownloadBean bean) {
        if (bean.mRecord.getFlag() == DownloadFlag.PAUSED) {
            bean.mRecord.setFlag(DownloadFlag.STARTED);
            startDownload(rxDownload, ctx, bean);
        } else {
            bean.mRecord.setFlag(DownloadFlag.PAUSED);
            pauseTask(bean);
        }
    }

    /**
     * Pauses by URL with the singleton's own client, so it does nothing while that client is null.
     */
    public void pauseTask(DownloadBean bean) {
        if (rxDownload == null) return;
        rxDownload.pauseTask(bean.mRecord.getUrl()).subscribe();
    }

    /**
     * 取消下载
     *
     * @param deleteFile true 删除文件
     */
    public void cancelDownload(final DownloadBean bean, boolean deleteFile) {
        if (rxDownload == null || (bean == null || bean.mRecord == null)) return;
        // After deleteTask emits, deleteApkFile also removes downloadDir/saveName directly when
        // deleteFile is true.
        rxDownload.deleteTask(bean.mRecord.getUrl(), deleteFile).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (deleteFile) {
                    deleteApkFile(bean);
                }
            }
        });
    }

    /**
     * 安装
     */
    public void installApk(Context ctx, DownloadBean bean) {
        if (bean == null || bean.mRecord == null) return;
        String saveName = bean.mRecord.getSaveName();
        // 获得存储卡的路径
        String filePath = StoragePaths.getDownloadDir() + File.separator + saveName;
        MsgSyncManager.openFile(ctx, new File(filePath));
        // Posts event code 1010 with the bean on the download_app_key channel after opening the
        // file; downloadWithNotification posts 1011 on the same channel.
        RxBus.getInstance().post("download_app_key", new RxBean(1010, bean));

    }

    //删除本地apk文件
    private void deleteApkFile(DownloadBean bean) {
        String saveName = bean.mRecord.getSaveName();
        // 获得存储卡的路径
        String filePath = StoragePaths.getDownloadDir() + File.separator + saveName;
        File file = new File(filePath);
        // The result of delete is ignored, so a missing file goes unreported.
        file.delete();
    }

    /**
     * One fixed id, so each notify replaces the earlier download notification instead of adding
     * another.
     */
    private final int notificationId = 1;            // 下载任务notification的Id
    NotificationManager notificationManager;         //管理类
    private NotificationCompat.Builder notificationBuilder;
    /**
     * The highest byte count seen, reset on each downloadWithNotification call, so a smaller late
     * event cannot move the bar backwards.
     */
    private long downloadedSize = 0;                 //当前最大的已经下载大小，
    /**
     * Zero means nothing has been drawn yet, which lets the first event past the 300 ms throttle.
     */
    private long lastUpdateTime = 0;                //上次更新UI的时间戳
    private int iconType = 0;

    /**
     * Picks the icon set for the next downloadWithNotification call and returns this for chaining,
     * as in getInstance().setIconType(1).downloadWithNotification(bean).
     */
    public DownloadManager setIconType(int iconType) {
        this.iconType = iconType;
        return this;
    }
    /**
     * 开始下载
     */
    public void downloadWithNotification(final DownloadBean bean) {
        Context context = getContext();
        // A context, a bean and a non-empty URL are required; otherwise it shows a toast and
        // returns before any state changes.
        if (bean == null || context == null || TextUtils.isEmpty(bean.url)) {
            ToastUtil.show("数据异常无法下载!");
            return;
        }
        int fileType = bean.getFileType(bean.name);
        // Builds the client here when the constructor ran without a context.
        if (rxDownload==null){
            rxDownload = RxDownload.with(context).maxDownloadCount(6).maxRetryCount(1);
        }
        // Resets the shared throttle and high-water mark so the new download's progress starts
        // from zero.
        lastUpdateTime = 0;
        downloadedSize = 0;
        rxDownload.receiveStatus(bean.url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<zlc.season.rxdownload2.entity.DownloadEvent>() {
                    @Override
                    public void accept(zlc.season.rxdownload2.entity.DownloadEvent recordData) throws Exception {
                        if (recordData == null) return;
                        DownloadStatus status = recordData.getDownloadStatus();
                        if (status == null) return;
                        long totalSize = status.getTotalSize();
                        // Drops events whose total size is unknown or zero, which also keeps the
                        // percentage division below from dividing by zero.
                        if (totalSize <= 0) return;
                        long downloadedSize = status.getDownloadSize();
                        // Treats byte counts above the total as invalid and ignores them.
                        if (downloadedSize > totalSize) return;

                        long now = System.currentTimeMillis();
                        // Allows at most one redraw per 300 ms, except for the first event and the
                        // completion event. For example, events at t, t+100 and t+350 ms draw at t
                        // and t+350.
                        if (downloadedSize != totalSize && lastUpdateTime > 0 && now - lastUpdateTime < 300) { //防止更新太频繁
                            return;
                        }
                        lastUpdateTime = now;
                        DownloadManager.this.downloadedSize = Math.max(DownloadManager.this.downloadedSize, downloadedSize);
                        int progress;
                        // An exact match with the total gives 100; otherwise the value is
                        // truncated. For example, 512 of 1024 bytes gives 50, and 1023 of 1024
                        // gives 99, because (int) floors 99.9.
                        if (DownloadManager.this.downloadedSize == totalSize && totalSize > 0) {
                            progress = 100;
                        } else {
                            progress = (int) (DownloadManager.this.downloadedSize * 100.0f / (totalSize * 1.0f));
                        }
                        String progressStr = progress + "%";
                        // Text such as "50%  <done>/<total>", with both sizes formatted by
                        // CommonUtils.
                        String subTitle = progressStr + "  " + CommonUtils.formatFileSize(DownloadManager.this.downloadedSize) + "/" + CommonUtils.formatFileSize(totalSize);
                        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                // With max at 100 the bar is a percentage; at 100 the text
                                // switches to the download-complete, preparing-to-install message.
                                updateNotificationProgress(null, progress == 100 ? "下载完成,准备安装..." : subTitle, 100, progress, false);
                                if (progress == 100 && rxDownload != null) { //已下载完毕，自动安装
                                    // Finds saved files by bean.name in the download directory,
                                    // the same name the transfer below saves under, and opens the
                                    // first match.
                                    File[] toOpenFiles = rxDownload.getSavedFiles(bean.name, StoragePaths.getDownloadDir());
                                    if (toOpenFiles != null && toOpenFiles.length > 0) {
                                        MsgSyncManager.openFile(getContext(), toOpenFiles[0]);
                                    }
                                    // Once the file has been handled the task is paused; any
                                    // exception here is logged rather than thrown out of the
                                    // callback.
                                    try {
                                        rxDownload.pauseTask(bean.url).subscribe();
                                    } catch (Throwable e) {
                                        LogUtil.log(e);
                                    }
                                }
                            }
                        });
                    }
                });

        int smallIconId = 0;
        int largeIconId = 0;
        String intentAction = null;
        // iconType sets both icon ids and the intent action. For any value other than 1, 2 or 3
        // the ids stay 0 and intentAction stays null, so showNotification sets neither icons nor
        // an intent.
        if (iconType == 1) {
            smallIconId = R.drawable.lx_adchat_ic_launcher;
            largeIconId = R.drawable.lx_adchat_ic_launcher;
            intentAction = "";
        } else if (iconType == 2) {
            smallIconId = R.drawable.lx_br_ic_launcher;
            largeIconId = R.drawable.lx_br_ic_launcher;
            intentAction = "";
        } else if (iconType == 3) {
            smallIconId = R.drawable.ic_money_logo;
            largeIconId = R.drawable.ic_money_logo;
            intentAction = "";
        }

        // The notification, titled with the bean's name, appears before the permission request and
        // the transfer begin.
        showNotification(context, "" + bean.name, "", smallIconId, largeIconId,
                intentAction);
        String downloadFileType = "";
        // Chooses the label used in the success and failure toasts; code 5 and any unlisted code
        // keep the initial value.
        switch (fileType) {
            case 1:
                downloadFileType = "";
                break;
            case 2:
                downloadFileType = "";
                break;
            case 3:
                downloadFileType = "";
                break;
            case 4:
                downloadFileType = "";
                break;
            case 6:
                downloadFileType = "";
                break;
        }
        final String tempFileType = downloadFileType;
        com.tbruyelle.rxpermissions2.RxPermissions rxPermissions = com.tbruyelle.rxpermissions2.RxPermissions.getInstance(context);
        // Follows the same permission-then-transfer chain as startDownload, but saves under
        // bean.name, observes on the main thread and handles errors by setting the notification
        // text and showing a toast.
        rxPermissions.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (!aBoolean) {
                            ToastUtil.show("请对本应用开放存储卡操作权限!");
                        }
                    }
                })
                .compose(rxDownload.downloadTransformer(bean.url, bean.name, StoragePaths.getDownloadDir()))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        ToastUtil.show("" + tempFileType + "!");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        String msg = "" + tempFileType + "";
                        updateNotificationText(null, msg);
                        ToastUtil.show(msg);
                    }
                });

        // Event 1011 is posted as soon as the chain is set up, not when the download finishes.
        RxBus.getInstance().post("download_app_key", new RxBean(1011, bean));

    }

    /**
     * Replaces the shared builder, so later progress updates apply to this notification. A
     * drawable that is not a BitmapDrawable throws a ClassCastException, which is logged and
     * leaves the large icon unset.
     */
    private void showNotification(Context context, String title, String content, int smallIconID,
                                  int largeIconID, String intentAction) {
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setContentTitle(title).setContentText(content).setAutoCancel(true);
        if (largeIconID != 0) {
            try {
                Drawable bmd = context.getResources().getDrawable(largeIconID);
                Bitmap bm = ((BitmapDrawable) bmd).getBitmap();
                if (bm != null) {
                    notificationBuilder.setLargeIcon(bm);
                }
            } catch (Throwable e) {
                LogUtil.log(e);
            }
        }
        if (smallIconID != 0) {
            notificationBuilder.setSmallIcon(smallIconID);
        }

        // A content intent is attached only when intentAction is non-empty.
        if (!TextUtils.isEmpty(intentAction)) {
            Intent intent = new Intent();
            intent.setAction(intentAction);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Using uptimeMillis as the request code gives each PendingIntent its own code, so
            // FLAG_UPDATE_CURRENT does not overwrite one made earlier.
            PendingIntent pIntent = PendingIntent.getActivity(context, (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pIntent);
        }

        try {
            Notification nt = notificationBuilder.build();
            // The manager is looked up lazily and cached for the progress updates that follow.
            if (this.notificationManager == null) {
                this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            this.notificationManager.notify(notificationId, nt);
        } catch (Throwable e) {
            LogUtil.log(e);
        }
    }

    private void updateNotificationText(String title, String content) {
        // Passing a max of 0 leaves the progress bar untouched and changes only the text.
        updateNotificationProgress(title, content, 0, 0, false);
    }

    /**
     * Does nothing when there is no context or when showNotification has not yet created a
     * builder. An empty title or content keeps the earlier text, and progress is applied only when
     * max is positive and progress is non-negative.
     */
    private void updateNotificationProgress(String title, String content, int max, int progress, boolean indeterminate) {
        Context context = getContext();
        try {
            if (context == null || notificationBuilder == null) return;
            if (this.notificationManager == null) {
                this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            if (max > 0 && progress >= 0) {
                notificationBuilder.setProgress(max, progress, indeterminate);
            }
            if (!TextUtils.isEmpty(title)) {
                notificationBuilder.setContentTitle(title);
            }
            if (!TextUtils.isEmpty(content)) {
                notificationBuilder.setContentText(content);
            }
            Notification nt = notificationBuilder.build();
            // Re-posts under the same id so the existing notification is updated in place.
            this.notificationManager.notify(notificationId, nt);
        } catch (Throwable e) {
            LogUtil.log(e);
        }
    }

}
