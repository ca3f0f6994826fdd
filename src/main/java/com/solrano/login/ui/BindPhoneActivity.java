/*
 * Screen for binding a phone number: the user types a number, requests a verification code, enters
 * the code and submits. Both requests go through sendRequest, which builds the payload with
 * LoginManager, converts it and its MD5 digest with JniCommon, and posts them through a Retrofit
 * LoginApi on an IO thread, with the reply handled on the main thread. opType 1 means a code
 * request and 2 means binding. handleResult and showFailure branch on it, resetting the countdown
 * for 1 and re-evaluating the bind button for 2. A successful bind updates LoginManager and
 * returns the number to the caller with RESULT_OK.
 */
package com.solrano.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.login2.LoginApi;
import app.login2.LoginManager;

import app.net.RetrofitClient;

import app.resources.R2;

import com.solrano.JniCommon;
import com.solrano.common.util.FormatUtils;
import com.solrano.common.util.KeyboardUtil;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.ToastUtil;
import com.solrano.login.bean.BaseJsonBean;
import com.solrano.login.client.ClientBaseActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 绑定手机
 */
public class BindPhoneActivity extends ClientBaseActivity {

    private EditText phoneInput, codeInput;
    private ImageView clearPhoneButton;
    private TextView getCodeButton;
    private TextView bindButton;
    private String phoneNumber;
    private LoginApi api;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * True while the code field holds any text. Together with the clear button's visibility, it
     * decides whether the bind button is enabled.
     */
    private boolean codeEntered;

