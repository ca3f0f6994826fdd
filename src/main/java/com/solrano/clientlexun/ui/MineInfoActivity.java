/*
 * Shows the signed-in user's profile and lets the user change sex, birthday, avatar, nickname,
 * address and signature. initView binds the views and blanks them, then initData registers two
 * event-bus listeners and asks the application to fetch the profile, which showUserInfo writes
 * into the views. Sex and birthday are sent straight to LoginManager and only change on screen
 * when the reply succeeds. The avatar goes from an action sheet through camera or gallery, then
 * crop, then a socket upload whose result comes back on the bus. The bus streams, the pending
 * camera file path and a loaded flag are shared across these callbacks, and onDestroy unregisters
 * every stream.
 */
package com.solrano.clientlexun.ui;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solrano.clientlexun.CommunityApplication;
import com.solrano.clientlexun.R;
import com.solrano.clientlexun.bean.PersionJsonBean;
import com.solrano.common.base.ImagePicker;
import com.solrano.common.base.RxBean;
import com.solrano.common.base.StoragePaths;
import com.solrano.common.socketupload.SocketUploadManager;
import com.solrano.common.socketupload.UpResultBean;
import com.solrano.common.util.BitmapUtil;
import com.solrano.common.util.DateUtil;
import com.solrano.common.util.DeviceUtils;
import com.solrano.common.util.DisplayUtil;
import com.solrano.common.util.FileUtils;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.RxBus;
import com.solrano.common.util.ToastUtil;
import com.solrano.common.view.ActionSheetDialog;
import com.solrano.common.view.CircleCropTransformation;
import com.solrano.login.bean.BaseJsonBean;
import com.solrano.login.client.ClientBaseActivity;
import com.solrano.login.ui.EditUserInfoActivity;

import app.login2.LoginManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 个人信息页面 
 */

