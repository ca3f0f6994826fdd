/*
 * Builds and posts a chat notification on the "chat_msg" channel. showNotification sets the title,
 * text and app logo, and chooses sound from the "msg_tip_sound_open" preference through
 * PrefsHelper. It attaches a tap target taken from the data object: a browser action carrying the
 * push link for an official session, or the chat detail screen for a chat message. Any failure
 * along the way is caught and logged, so the caller never sees an exception.
 */
package app.launch;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import app.cache.PrefsHelper;
import com.solrano.clientlexun.R;
import com.solrano.common.util.LogUtil;
import com.solrano.lxmessage.bean.msg.MsgChatBean;
import com.solrano.lxmessage.bean.msg.MsgSessionBean;
import com.solrano.lxmessage.ui.ChatDetailActivity;

/**
 * 消息通知发送器
 * 负责显示各种消息通知
 */
public class MessageNotifier {
	
	/**
	 * 显示通知
	 */
	public void showNotification(Context context, String title, String body, Object data) {
		if (context == null) return;
		
		try {
			// The logo drawable is cast to BitmapDrawable for the large icon; any other drawable
			// type would throw and be logged below.
			Bitmap logo = ((BitmapDrawable) ContextCompat.getDrawable(context, R.mipmap.app_logo)).getBitmap();
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "chat_msg");
			
			builder.setContentTitle(title)
					.setContentText(body)
					.setLargeIcon(logo)
					.setSmallIcon(R.mipmap.app_logo)
					.setAutoCancel(true)
					.setDefaults(Notification.DEFAULT_ALL);
			
			// The default true is a Boolean, so PrefsHelper reads a boolean, and sound stays on
			// until the user turns it off.
			boolean soundOpen = (Boolean) PrefsHelper.get(context, "msg_tip_sound_open", true);
			if (soundOpen) {
				// This replaces the DEFAULT_ALL set above; the two branches differ only in sound.
				builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
			} else {
				builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
			}
			
			Intent intent = null;
			MsgChatBean chatBean = null;
			MsgSessionBean sessionBean = null;
			
			// 解析数据对象
			if (data instanceof MsgChatBean) {
				chatBean = (MsgChatBean) data;
			} else if (data instanceof MsgSessionBean) {
				sessionBean = (MsgSessionBean) data;
			}
			
			// 根据类型创建意图
			if (sessionBean != null && sessionBean.isofficical == 1) {
				String url = "";
				String name = "";
				
				if (chatBean != null) {
					url = chatBean.pushlinkurl;
					name = chatBean.objnick;
				} else if (sessionBean != null) {
					url = sessionBean.pushlinkurl;
					name = sessionBean.objnick;
				}
				
				// Without a link, no intent is created and the notification has no tap action.
				if (!TextUtils.isEmpty(url)) {
					// The link's "notifymsgbox" segment is rewritten to "recommsgbox" before the
					// link is passed to the browser action.
					url = url.replace("notifymsgbox", "recommsgbox");
					intent = new Intent();
					intent.setAction("com.solrano.lxbrowser_singlebrowseractivity_action");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("url", url);
					intent.putExtra("title", name);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
			} else if (chatBean != null) {
				intent = new Intent(context, ChatDetailActivity.class);
				intent.putExtra("title", chatBean.objnick);
				intent.putExtra("heading", chatBean.objuserface);
				intent.putExtra("usericon", "");
				intent.putExtra("userid", chatBean.objuserid);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			
			if (intent != null) {
				// Using uptime as the request code gives each notification its own PendingIntent,
				// so FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier one;
				// FLAG_IMMUTABLE fixes the extras once created.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 
						(int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				builder.setContentIntent(pendingIntent);
			}
			
			android.app.Notification notification = builder.build();
			NotificationManager notificationManager = (NotificationManager) 
					context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Channels exist from API 26; the id must match the builder's "chat_msg", and creating
			// an existing id again does not add a second channel.
			if (Build.VERSION.SDK_INT >= 26) notificationManager.createNotificationChannel(new NotificationChannel("chat_msg", "内线消息", NotificationManager.IMPORTANCE_DEFAULT));
			// The fixed id 33 means each new notification replaces the previous one instead of
			// stacking.
			notificationManager.notify(33, notification);
		} catch (Throwable e) {
			LogUtil.log(e);
		}
	}
}
