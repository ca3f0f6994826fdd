/*
 * Runs the main screen. A browser fragment fills the page, and a hidden message panel over it
 * holds a two-page pager of messages and friends plus the user's avatar, nickname, ID and a count.
 * initData subscribes to five RxBus keys, starts the socket manager, builds the fragments and
 * starts the friend load, version check, crash log upload and user info load. From then on, bus
 * events drive panel visibility, user info, relogin prompts, unread badges and network state, and
 * onDestroy removes those subscriptions. Picked videos come back through onActivityResult, are
 * compressed with ffmpeg behind a progress dialog, and are handed to the browser or a post screen.
 */
package com.solrano.clientlexun.ui;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.solrano.clientlexun.CommunityApplication;
import com.solrano.clientlexun.R;
import com.solrano.clientlexun.bean.PersionJsonBean;
import com.solrano.common.base.AppManager;
import com.solrano.common.base.RxBean;
import com.solrano.common.base.StoragePaths;
import com.solrano.common.error.ErrorReporter;
import com.solrano.common.util.FormatUtils;
import com.solrano.common.util.KeyboardUtil;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.RxBus;
import com.solrano.common.util.ToastUtil;
import com.solrano.common.view.CircleCropTransformation;
import com.solrano.common.view.NoScrollViewPager;
import com.solrano.login.client.ClientBaseActivity;
import com.solrano.login.ui.LoginActivity;
import com.solrano.lxbrowser.activity.SendVedioActivity;
import com.solrano.lxbrowser.fragment.BrowserFragment;
import com.solrano.lxmessage.msgctr.MsgReceiver;
import com.solrano.lxmessage.msgctr.SocketConnectManager;
import com.solrano.lxmessage.ui.fragment.FriendListFragment;
import com.solrano.lxmessage.ui.fragment.MessageFragment;

import app.friend.FriendListLoader;
import app.media.MediaPickerHelper;
import app.update.UpdateChecker;

import ffmpeg.FfmpegRunner;
import ffmpeg.LoadListener;
import ffmpeg.OutputListener;

