/*
 * Sets up the process at launch: crash handling, native and map SDK setup, message notifications,
 * profile refresh and the game entry configuration. onCreate calls initSdkAndServices, which
 * subscribes to three RxBus keys and then starts the message service. Incoming chat and session
 * events pass through filters and the quiet-hours check (isInNotifyTime, fed by loadNotifyConfig).
 * They then become a system notification when the app is in the background, or an in-app tip
 * otherwise. Message text is cleaned by replaceFaceImages and then stripAnchorTags. Profile
 * requests go through fetchUserInfo, whose result is reposted on the same bus key.
 */
package com.solrano.clientlexun;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import app.cache.PrefsHelper;
import app.login2.LoginManager;
import app.net.RetrofitClient;
import app.launch.MessageNotifier;

import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.solrano.AppGlobals;
import com.solrano.JniCommon;
import com.solrano.clientlexun.bean.PersionJsonBean;
import com.solrano.common.base.BaseApplication;
import com.solrano.common.base.RxBean;
import com.solrano.common.bean.BrowserGameEnterApi;
import com.solrano.common.bean.BrowserGameEnterCfgBean;
import com.solrano.common.error.ErrorReporter;
import com.solrano.common.socketupload.SocketUploadManager;
import com.solrano.common.util.CommonUtils;
import com.solrano.common.util.DeviceUtils;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.RxBus;
import com.solrano.login.pb.LoginPB;
import com.solrano.lxmessage.bean.msg.MsgChatBean;
import com.solrano.lxmessage.bean.msg.MsgSessionBean;
import com.solrano.lxmessage.service.LxMsgService;
import com.solrano.lxmessage.ui.ChatDetailActivity;
import com.solrano.lxmessage.view.MessageTipManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Community app application class.
 */
public class CommunityApplication extends BaseApplication {

	//消息提示控制标志：1-全天提示，2-全天不提示，3-消息免打扰
	private int msgNotifiFlag;
	/**
	 * Quiet window as "HH:mm-HH:mm", read by loadNotifyConfig and parsed by isInNotifyTime only
	 * while msgNotifiFlag is 3.
	 */
	private String msgNoNotifTime;
	/**
	 * Bus streams looked up by key; each is subscribed once during startup and observed on the
	 * main thread.
	 */
	private Observable<RxBean> msgReceiveSubject;
	private Observable<Object> notifiControlSubject;
	private Observable<RxBean> userInfoSubject;

	@Override
	public void onCreate() {
		// Done before super.onCreate so any logging during base setup already uses this setting.
		LogUtil.setDebug(false);

		super.onCreate();
		// Installed before SDK and service setup so failures there reach the crash handler.
		ErrorReporter.installCrashHandler(this);
		initSdkAndServices();
		initStrictMode();

		DeviceUtils.isNonX86Cpu();
	}

	private void initStrictMode() {
		try{
			// An empty VmPolicy enables no VM checks; on API 24+ this replaces the platform
			// default policy.
			if (Build.VERSION.SDK_INT >= 24) {
				StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
			}
		}catch (Throwable e){
			e.printStackTrace();
		}
	}

	private void initSdkAndServices() {
		loginUserId = LoginManager.getInstance().getUserId();

		// Host, port and initFlag are set before jniInit, which is handed initFlag.
		SocketUploadManager.serverHost = "h5s.community.example";
		SocketUploadManager.serverPort = 8311;

		SocketUploadManager.initFlag = 0;
		JniCommon.jniInit(this, SocketUploadManager.initFlag);

		// The map SDK is initialized with the application context before any map code runs.
		SDKInitializer.initialize(getApplicationContext());

		registerLifecycleCallbacks();

		// subscribeNotifyControl also loads the notification config that isInNotifyTime reads for
		// each incoming message.
		subscribeMsgReceive();
		subscribeNotifyControl();
		subscribeUserInfo();

		LxMsgService.start(getApplicationContext());

		loadGameEntryConfig();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed here, before classes in secondary dex files are loaded.
		MultiDex.install(this);
	}

