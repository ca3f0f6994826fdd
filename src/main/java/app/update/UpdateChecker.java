/*
 * Asks the update endpoint whether a newer version exists and, by the returned force level, shows
 * either a plain dialog that hands the download to DownloadManager with a notification, or a
 * non-cancelable dialog that downloads the APK itself with RxDownload, shows progress, checks its
 * MD5, installs it and exits the process. The version check and the download run on the io
 * scheduler and deliver results on the main thread, so dialog and field updates happen there.
 * downloading and downloadedBytes block a second concurrent download and keep progress from moving
 * backward; updateDialog holds the forced dialog so download callbacks can dismiss it.
 */
package app.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.res.R;

import com.solrano.common.base.ApkInstaller;
import com.solrano.common.base.BaseApplication;
import com.solrano.common.base.StoragePaths;
import com.solrano.common.download.DownloadBean;
import com.solrano.common.download.DownloadManager;
import com.solrano.common.updata.bean.VersionBean;
import com.solrano.common.util.CommonUtils;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.Md5Utils;
import com.solrano.common.util.StringUtil;
import com.solrano.common.util.ToastUtil;

import app.cache.PrefsHelper;

import zlc.season.rxdownload2.RxDownload;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

import zlc.season.rxdownload2.entity.DownloadStatus;

/**
 * @Title: UpdateChecker.java
 * @Package app.update
 * @Description: 更新检查帮助类
 */
public class UpdateChecker {

    private ErrorApi api;

    /**
     * Passed to DownloadManager.setIconType when a non-forced download starts.
     */
    private int mode = 0;
    /**
     * Set true when a forced download starts and cleared on its error or completion; a second
     * start meanwhile only shows a toast.
     */
    private boolean downloading = false;
    /**
     * Highest downloaded size seen in the current download, reset to 0 at each start.
     */
    private long downloadedBytes = 0;

    private Activity activity;
    /**
     * Set only by showForceUpdateDialog; downloadApk and its callbacks dismiss it.
     */
    private Dialog updateDialog;

    public UpdateChecker(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
        initApi();
    }

    /**
     * Creates the API only once; checkUpdate calls this again before each request.
     */
    private void initApi() {
        if ( api == null ) {
            api = ErrorReportHelper.getInstance().createErrorApi();
        }
    }

    // 默认执行显示是否为最新版本
    public void checkUpdate(final boolean showLatestToast) {
        int sid = ErrorReportHelper.getInstance().getSid(activity);
        ErrorReportHelper.getInstance().getChannel(activity);
        final int versionCode = CommonUtils.getVersionCode(activity);

        initApi();
        // Sends the local version code and sid with force 0 and an empty scode.
        api.checkVersion(versionCode, sid, 0, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {

                    @Override public void onSubscribe(Disposable d) {

                    }

                    @Override public void onNext(Object versionBean) {
                        // A result arriving while the activity is finishing is dropped, so no
                        // dialog opens on a closing window.
                        if ( activity != null && activity.isFinishing() ) {
                            return;
                        }
                        handleVersion((VersionBean) versionBean);
                    }

                    // A failed request is only logged; the toast shows only when the caller asked
                    // for feedback.
                    @Override public void onError(Throwable e) {
                        LogUtil.log("检查更新失败 " + e.toString());
                        if ( showLatestToast ) {
                            ToastUtil.show(BaseApplication.getAppContext(), "检查更新失败", 1);
                        }
                    }

                    @Override public void onComplete() {

                    }

                    public void handleVersion(VersionBean version) {
                        if ( version == null ) {
                            return;
                        }
                        LogUtil.log("VersionBean ==" + version.toString());
                        // A dialog appears only when the server version is higher: local 41 with
                        // server 42 shows one, while server 41 or lower counts as up to date. The
                        // current time is then stored through PrefsHelper.
                        if ( version.getNewversion() > versionCode ) {
                            if ( activity != null ) {
                                PrefsHelper.put(activity, "Solrano_Last_Show_Update_Time", System.currentTimeMillis());
                            }

                            // Force values 0, 1 and 2 show the cancelable dialog and 3 shows the
                            // forced one; any other value shows nothing, though the time has
                            // already been stored.
                            switch ( version.getForce() ) {
                                case 0:
                                case 1: // 非强制
                                    showUpdateDialog(version);
                                    break;
                                case 2:
                                    showUpdateDialog(version);
                                    break;
                                case 3: // 强制
                                    LogUtil.log("强制升级");
                                    showForceUpdateDialog(version);
                                    break;
                            }
                        } else if ( showLatestToast ) {
                            ToastUtil.show(BaseApplication.getAppContext(), "已经是最新版本", 1);
                        }
                    }
                });
    }

    /**
     * Same as checkUpdate(true), which toasts both failure and an up-to-date result.
     */
    public void checkUpdate() {
        checkUpdate(true);
    }

    private void showUpdateDialog(final VersionBean versionBean) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final String forceMsg;

        builder.setTitle("发现新版本，是否更新？");

        forceMsg = versionBean.getMsg();