import com.solrano.common.util.FileUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClientMainActivity extends ClientBaseActivity {

	/**
	 * Starts the main screen and finishes the calling activity, so the caller is not left on the
	 * back stack beneath it.
	 */
	public static void start(Activity context) {
		context.startActivity(new Intent(context, ClientMainActivity.class));
		context.finish();
	}

	// Message side panel views
	private View msgLayout;
	private ImageView userFace;
	private TextView nickView;
	private TextView userIdView;
	private TextView coinView;
	private View msgTab;
	private View friendTab;
	/**
	 * Pager for the message and friend pages; this class changes its page only through
	 * setCurrentItem from the tabs or the panel.
	 */
	private NoScrollViewPager viewPager;

	// Content
	private BrowserFragment browserFragment;
	private MessageFragment messageFragment;
	private FriendListFragment friendListFragment;
	private final List<Fragment> fragments = new ArrayList<>();// pages of the message view pager

	/**
	 * Time of the last back press that showed the exit hint. It is 0 until then, so the first
	 * press always shows the hint.
	 */
	private long lastBackPressTime;
	/**
	 * Each bus subscription is kept so the register methods can skip a second subscribe and the
	 * unregister methods can pass the same instance back to RxBus; null means not registered.
	 */
	private Observable<RxBean> userInfoObservable;
	private Observable<RxBean> networkObservable;
	private Observable<RxBean> communityObservable;
	private Observable<RxBean> unreadCountObservable;
	private Observable<RxBean> logoutObservable;

	@Override
	protected void initView() {
		msgLayout = findViewById(R.id.msg_layout);
		userFace = (ImageView) findViewById(R.id.userface);
		nickView = (TextView) findViewById(R.id.usernick);
		userIdView = (TextView) findViewById(R.id.userid);
		coinView = (TextView) findViewById(R.id.lxmonery);
		msgTab = findViewById(R.id.tab_msg);
		friendTab = findViewById(R.id.tab_friend);
		viewPager = (NoScrollViewPager) findViewById(R.id.msg_viewpager);
		// The message panel starts hidden; setMessageLayoutVisible(true) is what reveals it.
		msgLayout.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		// Subscribing first means that events on these keys raised by the steps below already have
		// a handler here.
		registerObservables();
		SocketConnectManager.getInstance().startServer();
		initFragments();
		FriendListLoader.getInstance().loadFriends(false);
		checkVersion();
		ErrorReporter.uploadCrashLog(this);
		// Placeholder texts stay until the user info result arrives and updateUserInfo replaces
		// them.
		setLoadingText();
		loadUserInfo();
	}

	@Override
	public void initSwipeBack() {
		super.initSwipeBack();
		// Swipe-back is turned off for this screen, so a swipe cannot close the main activity.
		SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
	}

	/**
	 * Resets the header texts to fixed placeholder strings; also used when the bus asks to clear
	 * user info (type 3).
	 */
	private void setLoadingText() {
		nickView.setText("\u52a0\u8f7d\u4e2d...");
		userIdView.setText("ID:");
		coinView.setText("\u4e50\u5e01\uff1a");
	}

	@Override
	protected View[] getClickViews() {
		View[] views = { findViewById(R.id.empty_layout),
				findViewById(R.id.userinfo_layout), msgTab, friendTab };
		return views;
	}

	@Override
	public void onViewClick(int id, View view) {
		super.onViewClick(id, view);
		switch (id) {
		// Tapping the empty area outside the panel hides the keyboard and closes the panel.
		case 0:
			KeyboardUtil.hideActivityKeyboard(this);
			setMessageLayoutVisible(false);
			break;
		case 1:
			PersionInfoActivity.start(this);
			break;
		// The two tabs keep their selected states opposite and map to pager pages 0 and 1.
		case 2:
			friendTab.setSelected(false);
			msgTab.setSelected(true);
			viewPager.setCurrentItem(0);
			break;
		case 3:
			friendTab.setSelected(true);
			msgTab.setSelected(false);
			viewPager.setCurrentItem(1);
			break;
		}
	}

	/**
	 * Showing always resets to the message page with its tab selected; hiding leaves the page and
	 * tab state as they were.
	 */
	public void setMessageLayoutVisible(boolean isShow) {
		if (isShow) {
			viewPager.setCurrentItem(0);
			msgLayout.setVisibility(View.VISIBLE);
			msgTab.setSelected(true);
			friendTab.setSelected(false);
		} else {
			msgLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * A null user is ignored and the current texts stay. The avatar is loaded as a circle-cropped
	 * bitmap, with user_icon as both placeholder and error image.
	 */
	private void updateUserInfo(PersionJsonBean.UserBean user) {
		if (user == null) {
			return;
		}
		Glide.with(this).load(user.getHeadimg()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
				.transform(new CircleCropTransformation(this)).placeholder(R.mipmap.user_icon)
				.error(R.mipmap.user_icon).dontAnimate().into(userFace);
		nickView.setText(user.getNick());
		userIdView.setText("ID:" + user.getUserid());
		coinView.setText("\u4e50\u5e01\uff1a" + FormatUtils.formatCount(Long.valueOf(user.getStone())));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent == null)
			return;
		// A missing intent_type reads as 0 and is ignored; only type 2, a payment result, is
		// handled.
		int intent_type = intent.getIntExtra("intent_type", 0);
		if (intent_type == 2) {// WeChat Pay result callback
			// A missing code defaults to -1, so it is treated like a failure. Codes 0 and -1 pick
			// a callback page for the browser, -2 only shows a toast, and any other code does
			// nothing.
			int payResult = intent.getIntExtra("code", -1);
			String callbackUrl = null;
			switch (payResult) {
			case 0:
				callbackUrl = "http://pay.example/wappay/WxPay_App/callback_app.php?ret=0";
				ToastUtil.show(getApplicationContext(), "\u652f\u4ed8\u6210\u529f\uff01");
				break;
			case -1:
				callbackUrl = "http://pay.example/wappay/WxPay_App/callback_app.php?ret=-1";
				ToastUtil.show(getApplicationContext(), "\u652f\u4ed8\u9519\u8bef\uff01");
				break;
			case -2:
				ToastUtil.show(getApplicationContext(), "\u652f\u4ed8\u53d6\u6d88\uff01");
				break;
			}
			// The callback page is loaded only when a code set one and the browser fragment
			// exists.
			if (callbackUrl != null && browserFragment != null) {
				browserFragment.loadUrl(callbackUrl);
			}
		}
	}

	private void initFragments() {
		// The browser fragment is placed straight into browser_layout; only the message and friend
		// fragments live in the pager.
		browserFragment = BrowserFragment.newInstance(0, "http://home.example");
		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction()
				.replace(R.id.browser_layout, browserFragment).commit();
		messageFragment = MessageFragment.newInstance();
		friendListFragment = FriendListFragment.newInstance();
		fragments.add(messageFragment);
		fragments.add(friendListFragment);
		MainPagerAdapter adapter = new MainPagerAdapter(
				getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// A limit of 2 with two pages keeps both fragments alive when switching tabs.
		viewPager.setOffscreenPageLimit(2);
	}

	private void checkVersion() {
		UpdateChecker checker = new UpdateChecker(ClientMainActivity.this, 2);
		checker.checkUpdate(false);
	}

	/**
	 * Serves the shared fragments list as pager pages; this class fills that list once, in
	 * initFragments.
	 */
	public class MainPagerAdapter extends FragmentStatePagerAdapter {

		public MainPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments == null ? null : fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments == null ? 0 : fragments.size();
		}

		/**
		 * Fragments still in the list keep their page on notifyDataSetChanged; any other object is
		 * reported as gone, so the pager drops it.
		 */
		@Override
		public int getItemPosition(Object object) {
			for (Fragment f : fragments) {
				if (f == object) {
					return POSITION_UNCHANGED;
				}
			}
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	}

	/**
	 * Prompt shown when the logout key reports the account in use elsewhere. Cancel and any
	 * dismissal call AppManager exit; confirm opens login. An AlertDialog also dismisses itself
	 * after a button click, so the dismiss listener runs on those paths too.
	 */
	private void showReloginDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				ClientMainActivity.this);
		builder.setTitle("\u4f60\u7684\u8d26\u6237\u5728\u5176\u4ed6\u5730\u65b9\u767b\u9646\uff0c\u8bf7\u91cd\u65b0\u767b\u9646\uff1f");
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				AppManager.getInstance().exit(ClientMainActivity.this);
			}
		});
		builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppManager.getInstance().exit(ClientMainActivity.this);
			}
		});
		builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				LoginActivity.launch(ClientMainActivity.this);
			}

		});
		builder.show();
	}

	// Load user info
	public void loadUserInfo() {
		// Asks the application for user info with the argument 1. Each emitted item is cast to
		// PersionJsonBean and, when non-null, its user is shown through updateUserInfo; errors are
		// only logged, leaving the placeholder texts.
		Application app = this.getApplication();
		if (app == null && app instanceof CommunityApplication) {
			return;
		}
		CommunityApplication mApp = (CommunityApplication) app;
		mApp.fetchUserInfo(1, new Observer<Object>() {
			@Override
			public void onComplete() {
			}

			@Override
			public void onError(Throwable e) {
				LogUtil.log(e);
			}

			@Override
			public void onSubscribe(Disposable d) {
			}

			@Override
			public void onNext(Object entity) {
				onUserInfo((PersionJsonBean) entity);
			}

			private void onUserInfo(PersionJsonBean data) {
				if (data == null)
					return;
				updateUserInfo(data.getUser());
			}
		});
	}

	// Compresses a video with ffmpeg, then posts it or hands it to the browser
	public void compressVideo(String videoPath, final int type) {
		// The duration metadata is in milliseconds, with 0 as fallback; for example 90000 becomes
		// 90.0 seconds. A parse failure also gives 0, which makes parseProgress keep its last
		// value instead of dividing.
		String strTime = FileUtils.extractMetadataInt(Uri.parse(videoPath), MediaMetadataRetriever.METADATA_KEY_DURATION, 0) + "";
		try {
			videoLength = Double.parseDouble(strTime) / 1000;
		} catch (Throwable e) {
			e.printStackTrace();
			videoLength = 0d;
		}
		LogUtil.log("\u89c6\u9891\u7684\u65f6\u957f\uff1a" + videoLength.toString());

		// The start time feeds the duration log on success. Progress is reset so a new run does
		// not begin at the previous run's percentage.
		compressStartTime = System.currentTimeMillis();
		compressProgress = 0;

		// A millisecond timestamp names the output file, so each run writes a new file in the app
		// files directory.
		final String outputPath = StoragePaths.getFilesDir() + File.separator
				+ System.currentTimeMillis() + ".mp4";
		videoCompressor = new FfmpegRunner(this);
		// The result of loading the ffmpeg binary is only logged.
		videoCompressor.loadBinary(new LoadListener() {
			@Override
			public void onFinish() {
				LogUtil.log("onLoadSuccess");
			}

			@Override
			public void onError(String msg) {
				LogUtil.log("onLoadFail()" + msg);
			}
		});
		// ffmpeg compression command
		String[] cmd = {"-y", "-i", videoPath,
				"-strict", "-2", "-vcodec", "libx264", "-preset", "ultrafast",
				"-crf", "32", "-acodec", "aac", "-ar", "44100", "-ac", "2", "-b:a", "32k", outputPath};

		LogUtil.log("\u89c6\u9891\u538b\u7f29\u7684\u5730\u5740\uff1a" + outputPath);
		// The command re-encodes video with libx264 at the ultrafast preset and CRF 32, and audio
		// as stereo AAC at 44100 Hz and 32k. -y lets ffmpeg overwrite the output, and any leftover
		// file at that path is also removed first.
		File saveFile = new File(outputPath);
		if (saveFile.exists()) {
			saveFile.delete();
		}

		// Back presses and outside touches cannot close the dialog; only onSuccess or onFailure
		// dismiss it, and its 0 to 100 scale matches parseProgress.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setIcon(R.mipmap.app_logo);
		dialog.setTitle("\u89c6\u9891\u538b\u7f29");
		dialog.setMax(100);
		dialog.show();

		videoCompressor.execute(cmd, new OutputListener() {
			// listens to the compression output
			@Override
			public void onSuccess(String message) {
				// A thumbnail is saved for every successful output. Type 1 opens the post screen,
				// type 2 passes the file to the browser upload, and any other type stops there.
				MediaPickerHelper.saveThumbnail(outputPath);
				if (type == 1) {// open the post screen
					SendVedioActivity.start(ClientMainActivity.this, outputPath);
				} else if (type == 2) {
					if (browserFragment != null
							&& !TextUtils.isEmpty(outputPath)) {
						browserFragment
								.openUploadFile(outputPath);
					}
				}
				LogUtil.log("onExecSuccess() " + "\u89c6\u9891\u538b\u7f29\u65f6\u957f"
						+ (System.currentTimeMillis() - compressStartTime));
				dialog.dismiss();
			}

			@Override
			public void onFailure(String message) {
				LogUtil.log("onExecFail()\uff1a" + message);
				dialog.dismiss();
			}

			@Override
			public void onProgress(String message) {
				// Parsing the same line twice gives the same value both times, because a match
				// always recomputes from that line.
				LogUtil.log("\u89c6\u9891\u538b\u7f29\u8fdb\u5ea6\uff1a" + parseProgress(message));
				dialog.setProgress(parseProgress(message));
			}
		});
	}

	/**
	 * Runner for the current compression; each compressVideo call replaces it.
	 */
	FfmpegRunner videoCompressor;
	/**
	 * Length of the video being compressed, in seconds; 0 when unknown.
	 */
	private Double videoLength;
	private long compressStartTime;

	// Percentage from the time found in the ffmpeg output and the video length
	int compressProgress = 0;

	/**
	 * Finds the first time of the form 00:mm:ss in an ffmpeg output line, turns it into a
	 * percentage of videoLength, and stores it in compressProgress. Lines with the start marker
	 * are skipped, so the time they carry is not read as progress. Lines without a match, or an
	 * unknown length, return the last value.
	 */
	private int parseProgress(String message) {
		String regexDuration = "00:\\d{2}:\\d{2}";
		if (message.contains("start: 0.000000")) {
			return compressProgress;
		}
		Matcher m = Pattern.compile(regexDuration).matcher(message);
		if (m.find()) {
			String duration = m.group(0);
			String[] times = duration.split(":");

			// Minutes and seconds give the elapsed seconds; the hours field is fixed at 00 by the
			// pattern. For example, 00:01:15 is 75, and with videoLength 150 the progress is
			// 75*100/150 = 50.
			Double result = Double.parseDouble(times[1]) * 60
					+ Double.parseDouble(times[2]);

			if (0 != videoLength) {
				Log.v("\u8fdb\u5ea6\u957f\u5ea6", "current second = " + result + "/videoLength="
						+ videoLength);
				compressProgress = (int) (result * 100 / videoLength);
				return compressProgress;
			} else {
				return compressProgress;
			}
		} else {
			return compressProgress;
		}
	}

	// ---- message registration ----------------------------------
	private void registerObservables() {
		// Each register call returns early if its field is already set, so calling this again does
		// not add a second subscription.
		registerCommunityObservable();
		registerUnreadCountObservable();
		registerUserInfoObservable();
		registerLogoutObservable();
		registerNetworkObservable();
	}

	/**
	 * Drops all five bus subscriptions; called from onDestroy.
	 */
	private void unregisterObservables() {
		unregisterCommunityObservable();
		unregisterUnreadCountObservable();
		unregisterLogoutObservable();
		unregisterUserInfoObservable();
		unregisterNetworkObservable();
	}

	/**
	 * Handled on the main thread: type 1 opens the message panel, type 2 reloads user info, and
	 * other types are ignored.
	 */
	private void registerCommunityObservable() {
		if (communityObservable != null) {
			return;
		}
		communityObservable = RxBus.getInstance().subscribe("community_info_data_key");
		communityObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(
				new Consumer<RxBean>() {
					@Override
					public void accept(RxBean result) throws Exception {
						if (result.type == 1) { // show the message panel
							setMessageLayoutVisible(true);
						} else if (result.type == 2) {// reload user info
							loadUserInfo();
						}
					}
				});
	}

	/**
	 * Failures while unregistering are logged, and the field is cleared in finally so a later
	 * register can subscribe again.
	 */
	private void unregisterCommunityObservable() {
		try {
			if (communityObservable != null) {
				RxBus.getInstance().unregister("community_info_data_key", communityObservable);
			}
		} catch (Throwable e) {
			LogUtil.log(e);
		} finally {
			communityObservable = null;
			LogUtil.log("unRegistCommunityDataObservable()");
		}

	}

	/**
	 * Only Integer payloads reach the browser's unread badge; null events and other payloads are
	 * dropped. A refresh is requested right after subscribing.
	 */
	private void registerUnreadCountObservable() {
		if (unreadCountObservable != null)
			return;
		unreadCountObservable = RxBus.getInstance().subscribe("navi_unread_msg_count_key");
		unreadCountObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(
				new Consumer<RxBean>() {
					@Override
					public void accept(RxBean result) throws Exception {
						if (result == null || !(result.data instanceof Integer)) {
							return;
						}
						int unreadCount = (int) result.data;
						LogUtil.log("unreadCountObs-callback:" + result.data);
						if (browserFragment != null)
							browserFragment.showUnreadMsgCount(unreadCount);
					}
				});
		MsgReceiver.getInstance().refreshUnreadCount();
	}

	private void unregisterUnreadCountObservable() {
		try {
			if (unreadCountObservable != null) {
				RxBus.getInstance().unregister("navi_unread_msg_count_key", unreadCountObservable);
			}
		} catch (Throwable e) {
			LogUtil.log(e);
		} finally {
			unreadCountObservable = null;
			LogUtil.log("unRegistUnreadCountObservable()-forceLogOutObs");
		}
	}

	/**
	 * Type 1 on the logout key opens the relogin dialog; other types and errors are ignored.
	 */
	private void registerLogoutObservable() {
		if (logoutObservable != null) {
			return;
		}
		logoutObservable = RxBus.getInstance().subscribe("logout_current_client_key");
		logoutObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(
				new Observer<Object>() {

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onSubscribe(Disposable d) {
					}

					@Override
					public void onNext(Object entity) {
						handleLogout((RxBean) entity);
					}

					private void handleLogout(RxBean entity) {
						if (entity.type == 1) {
							showReloginDialog();
						}
					}

					@Override
					public void onComplete() {
					}

				});
	}

	private void unregisterLogoutObservable() {
		try {
			if (logoutObservable != null) {
				RxBus.getInstance().unregister("logout_current_client_key", logoutObservable);
			}
		} catch (Throwable e) {
			LogUtil.log(e);
		} finally {
			logoutObservable = null;
			LogUtil.log("unRegistNetWorkObservable()-forceLogOutObs");
		}
	}

	/**
	 * Applies login, relogin, clearing and profile updates sent on user_info_data_key, on the main
	 * thread; unknown types are ignored.
	 */
	private void registerUserInfoObservable() {
		if (userInfoObservable != null)
			return;
		userInfoObservable = RxBus.getInstance().subscribe("user_info_data_key");
		userInfoObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(
				new Observer<Object>() {

					@Override
					public void onError(Throwable e) {
						LogUtil.log(e);
					}

					@Override
					public void onSubscribe(Disposable d) {
					}

					@Override
					public void onNext(Object entity) {
						handleUserInfo((RxBean) entity);
					}

					public void handleUserInfo(RxBean data) {
						if (data == null) {
							return;
						}
						switch (data.type) {
						case 1:// user logged in for the first time
							// A first login reloads friends with true, where startup used false,
							// then resets the browser and refreshes both pager pages and the
							// unread count.
							FriendListLoader.getInstance().loadFriends(true);
							if (browserFragment != null) {
								browserFragment.resetBrowser();
							}
							if (messageFragment != null) {
								messageFragment.refreshData();
							}
							if (friendListFragment != null) {
								friendListFragment.onRefresh();
							}
							MsgReceiver.getInstance().refreshUnreadCount();
							break;
						case 2:// user logged in again
							if (browserFragment != null) {
								browserFragment.resetBrowser();
							}
							break;
						case 3:// clear the user's info
							// Puts the placeholders back and empties the message sessions; the
							// avatar stays as it is.
							setLoadingText();
							if (messageFragment != null)
								messageFragment.clearSessions();
							break;
						case 4:// set the nickname, msg holds the nickname
							// Empty text leaves the current nickname unchanged; the avatar case
							// below follows the same rule.
							if (!TextUtils.isEmpty(data.msg)) {
								nickView.setText(data.msg);
							}
							break;
						case 9:// set the avatar
							if (!TextUtils.isEmpty(data.msg)) {
								Glide.with(ClientMainActivity.this)
										.load(data.msg).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
										.transform(new CircleCropTransformation(ClientMainActivity.this))
										.placeholder(R.mipmap.user_icon).error(R.mipmap.user_icon).dontAnimate()
										.into(userFace);
							}
							break;
						case 10: // set the user's basic info
							// Only a UserBean payload updates the header; anything else is
							// ignored.
							if (data.data != null && data.data instanceof PersionJsonBean.UserBean) {
								updateUserInfo((PersionJsonBean.UserBean) data.data);
							}
							break;
						}
					}

					@Override
					public void onComplete() {
					}
				});
	}

	private void unregisterUserInfoObservable() {
		try {
			if (userInfoObservable != null) {
				RxBus.getInstance().unregister("user_info_data_key", userInfoObservable);
			}
		} catch (Throwable e) {
			LogUtil.log(e);
		} finally {
			userInfoObservable = null;
		}
	}

	/**
	 * Network events are dropped once the activity is finishing. Types 1 and 2 hide or show the
	 * browser's error layout; type 3 checks Wi-Fi and informs the current browser tab.
	 */
	private void registerNetworkObservable() {
		if (networkObservable != null)
			return;
		networkObservable = RxBus.getInstance().subscribe("network_status");
		networkObservable.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<RxBean>() {
					@Override
					public void accept(RxBean result) throws Exception {
						if (result == null
								|| ClientMainActivity.this == null
								|| ClientMainActivity.this
										.isFinishing()) {
							return;
						}
						switch (result.type) {
						case 1:// network restored
							if (browserFragment != null
									&& browserFragment.netErrorLayout != null) {
								browserFragment.netErrorLayout
										.setVisibility(View.GONE);
							}
							break;
						case 2:// network lost
							if (browserFragment != null
									&& browserFragment.netErrorLayout != null) {
								browserFragment.netErrorLayout
										.setVisibility(View.VISIBLE);
							}
							break;
						case 3:// network state changed
							// Mobile and Wi-Fi states are both logged, but only a connected Wi-Fi
							// network decides isWifi. That flag is set on the tab before
							// onNetworkChanged, so the tab sees the new value.
							ConnectivityManager connectivityManager = (ConnectivityManager) ClientMainActivity.this
									.getSystemService(Context.CONNECTIVITY_SERVICE);
							NetworkInfo mobileNetInfo = connectivityManager
									.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
							NetworkInfo wifiNetInfo = connectivityManager
									.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

							connectivityManager.getActiveNetworkInfo();

							LogUtil.logAll("-ClientMainActivity\u7f51\u7edc\u72b6\u6001\u53d1\u751f\u6539\u53d8--mobile:",
									mobileNetInfo != null && mobileNetInfo.isConnected(), "\n", "wifi:",
									wifiNetInfo != null && wifiNetInfo.isConnected(), "\n");

							// With no browser or no current tab there is nothing to update, so the
							// handler returns.
							if (browserFragment == null
									|| browserFragment.getCurrentTab() == null)
								return;
							// tell the current tab whether it is on wifi
							if (wifiNetInfo != null && wifiNetInfo.isConnected()) {
								browserFragment.getCurrentTab().isWifi = true;
							} else {
								browserFragment.getCurrentTab().isWifi = false;
							}
							browserFragment.getCurrentTab().onNetworkChanged(
									ClientMainActivity.this);
							break;
						}
					}

				});
	}

	/**
	 * Clears the field after unregistering, so registerNetworkObservable can subscribe again.
	 */
	public void unregisterNetworkObservable() {
		if (networkObservable != null) {
			RxBus.getInstance().unregister("network_status", networkObservable);
			networkObservable = null;
		}
	}

	@Override
	public void onBackPressed() {
		if (videoCompressor != null) {
			videoCompressor = null;
		}
		// An open message panel takes the back press first and nothing else happens.
		if (msgLayout != null && msgLayout.getVisibility() == View.VISIBLE) {
			setMessageLayoutVisible(false);
			return;
		}
		try {
			KeyboardUtil.hideActivityKeyboard(this);
			// When the current tab can go back and exitOnBack is not set, back calls
			// closeDragLayout instead of moving toward exit.
			if (browserFragment != null
					&& !browserFragment.exitOnBack
					&& browserFragment.getCurrentTab() != null
					&& browserFragment.getCurrentTab().canGoBack()) {
				browserFragment.closeDragLayout();
				return;
			}
			exitApp();
		} catch (Throwable e) {
			exitApp();
			LogUtil.log(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case 203:// video file picked
			try {
				// Picked videos are compressed with type 2, so the result goes to the browser
				// upload; a null data intent or a bad path throws and is only logged.
				String videoPath = FileUtils.getPathFromUri(this,
						data.getData());
				LogUtil.log("\u89c6\u9891\u8def\u5f84\uff1a" + videoPath);
				this.compressVideo(videoPath, 2);
			} catch (Throwable e) {
				LogUtil.log(e);
			}
			break;
		case 206:// video recorded
			try {
				// A recorded video is uploaded from the browser's recordFilePath as it is, without
				// compression.
				if (browserFragment != null
						&& !TextUtils.isEmpty(browserFragment.recordFilePath)) {
					browserFragment
							.openUploadFile(browserFragment.recordFilePath);
				}
			} catch (Throwable e) {
				LogUtil.log(e);
			}
			break;
		}
	}

	/**
	 * Exits only when the previous hint was shown at most 2000 ms ago. For example, with a hint at
	 * 10000, a press at 11500 exits, while a press at 12500 shows the hint again and restamps.
	 */
	private void exitApp() {
		long cur = System.currentTimeMillis();
		if ((cur - lastBackPressTime) <= 2 * 1000) {
			AppManager.getInstance().exit(this);
		} else {
			ToastUtil.show(this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa\uff01");
			lastBackPressTime = cur;
		}
	}

	@Override
	protected void onDestroy() {
		// Bus subscriptions are removed before the base class tears down.
		unregisterObservables();
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}
	
}