public class MineInfoActivity extends ClientBaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Avatar view, also the click target at index 2. resetViews puts the default icon back and
     * Glide replaces it from the profile or after an upload.
     */
    private ImageView userFace;
    private ImageView sexIcon;
    /**
     * Header name. It shows the loading text until a profile arrives and then always mirrors
     * nickText.
     */
    private TextView nameText;
    private TextView idText;
    private TextView constellationText;
    private TextView ageText;
    private TextView nickText;
    /**
     * Besides display, updateSex reads this text back to work out the current sex, so it also
     * holds state.
     */
    private TextView sexText;
    private TextView ageSummaryText;
    /**
     * updateBirthday compares a new date against this text to skip a request when nothing has
     * changed.
     */
    private TextView birthdayText;
    private TextView constellationSummaryText;
    private TextView addrText;
    private TextView signText;
    private TextView networkErrorView;
    private SwipeRefreshLayout swipeLayout;
    /**
     * 拍照时，头像图片的本地地址
     */
    private String photoPath;
    /**
     * Stream for the "user_info_data_key" bus key. Non-null means this screen is subscribed, and
     * unsubscribeUserInfo sets it back to null.
     */
    private Observable<RxBean> userInfoSubscription;
    /**
     * Stream for "upload_callback_status". It exists only while an avatar upload result is awaited
     * and is cleared on a -100 event or on destroy.
     */
    private Observable<RxBean> uploadSubscription;
    /**
     * Stream for "network_status", set once in initData and cleared in onDestroy.
     */
    private Observable<RxBean> networkSubscription;

    /**
     * Set only when showUserInfo gets a non-null user and never reset here. While it is false, a
     * network-restored event triggers another fetch.
     */
    private boolean userInfoLoaded = false;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MineInfoActivity.class));
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title_head)).setText("个人信息");
        // 固定头部的宽高比例
        ImageView headLayout = (ImageView) findViewById(R.id.head);
        // The cast requires the header image's parent to be a LinearLayout; any other parent
        // throws ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headLayout.getLayoutParams();
        lp.width = DisplayUtil.getScreenWidth(this);
        // Height is screen width divided by 2.5; for example, a 1080 px wide screen gives a 432 px
        // high header.
        lp.height = (int) ((float) lp.width / 2.5f);
        headLayout.setLayoutParams(lp);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        networkErrorView = (TextView) findViewById(R.id.netword_error_layout);
        userFace = (ImageView) findViewById(R.id.user_face);
        sexIcon = (ImageView) findViewById(R.id.iv_sex);
        nameText = (TextView) findViewById(R.id.user_name);
        idText = (TextView) findViewById(R.id.user_id);
        constellationText = (TextView) findViewById(R.id.tv_xingzuo);
        ageText = (TextView) findViewById(R.id.tv_age);
        nickText = (TextView) findViewById(R.id.tv_nick);
        sexText = (TextView) findViewById(R.id.tv_sex);
        ageSummaryText = (TextView) findViewById(R.id.tv_age1);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        constellationSummaryText = (TextView) findViewById(R.id.tv_xingzuo1);
        addrText = (TextView) findViewById(R.id.tv_addr);
        signText = (TextView) findViewById(R.id.tv_sign);
        // resetViews touches every text field, so it must run after all the findViewById calls
        // above.
        resetViews();
    }

    /**
     * 初始化或无网络的状态， 清除用户信息内容， 显示网络未连接视图
     */
    private void resetViews() {
        nameText.setText("加载中。。。");
        nickText.setText(null);
        idText.setText(null);
        ageText.setText(null);
        ageSummaryText.setText(null);
        constellationText.setText(null);
        constellationSummaryText.setText(null);
        sexText.setText(null);
        birthdayText.setText(null);
        addrText.setText(null);
        signText.setText(null);
        sexIcon.setVisibility(View.GONE);
        userFace.setImageResource(R.mipmap.user_icon);
        // Network state is read once here. Later changes come only through the network_status
        // subscription.
        networkErrorView.setVisibility(!DeviceUtils.isNetworkAvailable(this) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {
        // Both bus listeners are registered before the first fetch. If that fetch fails offline, a
        // later network-restored event can still reload, because userInfoLoaded is still false.
        subscribeUserInfo();
        subscribeNetworkStatus();
        loadUserInfo();
    }

    @Override
    protected View[] getClickViews() {
        // The array order fixes the indices handled in onViewClick: 0 sex, 1 birthday, 2 face, 3
        // nick, 4 address, 5 sign.
        return new View[]{findViewById(R.id.ll_sex), findViewById(R.id.ll_birthday),
                userFace, findViewById(R.id.ll_nick), findViewById(R.id.ll_addr),
                findViewById(R.id.ll_sign)};
    }

    @Override
    public void onViewClick(int index, View v) {
        // The base class handles the click first, then the index picks the action.
        super.onViewClick(index, v);
        switch (index) {
            case 0:
                showSexDialog();
                break;
            case 1:
                showBirthdayPicker();
                break;
            case 2:
                showHeadIconDialog();
                break;
            case 3:
                // Passes the text currently shown as the starting value. For address and signature
                // this can be the "click to edit" prompt set in showUserInfo, and for the nick it
                // can be the user-id fallback.
                EditUserInfoActivity.start(MineInfoActivity.this, 6604, nickText.getText().toString());
                break;
            case 4:
                EditUserInfoActivity.start(MineInfoActivity.this, 6606, addrText.getText().toString());
                break;
            case 5:
                EditUserInfoActivity.start(MineInfoActivity.this, 6605, signText.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_info;
    }

    /**
     * A null user leaves the views and userInfoLoaded unchanged, so a network event can still
     * trigger a retry.
     */
    private void showUserInfo(PersionJsonBean.UserBean user) {
        if (user == null) {
            return;
        }
        userInfoLoaded = true;
        String nick;
        idText.setText("ID:" + user.getUserid());
        // An empty nick falls back to the user id; for example, id 10086 with no nick shows
        // "10086" in both the header and the nick row.
        if (TextUtils.isEmpty(user.getNick())) {
            nick = "" + user.getUserid();
        } else {
            nick = user.getNick();
        }
        nameText.setText(nick);
        nickText.setText(nick);
        // Age is shown with the 岁 suffix, e.g. 25 becomes "25岁", in both the header and the detail
        // row.
        ageText.setText(user.getAge() + "岁");
        ageSummaryText.setText(user.getAge() + "岁");
        String constellation = user.getConstellation();
        // An empty constellation shows a fixed default rather than being derived from the
        // birthday.
        if (TextUtils.isEmpty(user.getConstellation())) {
            constellation = "摩羯座";
        }
        constellationText.setText(constellation);
        constellationSummaryText.setText(constellation);
        showSex(user.getSex());
        // With no head image URL, the avatar keeps whatever it already shows, which is the default
        // icon after resetViews.
        if (!TextUtils.isEmpty(user.getHeadimg())) {
            // Loads as a bitmap with a circular crop, keeping the default icon as placeholder and
            // on error. dontAnimate stops the placeholder from cross-fading into the loaded image.
            Glide.with(this)
                    .load(user.getHeadimg())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CircleCropTransformation(this))
                    .placeholder(R.mipmap.user_icon)
                    .error(R.mipmap.user_icon)
                    .dontAnimate()
                    .into(userFace);
        }
        String birthday;
        // The default "01-01" has no year, while the picker writes yyyy-MM-dd. Because of this, a
        // picked date never matches the default in updateBirthday's unchanged check.
        if (TextUtils.isEmpty(user.getBirthday())) {
            birthday = "01-01";
        } else {
            birthday = user.getBirthday();
        }
        birthdayText.setText(birthday);
        String city;
        if (TextUtils.isEmpty(user.getCity())) {
            // Empty city and memo show edit prompts instead of blank rows.
            city = "点击修改现居地";
        } else {
            city = user.getCity();
        }
        addrText.setText(city);
        String sign;
        if (TextUtils.isEmpty(user.getMemo())) {
            sign = "点击编辑个性签名";
        } else {
            sign = user.getMemo();
        }
        signText.setText(sign);
    }

    /**
     * Only 1 shows male; every other value, including unknown ones, shows female.
     */
    private void showSex(int sex) {
        sexIcon.setVisibility(View.VISIBLE);
        if (sex == 1) {
            sexIcon.setImageResource(R.mipmap.client_icon_man);
            sexText.setText("男");
        } else {
            sexIcon.setImageResource(R.mipmap.client_icon_woman);
            sexText.setText("女");
        }
    }

    /**
     * Fetches the profile through the application. The refresh spinner stops only in onNext or
     * onError, since onComplete does nothing.
     */
    public void loadUserInfo() {
        Application app = getApplication();
        if (app == null && app instanceof CommunityApplication) {
            return;
        }
        CommunityApplication communityApplication = (CommunityApplication) app;

        communityApplication.fetchUserInfo(2, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
                // The emitted item is cast to PersionJsonBean; any other type would throw
                // ClassCastException inside the callback.
                handleUserInfo((PersionJsonBean) o);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the views keep their current contents and userInfoLoaded stays as it
                // was.
                LogUtil.log("获取信息返回：" + e.toString());
                if (MineInfoActivity.this.swipeLayout != null) {
                    MineInfoActivity.this.swipeLayout.setRefreshing(false);
                }
                ToastUtil.show(MineInfoActivity.this, "获取信息失败!");
            }

            @Override
            public void onComplete() {

            }

            public void handleUserInfo(PersionJsonBean result) {
                // The spinner is stopped before the null check, so a null reply still ends the
                // pull-to-refresh.
                if (MineInfoActivity.this.swipeLayout != null) {
                    MineInfoActivity.this.swipeLayout.setRefreshing(false);
                }
                if (result == null) {
                    return;
                }
                showUserInfo(result.getUser());
            }
        });
    }

    /**
     * The picker opens on today's date, not on the birthday currently shown.
     */
    private void showBirthdayPicker() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(
                this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, so one is added and values below 10 are
                // zero-padded; year 1990, monthOfYear 2, day 5 gives "1990-03-05".
                String month = monthOfYear + 1 < 10 ? "0"
                        + (monthOfYear + 1) : String.valueOf(monthOfYear + 1);
                String day = dayOfMonth < 10 ? "0" + dayOfMonth
                        : String.valueOf(dayOfMonth);
                String date = year + "-" + month + "-" + day;
                updateBirthday(date);
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));
        // getDatePicker needs API 11 or higher. On older devices the dialog shows without a date
        // range.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            DatePicker pk = dialog.getDatePicker();
            try {
                // A parse failure is caught and logged, so only the lower bound is skipped and the
                // upper bound below is still set.
                long minTime = new SimpleDateFormat("yyyy-MM-dd").parse("1900-01-01").getTime();
                pk.setMinDate(minTime);
            } catch (Throwable e) {
                LogUtil.log(e);
            }
            // The upper bound is now, so a future birthday cannot be picked.
            pk.setMaxDate(new Date().getTime());
        }
        dialog.show();
    }

    /**
     * 选取头像对话框
     */
    public void showHeadIconDialog() {
        final ActionSheetDialog dialog = new ActionSheetDialog(this);
        View contentView = View.inflate(this, R.layout.login_modifyhead_layout, null);
        dialog.setContentView(contentView);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.solrano_headimg_camera_id).setOnClickListener(new View.OnClickListener() {
            // 拍照
            @Override
            public void onClick(View v) {
                // The name is unique per millisecond. It is kept in a field because the camera
                // result does not carry the path, and onSaveInstanceState preserves it if the
                // activity is recreated meanwhile.
                photoPath = StoragePaths.getCacheDir() + File.separator
                        + System.currentTimeMillis() + ".jpg";
                FileUtils.ensureFile(new File(photoPath));
                LogUtil.log("拍照头像地址：" + photoPath);
                // The photo result comes back to onActivityResult as REQUEST_CAMERA, which reads
                // photoPath.
                ImagePicker.takePhoto(MineInfoActivity.this, new File(photoPath));
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.solrano_headimg_gallery_id).setOnClickListener(new View.OnClickListener() {
            // 从相册选取
            @Override
            public void onClick(View v) {
                // The chosen image comes back to onActivityResult as REQUEST_GALLERY and is then
                // sent to crop.
                ImagePicker.pickFromGallery(MineInfoActivity.this);

                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.solrano_headimg_cancel_id).setOnClickListener(new View.OnClickListener() {
            // 关闭对话框
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Expects the cropped bitmap in the extras under "data". With no extras, nothing is saved or
     * uploaded.
     */
    private void handleCropResult(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            Bitmap bitmap = bundle.getParcelable("data");
            String path = StoragePaths.getCacheDir() + File.separator
                    + System.currentTimeMillis() + ".jpg";
            // The save result is only logged; the upload task below is queued after it either way.
            boolean saved = BitmapUtil.saveBitmap(path, bitmap, 100);
            LogUtil.log("图片保存 ：" + saved + ";   path ="
                    + path);
            // Queues the saved file for socket upload under the user id narrowed to int. The
            // result arrives as bus events, not as a return value.
            SocketUploadManager.getInstance().addServiceFileTask((int) LoginManager.getInstance().getUserId(), path, 100);
            // This loading indicator is dismissed by the first event that reaches the upload
            // listener.
            showLoading("正在上传头像");
            subscribeUploadCallback();
        }
    }

    /**
     * 通过rxbus接收头像上传结果
     */
    private void subscribeUploadCallback() {
        // This guard keeps repeated uploads from stacking bus subscriptions. unsubscribeUploadCallback
        // clears the field so the next upload subscribes again.
        if (uploadSubscription != null) {
            return;
        }
        // Subscribing after the task is queued is enough, because results are delivered later on
        // the bus and handled on the main thread.
        uploadSubscription = RxBus.getInstance().subscribe("upload_callback_status");
        uploadSubscription.observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Consumer<RxBean>() {
                    @Override
                    public void accept(final RxBean rxbean) throws Exception {
                        // Every event dismisses the loading indicator first, including -100 events
                        // and events without data.
                        dismissLoading();
                        // A -100 event ends this subscription, so the next upload registers a
                        // fresh one.
                        if (rxbean.type == -100) {
                            unsubscribeUploadCallback();
                            return;
                        }
                        if (rxbean.data == null) {
                            return;
                        }
                        final UpResultBean fr = (UpResultBean) rxbean.data;
                        // Status 5 with a non-empty prevpath stores the new head image, redraws
                        // the avatar and posts it on the user-info key. Status 7 shows a toast,
                        // and other statuses only dismiss the loading indicator.
                        if (fr.uploadSatusCode == 5) {
                            LogUtil.logAll("头像上传成功:", fr.prevpath);
                            if (!TextUtils.isEmpty(fr.prevpath)) {
                                // observeOn moves the LoginManager update onto an io thread, while
                                // the avatar redraw below stays on the main thread.
                                Observable.just(fr.prevpath).observeOn(Schedulers.io()).subscribe(new Consumer<String>() {
                                    @Override
                                    public void accept(String s) throws Exception {
                                        LoginManager.getInstance().updateHeadImg(s);
                                    }
                                });

                                Glide.with(MineInfoActivity.this)
                                        .load(fr.prevpath)
                                        .asBitmap()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .transform(new CircleCropTransformation(MineInfoActivity.this))
                                        .placeholder(R.mipmap.user_icon)
                                        .error(R.mipmap.user_icon)
                                        .dontAnimate()
                                        .into(userFace);
                                // This screen's own user-info listener handles only types 4, 5 and
                                // 6, so this type 9 event changes nothing here.
                                RxBus.getInstance().post("user_info_data_key", new RxBean(9, fr.prevpath));
                            }

                        } else if (fr.uploadSatusCode == 7) {
                            ToastUtil.show(MineInfoActivity.this, "头像上传失败！");
                            LogUtil.log("头像上传失败！");
                        }
                    }
                });
    }

    /**
     * Unregistering may throw; the finally block still clears the field so a later subscribe is
     * not blocked by the null guard.
     */
    private void unsubscribeUploadCallback() {
        try {
            if (uploadSubscription != null) {
                RxBus.getInstance().unregister("upload_callback_status", uploadSubscription);
            }
        } catch (Throwable e) {
            LogUtil.log(e);
        } finally {
            uploadSubscription = null;
        }
    }

    /**
     * The null guard keeps a second call from adding a duplicate listener.
     */
    private void subscribeUserInfo() {
        if (userInfoSubscription != null) {
            return;
        }
        userInfoSubscription = RxBus.getInstance().subscribe("user_info_data_key");
        userInfoSubscription
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object rxbean) {
                        handleUserInfoEvent((RxBean) rxbean);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtil.log(throwable);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleUserInfoEvent(RxBean rxbean) {
                        // Events without a message are dropped, so an event cannot blank a field.
                        if (rxbean == null || TextUtils.isEmpty(rxbean.msg)) {
                            return;
                        }
                        String msg = rxbean.msg;
                        // Type 4 updates both the nick row and the header name, type 5 the
                        // signature and type 6 the address; observeOn puts these updates on the
                        // main thread.
                        switch (rxbean.type) {
                            case 4:
                                nickText.setText(msg);
                                nameText.setText(msg);
                                break;
                            case 5:
                                signText.setText(msg);
                                break;
                            case 6:
                                addrText.setText(msg);
                                break;
                            default:
                                break;
                        }
                    }
                });

    }

    /**
     * Same pattern as unsubscribeUploadCallback: log any failure and always clear the field.
     */
    private void unsubscribeUserInfo() {
        try {
            if (userInfoSubscription != null) {
                RxBus.getInstance().unregister("user_info_data_key", userInfoSubscription);
            }
        } catch (Throwable e) {
            LogUtil.log(e);
        } finally {
            userInfoSubscription = null;
        }
    }

    /**
     * The sex sheet sends 0 for female and 1 for male, the same values showSex maps.
     */
    public void showSexDialog() {
        final ActionSheetDialog dialog = new ActionSheetDialog(this);
        View contentView = View.inflate(this, R.layout.login_modifysex_layout, null);
        dialog.setContentView(contentView);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.modify_girl_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSex(0);
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.modify_boy_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSex(1);
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.solrano_headimg_cancel_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Compares against the text on screen. A repeat pick of the date already shown shows a toast
     * and sends no request.
     */
    private void updateBirthday(final String date) {
        if (!TextUtils.isEmpty(birthdayText.getText()) && String.valueOf(date).equals(birthdayText.getText())) {
            ToastUtil.show(MineInfoActivity.this,
                    "您需修改的内容没有变化！");
            return;
        }
        // Sends field code 5 with the yyyy-MM-dd string; the views change only on a successful
        // reply.
        LoginManager.getInstance().changeUserInfo(5, date, new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                handleResult((BaseJsonBean) o);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.log(e);
                ToastUtil.show(MineInfoActivity.this, "修改生日失败!");
            }

            @Override
            public void onComplete() {

            }

            public void handleResult(BaseJsonBean result) {
                // The server's message is shown whether or not the change succeeded; with a null
                // result the toast gets null.
                ToastUtil.show(MineInfoActivity.this, result == null ? null : result.outmsg);
                if (result != null && result.retcode == 1) {
                    // 生日改变时， 同步修改星座、年龄信息
                    int age = DateUtil.getAge(date);
                    String constellation = DateUtil.getConstellation(date);
                    birthdayText.setText(date);
                    ageText.setText(age + "岁");
                    ageSummaryText.setText(age + "岁");
                    constellationText.setText(constellation);
                    constellationSummaryText.setText(constellation);
                }
            }
        });
    }

    private void updateSex(final int sex) {
        // The current sex is inferred from the label; before the profile loads the label is empty,
        // which counts as 0.
        int currentSex = "男".equals(sexText.getText()) ? 1 : 0;
        if (sex == currentSex) {
            ToastUtil.show(this, "您需修改的内容没有变化！");
            return;
        }
        // Sends field code 2 with "0" or "1".
        LoginManager.getInstance().changeUserInfo(2, String.valueOf(sex), new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                handleResult((BaseJsonBean) o);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.log(e);
                ToastUtil.show(MineInfoActivity.this, "修改性别失败!");
            }

            @Override
            public void onComplete() {

            }

            public void handleResult(BaseJsonBean result) {
                ToastUtil.show(MineInfoActivity.this, result == null ? null : result.outmsg);
                if (result != null && result.retcode == 1) {
                    // showSex updates the label, so the next updateSex compares against the new
                    // value.
                    showSex(sex);
                }
            }
        });

    }

    /**
     * Called once from initData. There is no null guard here, so a second call would replace the
     * stored stream.
     */
    protected void subscribeNetworkStatus() {
        networkSubscription = RxBus.getInstance().subscribe("network_status");
        networkSubscription.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RxBean>() {
            @Override
            public void accept(RxBean rxBean) {
                if (rxBean == null) {
                    return;
                }
                switch (rxBean.type) {
                    // Type 1 hides the offline banner and fetches again only if no profile has
                    // been shown yet; type 2 shows the banner.
                    case 1:
                        networkErrorView.setVisibility(View.GONE);
                        if (!userInfoLoaded) {
                            loadUserInfo();
                        }
                        break;
                    case 2:
                        networkErrorView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void unsubscribeNetworkStatus() {
        try {
            if (networkSubscription != null) {
                RxBus.getInstance().unregister("network_status", networkSubscription);
            }
        } catch (Throwable e) {
            LogUtil.log(e);
        } finally {
            networkSubscription = null;
        }
    }

    @Override
    protected void onDestroy() {
        // All three bus listeners are unregistered before the base teardown so no bus event
        // reaches views of a finished activity.
        unsubscribeUserInfo();
        unsubscribeUploadCallback();
        unsubscribeNetworkStatus();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target path across recreation while the camera app is in front.
        outState.putString("HEADICONPATH", photoPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the path so a REQUEST_CAMERA result after recreation can still find the photo
        // file.
        photoPath = savedInstanceState.getString("HEADICONPATH");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Gallery and camera results are both sent to crop, and only the crop result leads to
        // saving and uploading.
        switch (requestCode) {
            case ImagePicker.REQUEST_GALLERY:
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    ImagePicker.cropImage(MineInfoActivity.this, uri);
                }
                break;
            case ImagePicker.REQUEST_CAMERA:
                // Without a stored path there is no file to crop, so the result is dropped.
                if (TextUtils.isEmpty(photoPath)) {
                    return;
                }
                try {
                    File file = new File(photoPath);
                    if (file.exists()) {
                        ImagePicker.cropImage(MineInfoActivity.this, Uri.fromFile(file));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case ImagePicker.REQUEST_CROP:

                // The crop result's extras hold the bitmap that handleCropResult saves and
                // uploads.
                handleCropResult(data);

                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh fetches again whether or not a profile was already loaded.
        loadUserInfo();
    }
}