        builder.setMessage(forceMsg);
        builder.setNegativeButton("取消", null);
        // The non-forced path hands the URL to DownloadManager and closes the dialog at once; this
        // class tracks no progress for it.
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override public void onClick(final DialogInterface dialog, int which) {
                final String downloadUrl = versionBean.getDownurl();
                startDownload(downloadUrl);
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showForceUpdateDialog(final VersionBean versionBean) {
        // Together with setCancelable(false) below, the back key cannot close this dialog, so only
        // its own buttons act on it.
        updateDialog = new Dialog(activity, R.style.BaseDialogStyle);
        LinearLayout.LayoutParams dialogParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        final View contentView = View.inflate(activity, R.layout.updata_version_dialog, null);

        TextView content = (TextView) contentView.findViewById(R.id.version_content_view);
        content.setText(versionBean.getMsg());
        contentView.findViewById(R.id.identy_cancle_view).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Declining a forced update terminates the whole process.
                System.exit(0);
                updateDialog.dismiss();
            }
        });

        contentView.findViewById(R.id.identy_ok_view).setEnabled(true);
        contentView.findViewById(R.id.identy_ok_view).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                String downurl = versionBean.getDownurl();
                downloadApk(downurl, versionBean.getMd5(), contentView);
                // Disabled after the first tap; the downloading flag in downloadApk also blocks a
                // second start.
                view.setEnabled(false);
            }
        });
        updateDialog.addContentView(contentView, dialogParams);
        updateDialog.setCancelable(false);
        updateDialog.show();
    }

    /**
     * 下载apk.
     *
     * @param url the url
     * @param md5 the md5 the update check gives for the apk; a file that differs is not installed
     */
    private void downloadApk(String url, final String md5, View contentView) {
        if ( downloading ) {
            ToastUtil.show(BaseApplication.getAppContext(), "正在下载...", 1);
            return;
        }
        // An empty URL or missing view closes the forced dialog with a toast and starts nothing.
        if ( TextUtils.isEmpty(url) || contentView == null ) {
            ToastUtil.show(BaseApplication.getAppContext(), "下载链接错误", 1);
            updateDialog.dismiss();
            return;
        }

        downloading = true;
        downloadedBytes = 0;
        // The same file name rebuilds the save path in onComplete.
        final String fileName = StringUtil.extractFileName(url);
        // Reveals the progress area that the status callbacks below fill in.
        contentView.findViewById(R.id.version_hint_layout).setVisibility(View.VISIBLE);
        final TextView presentView = (TextView) contentView.findViewById(R.id.dd_present_view);
        final TextView sizeView = (TextView) contentView.findViewById(R.id.dd_size_view);
        final ProgressBar progressBar = (ProgressBar) contentView.findViewById(R.id.pb_present);

        Context context = activity;
        if ( context == null ) {
            context = BaseApplication.getAppContext();
        }
        // With no usable context no download starts.
        if ( context == null ) {
            return;
        }
        // 下载一个文件
        RxDownload.getInstance(context)
                .download(url, fileName, StoragePaths.getDownloadDir())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {

                    @Override public void onSubscribe(Disposable d) {

                    }

                    @Override public void onNext(Object downloadStatus) {
                        handleStatus((DownloadStatus) downloadStatus);
                    }

                    @Override public void onError(Throwable e) {
                        downloading = false;
                        ToastUtil.show(BaseApplication.getAppContext(), "下载出错" + e.toString(), 1);
                    }

                    @Override public void onComplete() {
                        downloading = false;
                        LogUtil.log("下载完成");
                        // Download directory plus separator plus file name, the same place passed
                        // to RxDownload.download.
                        String savePath = StoragePaths.getDownloadDir() + File.separator + fileName;
                        File apkFile = new File(savePath);
                        // A null MD5 or one that differs from the file's, compared ignoring case,
                        // deletes the file and leaves the dialog open.
                        if ( md5 == null || !md5.equalsIgnoreCase(Md5Utils.getFileMd5(apkFile)) ) {
                            apkFile.delete();
                            ToastUtil.show(BaseApplication.getAppContext(), "安装包校验失败", 1);
                            return;
                        }
                        // Once installation is started the dialog is closed and the process exits.
                        ApkInstaller.install(activity, apkFile);
                        updateDialog.dismiss();
                        System.exit(0);
                    }

                    public void handleStatus(DownloadStatus status) {
                        long downloadedSize;
                        long totalSize = status.getTotalSize();
                        downloadedSize = status.getDownloadSize();
                        // Keeps progress from moving backward: reports of 500, 800 and 700 bytes
                        // display as 500, 800 and 800.
                        downloadedBytes = Math.max(downloadedBytes, downloadedSize);
                        downloadedSize = downloadedBytes;
                        // Skips reports with an unknown total of 0 or less, or past the total:
                        // total 1000 with 1200 downloaded is not shown.
                        if ( totalSize <= 0 || downloadedSize > totalSize ) {
                            return;
                        }
                        // The bar turns indeterminate when the status reports a chunked download.
                        progressBar.setIndeterminate(status.isChunked);
                        // ProgressBar takes int values, so the long sizes are cast.
                        progressBar.setMax((int) totalSize);
                        progressBar.setProgress((int) downloadedSize);
                        presentView.setText(status.getPercent());
                        sizeView.setText(status.getFormatStatusString());
                    }
                });
    }

    /**
     * Builds a DownloadBean with the URL, the file name from it and state 0, and hands it to
     * DownloadManager using mode as the icon type.
     */
    private void startDownload(String url) {
        DownloadBean data = new DownloadBean();
        data.url = url;
        data.name = StringUtil.extractFileName(url);
        data.state = 0;
        DownloadManager.getInstance().setIconType(mode).downloadWithNotification(data);
    }
}