	/**
	 * Maps the two switches to msgNotifiFlag: both off gives 2, all-day on with night off gives 1,
	 * and night on gives 3 whatever all-day is.
	 */
	private void loadNotifyConfig() {
		boolean msgNotiAllDay = (boolean) PrefsHelper.get(this, "msg_notif_allday", true);
		boolean msgNotiNoTime = (boolean) PrefsHelper.get(this, "msg_notif_night", false);

		msgNoNotifTime = (String) PrefsHelper.get(this,"msg_no_notif_time","23:00-07:00");

		if(msgNotiNoTime == false && msgNotiAllDay == false)
			msgNotifiFlag = 2;
		else if(msgNotiAllDay == true && msgNotiNoTime == false)
			msgNotifiFlag = 1;
		else
			msgNotifiFlag = 3;

		LogUtil.log("初始化消息提醒类型--msgNotifiFlag="+msgNotifiFlag);
	}

	/**
	 * Returns true when a notification may be shown. Example with "23:00-07:00": at 02:00, start
	 * 23:00 is after end 07:00 and now is before end, so start moves to yesterday 23:00; now lies
	 * inside, so the result is false. At 12:00, end moves to tomorrow 07:00 and start is today
	 * 23:00, so the result is true.
	 */
	private boolean isInNotifyTime() {
		Calendar nowTime = Calendar.getInstance();

		if(msgNotifiFlag == 1)
			return true;
		else if(msgNotifiFlag == 2) {
			return false;
		}else if(msgNotifiFlag == 3) {
			// A value that does not split into exactly two parts skips the window check and allows
			// notifications.
			String[] times = msgNoNotifTime.split("-");
			if(times.length == 2) {
				// Each Calendar starts at the current instant, so only hour and minute are
				// replaced; seconds and milliseconds stay from now.
				Calendar startTime = Calendar.getInstance();
				String[] hhmm = splitTime(times[0]);
				startTime.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hhmm[0]).intValue());
				startTime.set(Calendar.MINUTE, Integer.valueOf(hhmm[1]).intValue());

				Calendar endTime = Calendar.getInstance();
				hhmm = splitTime(times[1]);
				endTime.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hhmm[0]).intValue());
				endTime.set(Calendar.MINUTE, Integer.valueOf(hhmm[1]).intValue());

				//结束时间小于起始时间：跨过午夜, 结束前属于前一天开始的时段, 否则结束时间+1天
				if(startTime.getTimeInMillis() > endTime.getTimeInMillis()) {
					if(nowTime.getTimeInMillis() < endTime.getTimeInMillis())
						startTime.add(Calendar.DAY_OF_MONTH, -1);
					else
						endTime.add(Calendar.DAY_OF_MONTH, 1);
				}

				// Both comparisons are strict, so an instant exactly on a boundary still allows
				// notifications.
				if(nowTime.getTimeInMillis() > startTime.getTimeInMillis() && nowTime.getTimeInMillis() < endTime.getTimeInMillis())
					return false;
			}

		}

		return true;
	}

	/**
	 * Callers read [0] and [1] directly, so each part must contain a colon.
	 */
	private String[] splitTime(String val) {
		return val.split(":");
	}

	/**
	 * Handles type 1 chat events and type 7 session events from the socket layer; other types are
	 * ignored.
	 */
	private void subscribeMsgReceive() {
		msgReceiveSubject = RxBus.getInstance().subscribe("socket_msg_receive_upload_key");
		msgReceiveSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RxBean>() {
			@Override
			public void accept(RxBean bean) throws Exception {
				try{
					//内线消息
					if(bean.type == 1){
						if(bean.data != null && bean.data instanceof MsgChatBean) {
							final MsgChatBean chatBean = (MsgChatBean) bean.data;

							//非在线消息
							if(chatBean.isOnlineMsg() == false)
								return;

							//自己发出的消息
							if(chatBean.isSendMsg() == true)
								return;

							//不在接收提示时间范围内
							if(isInNotifyTime() == false)
								return;

							//免打扰
							if(chatBean.isnotdisturb == 1)
								return;

							//消息提示
							boolean inBack = CommonUtils.isBackground(getApplicationContext());
							// Either background signal sends a system notification; otherwise an
							// in-app tip is shown unless the sender is the user currently being
							// chatted with.
							if(inBackground == true || inBack == true) {

								// Preference defaults to true; when it is off, a fixed generic
								// text replaces the message content.
								boolean isShowMsgDetail = (boolean)PrefsHelper.get(getApplicationContext(),"msg_tip_show_msg_detail",true);
								String msgContent = chatBean.sescontent;
								if(isShowMsgDetail)
								{
									// Face images become bracketed names first, then links are
									// reduced to their text.
									msgContent = replaceFaceImages(msgContent);
									msgContent = stripAnchorTags(msgContent);
								}
								else
								{
									msgContent = "您有一条新的内线消息";
								}

								//后台运行
								new MessageNotifier().showNotification(getApplicationContext(), chatBean.objnick, msgContent, chatBean);
							}
							else {
								//正在聊天对象
								if(chatBean.objuserid == chattingUserId)
									return;
								// The click listener is set again for each message so the tip
								// opens this sender's chat.
								MessageTipManager tipManager = MessageTipManager.getInstance();
								tipManager.setTipClickListener(new MessageTipManager.TipClickListener() {
									@Override
									public void onTipClick() {
										ChatDetailActivity.start(getApplicationContext(), chatBean.objnick, chatBean.objuserid, chatBean.objuserface);
									}
								});
								// The in-app tip shows the raw sescontent, not the cleaned text.
								tipManager.showTip(currentActivity, chatBean.objuserface, chatBean.objnick, chatBean.sescontent);
							}
						}
					}
					else if(bean.type == 7) {
						// Cast without a type check; other payloads throw and are caught below.
						MsgSessionBean msgBean = (MsgSessionBean) bean.data;
						//不提醒的消息
						if(msgBean.objuserid == 9005 || msgBean.objuserid == 9601 || msgBean.objuserid == 9600 || msgBean.objuserid == 8888)
							return;

						//不在接收提示时间范围内
						if(isInNotifyTime() == false)
							return;

						//消息提示
						boolean inBack = CommonUtils.isBackground(getApplicationContext());
						// Session events only notify in the background; in the foreground nothing
						// is shown.
						if(inBackground == true || inBack == true) {
							//后台运行

							boolean isShowMsgDetail = (boolean)PrefsHelper.get(getApplicationContext(),"msg_tip_show_msg_detail",true);
							String msgContent = msgBean.content;
							if(isShowMsgDetail)
							{
								msgContent = replaceFaceImages(msgContent);
								msgContent = stripAnchorTags(msgContent);
							}
							else
							{
								// With details hidden, the sender id picks a category text,
								// falling back to a generic one.
								if(msgBean.objuserid==9006){
									msgContent = "您有一条新的新访客消息";
								}else if(msgBean.objuserid==9004){
									msgContent = "您有一条新的评论回复消息";
								}else if(msgBean.objuserid==9112){
									msgContent = "您有一条新的关注消息";
								}else if(msgBean.objuserid==9008){
									msgContent = "您有一条新的推荐消息";
								}else if(msgBean.objuserid==9999){
									msgContent = "您有一条新的系统消息";
								}
								else if(msgBean.objuserid==9001){
									msgContent = "您有一条新的回贴消息";
								}
								else if(msgBean.objuserid==9800){
									msgContent = "您有一条新的@消息";
								}
								else if(msgBean.objuserid==9100){
									msgContent = "您有一条新的好友申请消息";
								}
								else{
									msgContent = "您有一条新消息";
								}
							}


							new MessageNotifier().showNotification(getApplicationContext(), msgBean.objnick, msgContent, msgBean);
						}
					}
				}catch (Exception e){
					// Any failure drops this one notification without stopping the subscription.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Config is loaded before the subscription so the flag is set before any message arrives; each
	 * control event reloads it and ignores the payload.
	 */
	private void subscribeNotifyControl() {
		loadNotifyConfig();
		//监听消息提示控制改变
		notifiControlSubject = RxBus.getInstance().subscribe("msg_notifi_control");
		notifiControlSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
			@Override
			public void accept(Object o) throws Exception {
				loadNotifyConfig();
			}
		});
	}

	/**
	 * 监听用户个人信息
	 */
	private void subscribeUserInfo() {
		// A type 1 event triggers a fetch of the own profile, whose result is reposted on this key
		// as type 10. onNext ignores type 10, so the repost does not loop.
		userInfoSubject = RxBus.getInstance().subscribe("user_info_data_key");
		userInfoSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RxBean>() {
			@Override
			public void onSubscribe(Disposable d) {
			}

			@Override
            public void onNext(RxBean rxBean) {
				if(rxBean == null)
					return;
				if(rxBean.type == 1) {
					fetchUserInfo(1, new Observer<PersionJsonBean>() {
						@Override
						public void onSubscribe(Disposable d) {
						}

						@Override
						public void onNext(PersionJsonBean bean) {
							if(bean == null || bean.getUser() == null)
								return;

							RxBus.getInstance().post("user_info_data_key", new RxBean(10, bean.getUser()));
						}

						@Override
						public void onError(Throwable e) {
							LogUtil.log(e);
						}

						@Override
						public void onComplete() {
						}
					});
				}

			}

			@Override
			public void onError(Throwable e) {
				LogUtil.log(e);
			}

			@Override
			public void onComplete() {
			}
		});
	}

    //brief:获取用户信息
	private UserInfoApi userApi;
    /**
     * Flag 1 requests the own profile and flag 2 the other-user endpoint; any other flag does
     * nothing. userApi is created on first use and reused. ckcode is derived from the MD5 of
     * pbdata. Errors thrown before subscribing are only logged, so the observer receives nothing.
     */
    public void fetchUserInfo(int flag,Observer<? super PersionJsonBean> observer)
    {
        try {
        	String pbbase = LoginManager.getInstance().buildBaseInfo();
			if(userApi == null)
				userApi = RetrofitClient.getInstance().createRetrofit("https://capi.community.example/community/").create(UserInfoApi.class);

            switch (flag) {
                case 1://获取自己
					String pbdata = "1";
					String ckcode = JniCommon.GetGBKStr(JniCommon.jniMD5String(pbdata.getBytes()));
                    userApi.getUserInfo(pbbase, pbdata, ckcode)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(observer);
                    break;
                case 2://获取别人
					int userid = (int)LoginManager.getInstance().getUserId();
					pbdata = buildOtherUserInfoParam(userid);
					ckcode = JniCommon.GetGBKStr(JniCommon.jniMD5String(pbdata.getBytes()));
					userApi.getOtherUserInfo(pbbase, pbdata, ckcode)
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(observer);
					break;
            }
        }catch (Throwable e){
            LogUtil.log(e);
        }
    }

	//brief:构造请求别人个人信息加密数据
	private String buildOtherUserInfoParam(int userid)
	{
    	// Builds the protobuf params, serializes them and passes the bytes through the native
    	// encryption to get a string.
    	LoginPB.PBOtherUserInfoParams.Builder builder = LoginPB.PBOtherUserInfoParams.newBuilder();
    	builder.setUserid(userid);

    	//加密
		String ret = JniCommon.GetGBKStr(JniCommon.jniEncryptString2(builder.build().toByteArray()));
    	return ret;
	}

	/**
	 * Indexed by face number minus one.
	 */
	private String[] faceNames = { "微笑","送花","亲亲","鄙视","爱你","哼哼","摆酷","暴汗","晕了","大笑","胜利","脸红","偷笑","流泪","色色","惊讶","抽烟","疑惑","调皮","飞吻","愤怒","害羞","欢迎","睡觉","闭嘴","再见","惊呆","微笑","眨眼","放电","思考","大哭" };
	/**
	 * Replaces each face image tag with its bracketed name, e.g. "a<img src=\"rlyface/3.gif\"/>b"
	 * becomes "a[亲亲]b". Null or empty input gives "", and any error returns the input unchanged.
	 */
	private String replaceFaceImages(String source) {
		try {
			if(TextUtils.isEmpty(source))
				return "";
			StringBuilder sb = new StringBuilder();
			Pattern pattern = Pattern
					.compile("<img src=\"rlyface/([0-9]+).*?/>");
			Matcher match = pattern.matcher(source);

			ArrayList<String> headlist = new ArrayList<String>();
			int offset = 0;
			while (match.find()) {
				int start = match.start();
				int end = match.end();
				// A match at 0 has no preceding text; offset is still 0 then.
				if (start > 0) {
					sb.append(source.substring(offset, start));
				}
				String index = match.group(1);
				String image = faceTagFromIndex(index);

				sb.append(image);

				offset = end;
			}

			// Appends the text after the last match, or the whole input when nothing matched.
			if (offset < source.length()) {
				sb.append(source.substring(offset));
			}
			return sb.toString();
		} catch (Throwable e) {
			LogUtil.log(e);
		}
		return source;
	}

	/**
	 * Keeps only the link text of each anchor, e.g. "<a href=\"x\">Tom</a> hi" becomes "Tom hi";
	 * same empty and error handling as replaceFaceImages.
	 */
	private String stripAnchorTags(String source) {
		try {
			if(TextUtils.isEmpty(source))
				return "";
			StringBuilder sb = new StringBuilder();
			Pattern pattern = Pattern
					.compile("<a href=.*?\\>(.*?)</a>");
			Matcher match = pattern.matcher(source);

			int offset = 0;
			while (match.find()) {
				int start = match.start();
				int end = match.end();
				if (start > 0) {
					sb.append(source.substring(offset, start));
				}
				String linkText = match.group(1);

				sb.append(linkText);

				offset = end;
			}

			if (offset < source.length()) {
				sb.append(source.substring(offset));
			}
			return sb.toString();
		} catch (Throwable e) {
			LogUtil.log(e);
		}
		return source;
	}

	/**
	 * Face numbers are 1-based; a value that is non-numeric or out of range yields "", so the tag
	 * is removed.
	 */
	private String faceTagFromIndex(String index) {
		String faceTag = "";
		try {
			int id = Integer.parseInt(index);

			id -= 1;

			if (id >= 0 && id < faceNames.length) {
				faceTag = "[" + faceNames[id] + "]";
			}
		} catch (Throwable e) {
			LogUtil.log(e);
		}
		return faceTag;
	}

	/**
	 * 加载游戏入口配置
	 */
	private void loadGameEntryConfig() {
		//读取缓存
		final String tagKey = "lx_game_confi_info";
		// The cached JSON from the last successful fetch is applied first, so a config is
		// available before the network replies.
		String tagValue = (String) PrefsHelper.get(getApplicationContext(), tagKey, "");
		if(!TextUtils.isEmpty(tagValue)) {
			LogUtil.logAll("动态获取游戏入口配置信息（缓存）:", tagValue);
			AppGlobals.entryConfig = new Gson().fromJson(tagValue, BrowserGameEnterCfgBean.class);
		}

		// Without a usable cached config, built-in defaults are used.
		if(AppGlobals.entryConfig == null || AppGlobals.entryConfig.game_url == null || AppGlobals.entryConfig.game_url.size() <= 0) {
			LogUtil.log("动态获取游戏入口配置-网络获取失败-设置默认值");
			AppGlobals.entryConfig = new BrowserGameEnterCfgBean();
			AppGlobals.entryConfig.game_url = new ArrayList<String>();
			AppGlobals.entryConfig.game_url.add("http://g.community.example");
			AppGlobals.entryConfig.game_url.add("http://g.communitygame.example");
			AppGlobals.entryConfig.gameicon = "https://config.storage.example/game/icon_weiyou.png";
			AppGlobals.entryConfig.gamename = "乐游部落";
		}

		// Refreshes from the network; only a response with a non-empty game_url list replaces the
		// global config and the cache, and errors leave the current config in place.
		RetrofitClient.getInstance().createRetrofit("https://config.storage.example/game/")
				.create(BrowserGameEnterApi.class)
				.getLatestFirstPgUrls()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<BrowserGameEnterCfgBean>() {
					@Override
					public void onNext(BrowserGameEnterCfgBean data) {
						if(data == null)
							return;

						List<String> gameUrls = data.game_url;
						if(gameUrls == null || gameUrls.size() <= 0)
							return;

						AppGlobals.entryConfig = data;

						//缓存更新的配置
						Context context = getApplicationContext();
						// getContextIfReady is tried when the application context is not yet
						// available; without any context, the config is applied but not cached.
						if(context == null)
							context = getContextIfReady();
						if(context == null)
							return;

						String tagValue = new Gson().toJson(data);
						if(!TextUtils.isEmpty(tagValue)) {
							LogUtil.logAll("动态获取游戏入口配置信息（最新）:", tagValue);
							PrefsHelper.put(context, tagKey, tagValue);
						}
					}

					@Override
					public void onComplete() {
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onSubscribe(Disposable d) {
					}
				});
	}
}