    public static void start(Activity context) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        // The caller receives request code 6603 in onActivityResult. On success, the result Intent
        // carries the number under phonenumber.
        context.startActivityForResult(intent, 6603);
    }

    @Override
    protected int getLayoutId() {
        return R2.LayoutRes2.bind_phone_layout;
    }

    @Override
    protected void initView() {
        TextView titleView = (TextView) findViewById(R2.IdRes.login_title_id);
        titleView.setText("绑定手机");

        phoneInput = (EditText) findViewById(R2.IdRes.login_input_phone);
        codeInput = (EditText) findViewById(R2.IdRes.login_input_code_id);
        clearPhoneButton = (ImageView) findViewById(R2.IdRes.login_delete_user_id);
        getCodeButton = (TextView) findViewById(R2.IdRes.get_code_id);
        bindButton = (TextView) findViewById(R2.IdRes.login_btn_ok_id);
    }

    @Override
    protected View[] getClickViews() {
        // Positions 0, 1 and 2 here match the cases in onViewClick: clear, get code and bind.
        return new View[]{
                clearPhoneButton, getCodeButton, bindButton
        };
    }

    @Override
    public void onViewClick(int id, View clickView) {
        super.onViewClick(id, clickView);
        switch (id) {
            case 0: { //清除文本
                phoneInput.setText("");
            }
            break;
            case 1: { //获取验证码
                requestCode();
            }
            break;
            case 2: { //绑定手机号
                bindPhone();
            }
            break;
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        addTextWatchers();
    }

    @Override
    protected void initData() {
        // The LoginApi is created after initView and before any click can happen. sendRequest uses
        // api, and onDestroy clears it.
        api = RetrofitClient.getInstance().createRetrofit("https://capi.example/login/").create(LoginApi.class);
    }

    /**
     * 更新按钮显示状态
     */
    private void updateBindButtonState() {
        // The clear button is visible exactly when the phone field has text, so its visibility
        // serves as the non-empty phone test. Both fields must be non-empty to enable the button;
        // format and length are checked only on submit.
        if (clearPhoneButton.getVisibility() == View.VISIBLE && codeEntered) {
            bindButton.setEnabled(true);
        } else {
            bindButton.setEnabled(false);
        }
    }


    private void addTextWatchers() {
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // The clear button's visibility is updated before updateBindButtonState, because
                // that method reads it.
                if (length > 0) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
                updateBindButtonState();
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
                int length = s.length();
                if (length > 0) {
                    codeEntered = true;
                } else {
                    codeEntered = false;
                }
                updateBindButtonState();
            }
        });
    }

    /**
     * 绑定手机
     */
    private void bindPhone() {
        KeyboardUtil.hideActivityKeyboard(this);
        // Stored in the field before validation. handleResult and finishWithResult later read this
        // field, so they use the number from the last submit.
        phoneNumber = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.show(this, "手机号码补不能为空！");
            return;
        }
        if (!FormatUtils.isPhoneNumber(phoneNumber)) {
            ToastUtil.show(this, "手机号码格式错误！");
            // Clearing the field fires the text watcher, which hides the clear button and disables
            // the bind button.
            phoneInput.setText("");
            return;
        }
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(this, "验证码不能为空！");
            return;
        }
        // After trimming, the code must be exactly six characters; for example, "12345" is
        // rejected with a toast.
        if (code.length() != 6) {
            ToastUtil.show(this, "动态码必须为6位！");
            return;
        }
        // After sending, the bind button is disabled by the following line. A failure re-enables
        // it through updateBindButtonState, and a success finishes the activity.
        sendRequest(phoneNumber, code, 2);
        // phone, code, status 2绑定 1获取验证码
        bindButton.setEnabled(false);
    }

    /**
     * 发送获取验证码
     */
    private void requestCode() {
        KeyboardUtil.hideActivityKeyboard(this);
        phoneNumber = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.show(this, "手机号码补不能为空！");
            return;
        }
        if (!FormatUtils.isPhoneNumber(phoneNumber)) {
            ToastUtil.show(this, "手机号码格式错误！");
            phoneInput.setText("");
            return;
        }
        // The countdown starts before the request, so the code button locks at once. A failed
        // request cancels it through showFailure and resetCountDown.
        startCountDown();
        sendRequest(phoneNumber, "", 1);
        // phone, code, status 2绑定 1获取验证码
    }

    private CountDownTimer countDownTimer;

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        // Runs for 60000 ms with 1000 ms ticks. Each tick shows whole seconds left by integer
        // division; for example, 59999 ms shows 59.
        countDownTimer = new CountDownTimer(TimeUnit.MINUTES.toMillis(1), TimeUnit.SECONDS.toMillis(1)) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText(millisUntilFinished / 1000 + " 秒后从新发送");
                // Disabled on every tick. It is re-enabled by onFinish or resetCountDown.
                getCodeButton.setEnabled(false);
            }

            @Override
            public void onFinish() {
                //计时完毕时触发
                getCodeButton.setEnabled(true);
                getCodeButton.setText("获取验证码");
                // Clearing the reference lets resetCountDown and onDestroy skip cancel after the
                // timer has finished.
                countDownTimer = null;
            }
        };
        countDownTimer.start();
    }

    /**
     * Also empties the code field, which through the watcher sets codeEntered to false and
     * disables the bind button.
     */
    private void resetCountDown() {
        getCodeButton.setEnabled(true);
        getCodeButton.setText("获取验证码");
        codeInput.setText("");
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 获取验证码和绑定手机请求
     */
    private void sendRequest(String phone, String code, final int opType) {
        // The request carries three values: the base info string, the payload converted by
        // GetGBKStr, and the MD5 of the raw payload bytes, also converted by GetGBKStr.
        String baseInfo = LoginManager.getInstance().buildBaseInfo();
        byte[] postByte = LoginManager.getInstance().buildBindingRequest(phone, code, opType);
        String postBase64String = JniCommon.GetGBKStr(postByte);

        //md5加密
        byte[] md5Byte = JniCommon.jniMD5String(postByte);
        String md5String = JniCommon.GetGBKStr(md5Byte);
        api.bindPhone(baseInfo, postBase64String, md5String)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each subscription is collected so that onDestroy can dispose it. After
                        // that, no reply reaches handleResult.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object bean) {
                        handleResult((BaseJsonBean) bean, opType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parse errors pass empty text, so showFailure falls back to
                        // the default message for this opType.
                        showFailure(opType, "");
                        LogUtil.log(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 解析请求的内容
     */
    private void handleResult(BaseJsonBean bean, int opType) {
        if (bean == null) {
            showFailure(opType, "");
            return;
        }
        // A retcode of 1 is the only success value. Any other value shows the server's outmsg, or
        // the default message when it is empty.
        if (bean.retcode != 1) {
            showFailure(opType, bean.outmsg);
            return;
        }
        // A successful code request (opType 1) does nothing here, and the countdown keeps running.
        if (opType == 2) {
            // phoneNumber comes from the field set by the last submit, not from the reply.
            LoginManager.getInstance().updatePhone(phoneNumber);
            finishWithResult();
        }
    }

    /**
     * 绑定手机返回处理
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("phonenumber", phoneNumber);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 显示失败提示
     */
    private void showFailure(int opType, String msg) {
        // Empty text is replaced by a message for the given opType. Any other opType keeps the
        // empty text.
        if (TextUtils.isEmpty(msg)) {
            switch (opType) {
                case 1:
                    msg = "获取验证码失败!";
                    break;
                case 2:
                    msg = "绑定手机失败!";
                    break;
            }
        }
        // For opType 1, this unlocks the code button and clears the code input. For opType 2, the
        // bind button is re-enabled only if both fields still have text.
        if (opType == 1) {
            resetCountDown();
        } else if (opType == 2) {
            updateBindButtonState();
        }
        ToastUtil.show(this, msg);
    }

    @Override
    protected void onDestroy() {
        // Disposing the subscriptions drops pending replies, and cancelling the timer stops onTick
        // from updating the button after the screen is gone.
        super.onDestroy();
        disposables.dispose();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (api != null) {
            api = null;
        }
    }
}
