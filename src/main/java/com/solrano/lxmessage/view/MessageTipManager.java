/*
 * Shows an in-app banner for an incoming message at the top of the given activity, with the
 * sender's round avatar, name and rendered text. It can also play the default notification sound.
 * One shared instance is created lazily. showTip builds a fresh TSnackbar on each call and
 * replaces its content with an inflated tip layout. A click notifies the registered
 * TipClickListener and then dismisses that banner.
 */
package com.solrano.lxmessage.view;

import android.app.Activity;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.PrefsHelper;
import app.chat.FaceTextRenderer;
import tip.R;

import com.androidadvance.topsnackbar.TSnackbar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solrano.common.base.BaseApplication;
import com.solrano.common.util.CommonUtils;
import com.solrano.common.util.DisplayUtil;
import com.solrano.common.view.CircleCropTransformation;

/**
 * 消息提示管理器
 * 负责收到消息时候提示
 */
public class MessageTipManager {
	private static MessageTipManager instance;
	private int displayDuration = 5000;
	private Context context;
	private WindowManager windowManager;
	private boolean tipEnabled = true;
	private TipClickListener tipClickListener;

	/**
	 * Holds the application context rather than an activity, so the long-lived instance keeps no
	 * screen referenced.
	 */
	private MessageTipManager() {
		context = BaseApplication.getAppContext();
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static MessageTipManager getInstance() {
		if (instance == null) {
			synchronized (MessageTipManager.class) {
				if (instance == null) {
					instance = new MessageTipManager();
				}
			}
		}
		return instance;
	}

	public void setTipClickListener(TipClickListener tipClickListener){
		this.tipClickListener = tipClickListener;
	}

	public void showTip(Activity activity, String userImgUrl, String userName, String content) {
		// The snackbar's own message text is a placeholder. The visible content is the view added
		// at index 0 below, shown on a transparent background.
		final TSnackbar snackbar = TSnackbar.make(activity.getWindow().getDecorView(), "Snacking Left & Right", 0);
		snackbar.setDuration(-1);
		TSnackbar.SnackbarLayout snackbarLayout = (TSnackbar.SnackbarLayout) snackbar.getView();

		FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) snackbarLayout.getLayoutParams();
		lp1.height = FrameLayout.LayoutParams.WRAP_CONTENT;
		int statusBarHeight = CommonUtils.getStatusBarHeight(activity);
		// The top margin comes from the status bar height plus 28, run through DisplayUtil.dpToPx.
		// Padding is cleared so the tip layout fills the banner.
		lp1.setMargins(0, DisplayUtil.dpToPx(statusBarHeight + 28), 0, 0);
		snackbarLayout.setPadding(0, 0, 0, 0);
		snackbarLayout.setLayoutParams(lp1);

		LayoutInflater layoutInflater = LayoutInflater.from(activity);
		View view = layoutInflater.inflate(R.layout.tip_layout, null);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;

		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		TextView tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
		ImageView iv_user_img = (ImageView) view.findViewById(R.id.iv_user_img);

		// Loads the avatar as a circle-cropped bitmap, showing user_icon while loading and when
		// the load fails.
		Glide.with(activity).load(userImgUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
				.transform(new CircleCropTransformation(activity)).placeholder(R.drawable.user_icon)
				.error(R.drawable.user_icon).dontAnimate().into(iv_user_img);

		tv_user_name.setText(userName);
		// The message is rendered as HTML through FaceTextRenderer, using the application context.
		FaceTextRenderer.create(context).setHtmlText(tv_content, content, false);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(tipClickListener!=null){
					tipClickListener.onTipClick();
				}
				// The click dismisses only the snackbar captured for this call.
				snackbar.dismiss();
			}
		});

		snackbarLayout.addView(view, 0, params);

		snackbarLayout.setBackgroundColor(activity.getResources().getColor(R.color.transparent));

		snackbar.show();

		// Sound is on unless the preference msg_tip_sound_open has been stored as false.
		Boolean msg_tip = (Boolean)PrefsHelper.get(activity, "msg_tip_sound_open", true);
		if(msg_tip){
			Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(activity, notificationUri);
			r.play();
		}
	}

	public interface TipClickListener{
		public void onTipClick();
	}

}
