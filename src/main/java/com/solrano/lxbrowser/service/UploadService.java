/*
 * Uploads a video and then its thumbnail while showing progress in an ongoing notification.
 * onStartCommand reads the path and logo from the intent, queues the video with
 * SocketUploadManager and posts the notification. From then on, one RxBus subscription on
 * "upload_callback_status" drives the rest on the main thread. Events are matched to videoKey or
 * picKey. When the video succeeds the thumbnail upload starts, and when the thumbnail succeeds its
 * preview fields are merged into uploadResult, the notification is cleared and the service stops.
 * Progress, retry and network-error codes update the notification, restart the video, or end the
 * job. onDestroy unregisters the subscription.
 */
package com.solrano.lxbrowser.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import app.login2.LoginManager;

import com.solrano.common.base.RxBean;
import com.solrano.common.socketupload.SocketUploadManager;
import com.solrano.common.socketupload.UpResultBean;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.RxBus;


import io.reactivex.Observable;

import java.io.File;
import java.text.DecimalFormat;

import suggest.R;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class UploadService extends Service {

	private Notification notification;

	private NotificationManager notificationManager;

	private int logoResId;

	private String filePath;

	private String videoMsg = "";

	private String videoKey;

	private String picKey;

	/**
	 * Holds the video's success result. The thumbnail branch adds preview fields to it, so it has
	 * to be set before a thumbnail success event arrives.
	 */
	private UpResultBean uploadResult;

	/**
	 * Non-null while subscribed. subscribeUploadCallback checks it so repeated uploads share one
	 * subscription, and unsubscribeCallback resets it.
	 */
	private Observable<RxBean> callbackObservable;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		try{
			// A null intent makes this throw a NullPointerException, which the catch below logs,
			// so the method still returns normally.
			filePath = intent.getStringExtra("FILE_PATH");
			videoMsg = intent.getStringExtra("VEDIO_MSG");
			logoResId = intent.getIntExtra("LOGO", 0);
			uploadVideo(filePath);
			// This runs after uploadVideo, so that method's updateNotification call finds
			// notification still null and updates nothing. The notification first appears with the
			// initial text from buildNotification.
			showNotification();
		}catch (Exception e){
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void uploadVideo(String file_path)
	{
		// An empty path skips queueing and subscribing. Otherwise the task is queued with the user
		// id narrowed to int and the code 101, which the thumbnail upload uses too, and the
		// returned key later identifies this task's callbacks.
		if (TextUtils.isEmpty(file_path))
		{
			return;
		}
		videoKey = SocketUploadManager.getInstance().addServiceFileTask((int) LoginManager.getInstance().getUserId(), file_path, 101);
		subscribeUploadCallback();
		updateNotification("正在上传视频...", 0, 0);
	}

	private void uploadThumbnail(String path)
	{
		if (TextUtils.isEmpty(path))
		{
			return;
		}
		File pic = new File(path);
		// When the thumbnail file is missing, the method logs and returns without starting another
		// upload.
		if (!pic.exists())
		{
			LogUtil.log("上传的视频预览图不存在！");
			return;
		}
		picKey = SocketUploadManager.getInstance().addServiceFileTask((int) LoginManager.getInstance().getUserId(), path, 101);
		LogUtil.log("startUploadPic() pic_key ==" + picKey);
		subscribeUploadCallback();
		updateNotification("正在上传视频缩略图...", 0, 0);
	}

	private void subscribeUploadCallback()
	{
		// This guard lets a second upload in the same service reuse the existing subscription
		// instead of receiving each event twice.
		if (callbackObservable == null)
		{
			callbackObservable = RxBus.getInstance().subscribe("upload_callback_status");
			// observeOn moves handling to the main thread, where the notification updates and
			// stopSelf calls run.
			callbackObservable.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<RxBean>() {

					@Override
					public void accept(RxBean notify) throws Exception {
						if (notify.data == null)
						{
							return;
						}

						UpResultBean bean = (UpResultBean) notify.data;
						// 上传成功
						if (bean.uploadSatusCode == 5)
						{
							LogUtil.log("vedio_key ==" + videoKey + "   ,pic_key ==" + picKey + "  ,bean.key ==" + bean.key);
							// Success events are routed by key. The video's success starts the
							// thumbnail step, the thumbnail's success finishes the job, and a
							// success with any other key is ignored.
							if (videoKey == bean.key)
							{
								uploadResult = bean;
								// The thumbnail path is derived from the video path, so
								// "/x/clip.mp4" becomes "/x/clip-1.png".
								String thumbnailPath = filePath.replace(".mp4", "-1.png");
								uploadResult.actpath = bean.actpath;
								uploadResult.filesize = bean.filesize;
								uploadResult.exid = bean.exid;
								uploadResult.textid = bean.textid;
								uploadThumbnail(thumbnailPath);
							}
							else if (picKey == bean.key)
							{
								LogUtil.log("startUploadPic() pic_key == 上传缩列图成功");

								// On success, the notification is cleared only after the thumbnail succeeds.
								// Video success alone keeps it showing.
								notificationManager.cancelAll();

								uploadResult.prevpath = bean.prevpath;
								uploadResult.prevwidth = bean.prevwidth;
								uploadResult.prevheight = bean.prevheight;
								LogUtil.log("上传成功：" + bean.toString());
								// stopSelf ends the service, and onDestroy then drops the RxBus
								// subscription.
								stopSelf();
							}
						}
						// 取消当前任务并重新上传视频
						else if (bean.uploadSatusCode == 7)
						{
							// After the cancel, the video is queued again with the same path,
							// which gives a new videoKey while the subscription stays in place.
							SocketUploadManager.getInstance().cancelUploadTask("upload_callback_status");
							uploadVideo(filePath);
						}
						// 上传中
						else if (bean.uploadSatusCode == 4)
						{
							// Progress is a whole percent, so 512 of 2048 bytes gives 25.
							int progress = calcProgress(bean.uploadsize, bean.filesize);
							updateNotification("正在上传", progress, bean.speed);

						}
						// 网络异常
						else if (bean.uploadSatusCode == 6)
						{
							LogUtil.log("网络异常");
							// A network error ends the whole job: the notification is cleared and
							// the service stops without retrying.
							notificationManager.cancelAll();
							stopSelf();
						}
					}
				});
		}
	}

	/**
	 * Integer division truncates, so 999 of 1000 gives 99. A total of 0 throws
	 * ArithmeticException, which is caught, and 0 is returned.
	 */
	private int calcProgress(long curr, long total)
	{
		int progress = 0;
		try{
			progress = (int) (curr * 100 / total);
		}catch (Exception e){
			e.printStackTrace();
		}

		return progress;
	}

	private void unsubscribeCallback()
	{
		// Unregistering is wrapped so that a failure in RxBus is only logged. The finally block
		// clears the field either way, so a later start subscribes afresh.
		try{
			if (callbackObservable != null)
			{
				RxBus.getInstance().unregister("upload_callback_status",callbackObservable);
			}
		}catch (Throwable e){
			LogUtil.log(e);
		}finally{
			callbackObservable = null;
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unsubscribeCallback();
	}

	private void showNotification()
	{
		// The manager and notification are created lazily and only once, so each start reposts the
		// same Notification object under id 0.
		if (null == notificationManager)
		{
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		if (null == notification)
		{
			notification = buildNotification();
		}
		if (null != notificationManager)
		{
			notificationManager.notify(0, notification);
		}
	}

	private Notification buildNotification()
	{
		// A logo of 0, which is the intent's default, falls back to the app's own icon.
		if (logoResId == 0)
		{
			logoResId = R.drawable.lx_br_yz_icon1;
		}

		Notification notification = new Notification(logoResId, "开始上传...", System.currentTimeMillis());
		// Cannot be swiped away. In this class only cancelAll after thumbnail success or a network error removes it.
		notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
		notification.sound = null;
		notification.vibrate = null;

		Intent intent = new Intent();
		// Tapping the notification opens whatever activity handles this action. It starts in a new
		// task because a service has no task of its own.
		intent.setAction("com.solrano.lxbrowser_singlebrowseractivity_action");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT updates the extras of an existing matching PendingIntent, and
		// FLAG_IMMUTABLE stops the sender from filling in the intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification.contentIntent = pendingIntent;

		RemoteViews views = new RemoteViews(getPackageName(), R.layout.upload_notify_view);
		views.setImageViewResource(R.id.upload_app_logo, logoResId);
		views.setTextViewText(R.id.upload_uploading_title, "开始上传...");
		views.setViewVisibility(R.id.upload_uploading_info, View.VISIBLE);
		views.setTextViewText(R.id.upload_uploading_info, "进度:0% 速度:0kb/s");
		views.setProgressBar(R.id.upload_uploading_notification_progressBar, 100, 0, false);
		notification.contentView = views;

		return notification;
	}

	/**
	 * Changes the shared RemoteViews in place and reposts under the same id 0, so the existing
	 * notification is updated instead of a new one being added.
	 */
	public void updateNotification(String title, int progress, float speed)
	{
		if (notification != null)
		{
			notification.contentView.setTextViewText(R.id.upload_uploading_title, title);
			notification.contentView.setProgressBar(R.id.upload_uploading_notification_progressBar, 100, progress, false);

			DecimalFormat df = new DecimalFormat(".#");
			String info = "";
			// Speeds above 1024 are divided by 1024 and labelled M/s, and other speeds keep kb/s.
			// With the ".#" pattern, 2560 shows as "2.5M/s", 512.3 as "512.3kb/s" and 0.5 as
			// ".5kb/s".
			if (speed > 1024)
			{
				float sp = speed / 1024;
				info = "进度:" + progress + "% 速度:" + df.format((sp)) + "M/s";
			}
			else
			{
				info = "进度:" + progress + "% 速度:" + df.format((speed)) + "kb/s";
			}
			notification.contentView.setTextViewText(R.id.upload_uploading_info, info);
		}
		if (null != notificationManager)
		{
			notificationManager.notify(0, notification);
		}
	}
	
	@Nullable
	@Override
	public IBinder onBind(Intent intent)
	{
		// The service is used only by starting it; binding returns null.
		return null;
	}

}
