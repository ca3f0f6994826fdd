/*
 * Runs both registration and password reset on one screen, chosen by the CODE extra: 6601
 * registers, any other value resets. Each flow uses numbered request types: 1 asks for a
 * verification code and starts a 60-second countdown, and 2 submits phone, code and password. For
 * a reset, type 2 lists the accounts on the phone and type 3 sets the password for the one picked
 * in a dialog. LoginManager builds each request as bytes, which go through a Retrofit LoginApi;
 * replies are handled on the main thread, and every Disposable joins one CompositeDisposable that
 * onDestroy disposes.
 */
package com.solrano.login.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solrano.JniCommon;
import com.solrano.common.base.SectionQuickAdapter;
import com.solrano.common.util.FormatUtils;
import com.solrano.common.util.KeyboardUtil;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.ToastUtil;
import com.solrano.common.view.CircleCropTransformation;
import com.solrano.common.view.DividerDecoration;
import com.solrano.login.bean.LoginBean;
import com.solrano.login.bean.ModifyPwdBean;
import com.solrano.login.client.ClientBaseActivity;

import app.login2.LoginApi;
import app.login2.LoginManager;
import app.net.RetrofitClient;
import app.resources.R2;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RegisterActivity extends ClientBaseActivity {
    private TextView titleView;
    private EditText phoneInput;
    private EditText passwordInput;
    private ImageView deleteUserIcon;
    private ImageView deletePasswordIcon;
    private EditText codeInput;
    private TextView okButton;
    private TextView getCodeView;
    private ImageView showPasswordIcon;

    /**
     * Screen mode from the CODE extra; it is separate from the request-type parameter that the
     * request methods take.
     */
    private int type;
    /**
     * register fills these three, and requestCode fills phone too; the account click in the dialog
     * and finishWithResult read them later, so they must be set before a type 3 request.
     */
    private String password;
    private String code;
    private String phone;
    /**
     * Kept up to date by the text watchers; updateOkButton enables OK only when all three are
     * true.
     */
    private boolean phoneFilled;
    private boolean passwordFilled;
    private boolean codeFilled;
    private LoginApi apiService;
    private CountDownTimer countDownTimer;
    private Dialog dialog;
    private UserListAdapter userAdapter;
    /**
     * Stays 0 during registration; picking an account in the reset dialog sets it, and then
     * finishWithResult returns this id instead of the phone.
     */
    private int userId;
    /**
     * Holds the Disposable of every request, so onDestroy can cancel calls that have not yet
     * returned.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected int getLayoutId() {
        return R2.LayoutRes2.regiest_layout;
    }

    @Override
    protected void initView() {

        titleView = (TextView) findViewById(R2.IdRes.login_title_id);
        phoneInput = (EditText) findViewById(R2.IdRes.login_input_phone);
        passwordInput = (EditText) findViewById(R2.IdRes.login_input_password_id);
        codeInput = (EditText) findViewById(R2.IdRes.login_input_code_id);
        deleteUserIcon = (ImageView) findViewById(R2.IdRes.login_delete_user_id);
        deletePasswordIcon = (ImageView) findViewById(R2.IdRes.login_delete_password_id);
        getCodeView = (TextView) findViewById(R2.IdRes.get_code_id);
        showPasswordIcon = (ImageView) findViewById(R2.IdRes.login_show_password_id);
        okButton = (TextView) findViewById(R2.IdRes.login_btn_ok_id);
    }

    @Override
    protected void initData() {
        // Defaults to 6601, so starting without the extra opens registration.
        type = getIntent().getIntExtra("CODE", 6601);

        if (type == 6601) {
            titleView.setText(getString(R2.StringRes.regiest_string));
            okButton.setText(R2.StringRes.do_regiest_string);
        } else {
            titleView.setText(getString(R2.StringRes.modify_password_string));
            okButton.setText(R2.StringRes.modify_password_string);
        }


        // Every request goes through this service, which stays null until initData has run and is
        // set to null again in onDestroy.
        apiService = RetrofitClient.getInstance().createRetrofit("https://capi.example/login/").create(LoginApi.class);
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        bindTextWatchers();
    }

    private void bindTextWatchers() {
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field has text.
                if (s.length() > 0) {
                    deleteUserIcon.setVisibility(View.VISIBLE);
                    phoneFilled = true;
                } else {
                    deleteUserIcon.setVisibility(View.GONE);
                    phoneFilled = false;
                }

                updateOkButton();
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    deletePasswordIcon.setVisibility(View.VISIBLE);
                    passwordFilled = true;
                } else {
                    deletePasswordIcon.setVisibility(View.GONE);
                    passwordFilled = false;
                }

                updateOkButton();
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code counts as filled only above 5 characters, so a 6-digit code enables OK
                // and a 5-digit one does not.
                if (s.length() > 5) {
                    codeFilled = true;
                } else {
                    codeFilled = false;
                }

                updateOkButton();
            }
        });
    }

    /**
     * showError calls this too, to re-enable OK after register disabled it, provided all three
     * fields still count as filled.
     */
    private void updateOkButton() {
        if (phoneFilled && passwordFilled && codeFilled) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    @Override
    protected View[] getClickViews() {
        // The order sets onViewClick's index: 0 clears the phone, 1 clears the password, 2
        // submits, 3 asks for a code, 4 toggles the password view.
        return new View[]{deleteUserIcon, deletePasswordIcon, okButton, getCodeView, showPasswordIcon};
    }

    @Override
    public void onViewClick(int i, View view) {
        super.onViewClick(i, view);

        switch (i) {
            case 0:
                phoneInput.setText("");
                break;
            case 1:
                passwordInput.setText("");
                break;
            case 2:
                register();
                break;
            case 3: // 获取验证码
                requestCode();
                break;
            case 4:
                togglePasswordVisibility();
                break;
        }
    }

    /**
     * The icon's selected state records whether the password is shown;
     * HideReturnsTransformationMethod shows it as plain text.
     */
    private void togglePasswordVisibility() {
        if (showPasswordIcon.isSelected()) {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showPasswordIcon.setSelected(false);
        } else {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showPasswordIcon.setSelected(true);
        }
    }

    private void requestCode() {
        KeyboardUtil.hideActivityKeyboard(this);

        // Kept in the field so that the later submit and the account dialog reuse this phone.
        phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(this, "手机号码补不能为空！");
            return;
        }

        if (!FormatUtils.isPhoneNumber(phone)) {
            ToastUtil.show(this, "手机号码格式错误！");
            phoneInput.setText("");
            return;
        }

        // request type 1 sends the verification code
        int opType = 1;

        // Type 1 requests send an empty code and password; a reset sends userId 0 because no
        // account has been picked yet.
        if (type == 6601) {
            requestRegister(phone, opType, "", "", "");
        } else {
            requestModifyPassword(phone, 0, opType, "", "");
        }

        // The countdown starts as soon as the request is sent, before any reply; a failed reply
        // stops it through showError.
        startCountdown();

    }

    private void startCountdown() {
        // Ticks each second for 60 s, and the label shows whole seconds left, e.g. 59400 ms left
        // reads 59. Each tick disables the button again, so it can't be pressed during the count.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeView.setText((millisUntilFinished / 1000) + " 秒后从新发送");
                getCodeView.setEnabled(false);
            }

            @Override
            public void onFinish() {
                getCodeView.setEnabled(true);
                getCodeView.setText("获取验证码");
                // Clearing the reference lets resetCountdown and onDestroy skip the cancel once
                // the timer has finished.
                countDownTimer = null;
            }
        };

        countDownTimer.start();
    }

    /**
     * Runs when a code request fails: it re-enables the button, clears the code input and stops
     * the timer if it is still running.
     */
    private void resetCountdown() {
        getCodeView.setEnabled(true);
        getCodeView.setText("获取验证码");
        codeInput.setText("");
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void register() {
        KeyboardUtil.hideActivityKeyboard(this);

        phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(this, "手机号码补不能为空！");
            return;
        }

        if (!FormatUtils.isPhoneNumber(phone)) {
            ToastUtil.show(this, "手机号码格式错误！");
            phoneInput.setText("");
            return;
        }

        code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(this, "验证码不能为空！");
            return;
        }

        // This exact length check runs after trimming and is separate from the watcher's above-5
        // rule, so 7 characters enable OK but are rejected here.
        if (code.length() != 6) {
            ToastUtil.show(this, "动态码必须为6位！");
            return;
        }

        password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(this, "密码不能为空！");
            return;
        }

        // Request type 2 submits the code; registration passes the password twice, once for each
        // password field.
        int mType = 2;
        if (type == 6601) {
            requestRegister(phone, mType, code, password, password);
        } else {
            requestModifyPassword(phone, 0, mType, code, password);
        }

        // OK stays disabled until showError enables it again after a failure; on success the
        // screen either finishes or opens the account dialog.
        okButton.setEnabled(false);
    }

    private void requestRegister(final String phone, final int type, String code, String password, String password2) {
        byte[] bytes = LoginManager.getInstance().buildRegisterRequest(phone, type, code, password, password2);
        // The request bytes go out as a GBK string along with JniCommon's digest of the same
        // bytes. The call runs on the io scheduler, and results come back on the main thread so
        // the handlers can touch views.
        apiService.register(LoginManager.getInstance().buildBaseInfo(), JniCommon.GetGBKStr(bytes), JniCommon.GetGBKStr(JniCommon.jniMD5String(bytes))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<LoginBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(LoginBean value) {
                handleResult(value);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.log(e);
                // An empty msg makes showError use the fallback text for this request type; true
                // picks the registration wording.
                showError(type, "", true);
            }

            @Override
            public void onComplete() {

            }

            protected void handleResult(LoginBean bean) {
                if (bean == null || bean.getMsginfo() == null) {
                    showError(type, "", true);
                    return;
                }

                // Any retcode other than 1 is a failure, reported with the server's outmsg when
                // that is non-empty.
                if (bean.getMsginfo().getRetcode() != 1) {
                    showError(type, bean.getMsginfo().getOutmsg(), true);
                    return;
                }

                // A type 1 success only means the code was sent, so nothing more happens and the
                // countdown keeps running.
                if (type == 2) {
                    ToastUtil.show(RegisterActivity.this, "注册成功!");
                    finishWithResult();
                }
            }
        });
    }

    private void requestModifyPassword(String phone, int userId, final int type, String code, String password) {
        // userId is 0 for the code and check steps and is the picked account for type 3.
        byte[] bytes = LoginManager.getInstance().buildFindPasswordRequest(phone, userId, type, code, password);
        apiService.findPassword(LoginManager.getInstance().buildBaseInfo(), JniCommon.GetGBKStr(bytes), JniCommon.GetGBKStr(JniCommon.jniMD5String(bytes))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ModifyPwdBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(ModifyPwdBean value) {
                handleResult(value);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.log(e);
                showError(type, "", false);
            }

            @Override
            public void onComplete() {

            }

            protected void handleResult(ModifyPwdBean data) {
                // The reply keeps its status inside resultinfo, and a missing level at any depth
                // counts as failure.
                if (data == null || data.resultinfo == null || data.resultinfo.getMsginfo() == null) {
                    showError(type, "", false);
                    return;
                }

                if (data.resultinfo.getMsginfo().getRetcode() != 1) {
                    showError(type, data.resultinfo.getMsginfo().getOutmsg(), false);
                    return;
                }

                // In a reset, type 2 returns the accounts on the phone, and the password changes
                // only in a later type 3 request after the user picks one.
                if (type == 2) {
                    showUserDialog(data.getUlist());
                } else if (type == 3) {
                    ToastUtil.show(RegisterActivity.this, "密码修改成功!");
                    finishWithResult();
                }
            }
        });
    }

    /**
     * The fallback text depends on the request type and, for type 2, on which flow failed. After
     * it, a failed type 1 resets the countdown, and a failed type 2 or 3 recomputes OK, which
     * register had disabled.
     */
    private void showError(int type, String msg, boolean isRegist) {
        if (TextUtils.isEmpty(msg)) {
            switch (type) {
                case 1:
                    msg = "获取验证码失败!";
                    break;
                case 2:
                    if (isRegist) {
                        msg = "注册失败!";
                    } else {
                        msg = "获取用户信息失败!";
                    }
                    break;
                case 3:
                    msg = "密码修改失败!";
                    break;
            }
        }

        if (type == 1) {
            resetCountdown();
        } else if (type == 2 || type == 3) {
            updateOkButton();
        }

        ToastUtil.show(this, msg);
    }

    private void showUserDialog(List<ModifyPwdBean.UlistBean> list) {
        // A missing or empty list opens no dialog, so the reset goes no further and OK stays
        // disabled.
        if (list == null || list.size() <= 0) {
            return;
        }

        dialog = new Dialog(this, R2.StyleRes.BaseDialogStyle);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = View.inflate(this, R2.LayoutRes2.login_recycle_layout, null);
        setupUserList(view, list);
        dialog.addContentView(view, params);
        // The dialog can't be cancelled, so it closes only when an account is picked.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void setupUserList(View view, List<ModifyPwdBean.UlistBean> list) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R2.IdRes.login_recycleview_id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this, LinearLayoutManager.VERTICAL));

        userAdapter = new UserListAdapter(list);
        userAdapter.openLoadAnimation();
        userAdapter.isFirstOnly(false);
        recyclerView.setAdapter(userAdapter);

        userAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The dialog closes before the type 3 request, which reuses the phone, code and
                // password that register saved.
                ModifyPwdBean.UlistBean bean = userAdapter.getItem(position);
                if (bean == null) {
                    return;
                }

                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }

                // Kept so that finishWithResult reports this account id.
                userId = bean.getUserid();
                requestModifyPassword(phone, userId, 3, code, password);
            }
        });
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // With no account picked, as after registration, the phone is returned as the user id;
        // after a reset the picked id is returned as a decimal string.
        intent.putExtra("userid_key", userId == 0 ? phone : "" + userId);
        intent.putExtra("password_key", password);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests so their callbacks don't run on a destroyed screen.
        disposables.dispose();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (apiService != null) {
            apiService = null;
        }
    }

    /**
     * The class is inner, not static, so convert can use RegisterActivity.this as the context for
     * Glide and the crop transformation.
     */
    public class UserListAdapter extends SectionQuickAdapter<ModifyPwdBean.UlistBean> {

        public UserListAdapter(List<ModifyPwdBean.UlistBean> data) {
            super(R2.LayoutRes2.select_user_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ModifyPwdBean.UlistBean item) {
            if (item != null) {
                // Shows the numeric user id when the nickname is empty.
                String nick = TextUtils.isEmpty(item.getNick()) ? "" + item.getUserid() : item.getNick();
                helper.setText(R2.IdRes.login_user_item_id, nick);
                // Loads the avatar as a bitmap cropped to a circle, and uses the default user icon
                // while loading and on error; dontAnimate skips the transition.
                Glide.with(RegisterActivity.this).load(item.getUserface()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).transform(new BitmapTransformation[]{new CircleCropTransformation(RegisterActivity.this)}).placeholder(R2.DrawableRes.user_icon).error(R2.DrawableRes.user_icon).dontAnimate().into((ImageView) helper.getView(R2.IdRes.user_icon_view));
            }
        }
    }
}
