/*
 * Runs the sign-in screen, which accepts an account id and password, a QQ or WeChat authorization,
 * or the register and password-reset screens, and then ends in a single finishLogin call. Password
 * and third-party logins each build a signed request through LoginManager and JniCommon, send it
 * with Retrofit on an IO thread and map the reply into a LoginResult. handleLoginResult then
 * decides the outcome on the main thread. A successful login with encryption fields first loads a
 * hidden WebView page to establish cookies, guarded by a 5-second Handler timeout. The loginBean,
 * pendingPassword and rememberPassword fields carry state between the request, its reply and
 * onDestroy.
 */
package com.solrano.login.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.solrano.JniCommon;
import com.solrano.common.base.AppManager;
import com.solrano.common.base.RxBean;
import com.solrano.common.base.SectionQuickAdapter;
import com.solrano.common.base.SessionConfig;
import com.solrano.common.util.CommonUtils;
import com.solrano.common.util.KeyboardUtil;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.Md5Utils;
import com.solrano.common.util.RxBus;
import com.solrano.common.util.ToastUtil;
import com.solrano.common.view.CircleCropTransformation;
import com.solrano.common.view.DividerDecoration;
import com.solrano.login.bean.LoginBean;
import com.solrano.login.bean.QQbean;
import com.solrano.login.bean.WeChatBean;
import com.solrano.login.client.ClientBaseActivity;
import com.solrano.login.client.ClientNavigator;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import app.login2.LoginApi;
import app.login2.LoginManager;
import app.cache.PrefsHelper;
import app.net.RetrofitClient;
import app.resources.R2;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Function;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.Retrofit;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Screen state lives in fields declared near the end of the class; views are bound in initView
 * before initData and the listeners use them.
 */
public class LoginActivity extends ClientBaseActivity {

    //点击页面内的内容发起登录的结果在回调的时候需要使用到
    private int loginType;


    /**
     * Opens the screen with login type 1, so a successful login returns RESULT_OK to the caller
     * instead of opening the main page.
     */
    public static void launch(Activity activity) {
        launchWithType(activity, 1);
    }

    /**
     * The type is read back in initData; any non-zero value makes finishLogin post an update and
     * set a result, while 0 opens the main page.
     */
    public static void launchWithType(Activity activity, int loginType) {
        Intent i = new Intent(activity, LoginActivity.class);
        i.putExtra("login_type", loginType);
        // Passing 0 for both animations shows the screen with no transition.
        activity.startActivityForResult(i, 6607);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void initSwipeBack() {
        super.initSwipeBack();
        // Swipe-back is turned off on this screen, so leaving it goes through onBackPressed and
        // its double-press exit.
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
    }

    @Override
    protected int getLayoutId() {
        return R2.LayoutRes2.login_layout;
    }


    /**
     * Binds every view that later methods touch; the register button is shown and the back view
     * hidden on this screen.
     */
    @Override
    protected void initView() {
        findViewById(R2.IdRes.login_regiest_btn).setVisibility(View.VISIBLE);
        findViewById(R2.IdRes.login_back_view).setVisibility(View.GONE);
        userLayout = findViewById(R2.IdRes.login_user_layout);
        userIdInput = findViewById(R2.IdRes.login_input_user_id);
        passwordInput = findViewById(R2.IdRes.login_input_password_id);
        deleteUserButton = findViewById(R2.IdRes.login_delete_user_id);
        deletePasswordButton = findViewById(R2.IdRes.login_delete_password_id);
        showPasswordButton = findViewById(R2.IdRes.login_show_password_id);
        moreUserButton = findViewById(R2.IdRes.login_more_user_id);
        loginButton = findViewById(R2.IdRes.login_btn_ok_id);
        rememberCheckBox = findViewById(R2.IdRes.checkbox_password_id);
    }

    @Override
    protected void initData() {
        // Any stored session is cleared first, so opening this screen always starts from a
        // logged-out state.
        LoginManager.getInstance().logout();
        //获取类型
        loginType = getIntent().getIntExtra("login_type", 0);

        //是否记住密码
        rememberPassword = (boolean) PrefsHelper.get(this, "password_status", false);
        // Restores the remember-password choice that onDestroy saved under the same preference
        // key, defaulting to unchecked.
        rememberCheckBox.setChecked(rememberPassword);

        //查找上一次登陆用户，展示到输入框内
        LoginBean lastLogin = LoginManager.getInstance().getLastLogin();
        // Setting this text fires the watchers added in initListeners, which set the clear buttons
        // and the login button to match.
        if (lastLogin != null) {
            userIdInput.setText(lastLogin.getLxuserid() + "");
            passwordInput.setText(lastLogin.getPassword());
        }

        // Posts type 3 on the user-info channel; finishLogin posts type 1 on the same channel
        // after a successful login.
        RxBus.getInstance().post("user_info_data_key", new RxBean(3));

        // The same check gates login, QQ, WeChat and register in onViewClick, where its boolean
        // result decides whether the action runs.
        LoginManager.getInstance().ensureAgreed(this);
    }

    /**
     * The order of this array defines the case numbers in onViewClick: index 0 clears the user id,
     * 4 is the login button, 5 and 6 are QQ and WeChat, 7 and 8 are register and forgotten
     * password, 9 and 10 open the two policy pages.
     */
    @Override
    protected View[] getClickViews() {
        return new View[]{
                deleteUserButton, deletePasswordButton, showPasswordButton,
                moreUserButton, loginButton, findViewById(R2.IdRes.login_qq_id), findViewById(R2.IdRes.login_wc_id),
                findViewById(R2.IdRes.login_regiest_btn),findViewById(R2.IdRes.forget_password_id),
                findViewById(R2.IdRes.user_xieyi_text), findViewById(R2.IdRes.user_policy_text)
        };
    }

    /**
     * Each case matches the index of a view in getClickViews, so reordering that array changes
     * which action each view triggers.
     */
    @Override
    public void onViewClick(int position, View mView) {
        super.onViewClick(position, mView);
        switch (position) {
            case 0:
                // Clearing the id also empties the password, because the id watcher clears it when
                // the text length reaches 0.
                userIdInput.setText("");
                break;
            case 1:
                passwordInput.setText("");
                break;
            case 2:
                //显示和隐藏登陆密码
                togglePasswordVisibility();
                break;
            case 3:
                //弹出最近登陆的用户
                showUserPopup();
                break;
            case 4:
                if (LoginManager.getInstance().ensureAgreed(this)) {
                    //登陆
                    attemptLogin();
                }
                break;
            case 5:
                if (LoginManager.getInstance().ensureAgreed(this)) {
                    //qq登陆
                    loginWithQq();
                }
                break;
            case 6:
                if (LoginManager.getInstance().ensureAgreed(this)) {
                    //微信登陆
                    loginWithWechat();
                }
                break;
            case 7:
                //注册
                if (LoginManager.getInstance().ensureAgreed(this)) {
                    // Request code 6601 comes back through onActivityResult with the new
                    // credentials and logs in automatically.
                    startActivityForResult(new Intent(this, RegisterActivity.class).putExtra("CODE", 6601), 6601);
                }
                break;
            case 8:
                // The password-reset path uses code 6602 and skips the agreement check;
                // onActivityResult treats its result the same way as registration.
                startActivityForResult(new Intent(this, RegisterActivity.class).putExtra("CODE", 6602), 6602);
                break;
            case 9://用户协议
                String url = "http://zone.portal.example/page/index.aspx?id=2134";
                String title = "用户协议";
                openBrowser(url, title);
                break;
            case 10://隐私政策
                openBrowser("http://zone.portal.example/page/index.aspx?id=2135", "隐私政策");
                break;
        }
    }

    /**
     * Starts the in-app browser through a custom intent action with the page address and title;
     * the new-task flag lets the page open as its own task.
     */
    private void openBrowser(String url, String title) {
        Intent intent = new Intent();
        intent.setAction("com.solrano.lxbrowser_singlebrowseractivity_action");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("isNotUseClientCall", true);
        startActivity(intent);
    }

    /**
     * The watchers are added after the base listeners; the checkbox only updates the
     * rememberPassword field, which is persisted in onDestroy.
     */
    @Override
    protected void initListeners() {
        super.initListeners();

        //输入框监听
        addTextWatchers();

        //保存密码
        rememberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // The new value is read when the next password login reply arrives, so toggling
                // during a request affects that request.
                rememberPassword = checked;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result is handled; registration (6601) and password reset (6602) both
        // return userid_key and password_key, which are filled in before an automatic login.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 6601:
                case 6602:
                    userIdInput.setText(data.getStringExtra("userid_key"));
                    passwordInput.setText(data.getStringExtra("password_key"));
                    attemptLogin();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * QQ login: the SDK callback either parses the reply and continues to loginWithThirdParty, or
     * reports a numbered failure through handleLoginResult, which also hides the loading dialog.
     */
    private void loginWithQq() {
        showLoading("登录中。。。");
        // The QQ app id is stored as an integer meta-data value and is turned into a string by
        // appending an empty string.
        final Tencent mTencent = Tencent.createInstance(CommonUtils.getMetaData(this).getInt("QQAppKey") + "", this);
        mTencent.login(this, "all", new IUiListener() {
            @Override
            public void onComplete(Object objBean) {
                // A null reply is reported as failure code (0), separate from onError's code (1),
                // so the two cases can be told apart.
                if (objBean == null) {
                    LoginResult loginResult = new LoginResult();
                    loginResult.setSuccess(false);
                    loginResult.setMessage("QQ登录失败(0)");
                    handleLoginResult(loginResult);
                    return;
                }

                // The reply object's string form is parsed with Gson as JSON into QQbean to get
                // the token, unionid and openid.
                String strJson = objBean.toString();
                Gson gson = new Gson();
                QQbean qQbean = gson.fromJson(strJson, QQbean.class);
                // Type "2" marks the request as a QQ login; WeChat passes "19" to the same method.
                loginWithThirdParty(qQbean.getAccess_token(), qQbean.getUnionid(), qQbean.getOpenid(), "2");
            }

            @Override
            public void onError(UiError error) {

                // The error details are only logged; the user sees the fixed message with code
                // (1).
                if (error != null) {
                    LogUtil.logAll("errorCode:", error.errorCode, "-errorDetail:", error.errorDetail, "-errorMessage:", error.errorMessage);
                }

                LoginResult loginResult = new LoginResult();
                loginResult.setSuccess(false);
                loginResult.setMessage("QQ登录失败(1)");
                handleLoginResult(loginResult);
            }

            @Override
            public void onCancel() {
                LoginResult loginResult = new LoginResult();
                loginResult.setSuccess(false);
                loginResult.setMessage("QQ登录已取消");
                handleLoginResult(loginResult);
            }
        });
    }

    /**
     * Removes the WeChat subscription from RxBus and clears the field, so the next WeChat login
     * subscribes afresh; onDestroy calls it.
     */
    private void unsubscribeWechat() {
        if (wechatObservable != null) {
            RxBus.getInstance().unregister("wechat_msg", wechatObservable);
            wechatObservable = null;
        }
    }

    //微信登陆
    private void loginWithWechat() {
        // WeChat login runs in two parts: the authorization request leaves the app, and the
        // outcome comes back on the RxBus "wechat_msg" channel.
        showLoading("登录中");
        // The bind code is reset so an earlier value can't carry into this attempt.
        SessionConfig.wechatBindCode = "";
        LoginManager.getInstance().requestWeixinAuth(this);

        //这里进行订阅微信，返回的数据
        if (wechatObservable == null) {
            // The subscription is created only while the field is null, so repeated taps reuse one
            // observer instead of stacking several handlers.
            wechatObservable = RxBus.getInstance().subscribe("wechat_msg");

            wechatObservable.subscribe(new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object o) {
                    // Only RxBean messages are handled: type 1 carries the authorization code in
                    // msg, while types 2 and 3 are failures whose msg, if not empty, is shown to
                    // the user.
                    if (o instanceof RxBean) {
                        RxBean rxBean = (RxBean) o;
                        LogUtil.logAll("微信登录返回:", rxBean.msg);
                        switch (rxBean.type) {
                            case 1:
                                // The code from the auth reply is exchanged for an access token
                                // before the server login can be made.
                                requestWechatAccessToken(rxBean.msg, LoginActivity.this);
                                break;
                            case 2:
                            case 3:
                                LoginResult loginResult = new LoginResult();
                                loginResult.setSuccess(false);
                                // For example, a type 2 message with an empty msg shows
                                // "微信登录失败(1)", while a non-empty msg is shown as is.
                                loginResult.setMessage(TextUtils.isEmpty(rxBean.msg) ? "微信登录失败(1)" : rxBean.msg);
                                handleLoginResult(loginResult);
                                break;
                            default:
                                break;
                        }
                    }
                }

                // A stream error also ends the login with failure code (0) and hides the loading
                // dialog through handleLoginResult.
                @Override
                public void onError(Throwable e) {
                    LogUtil.log(e);
                    LoginResult loginResult = new LoginResult();
                    loginResult.setSuccess(false);
                    loginResult.setMessage("微信登录失败(0)");
                    handleLoginResult(loginResult);
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    //根据微信返回的code请求access_token
    public void requestWechatAccessToken(String code, Activity activity) {
        // Exchanges a WeChat authorization code for an access token, unionid and openid, then
        // continues with the server login; the request runs on an IO thread and its reply is
        // handled on the main thread.
        Retrofit retrofit = RetrofitClient.getInstance().createRetrofit("https://api.weixin.qq.com/sns/oauth2/");
        LoginApi loginApi = retrofit.create(LoginApi.class);
        // The app key and secret are both read from manifest meta-data for each request.
        String appKey = CommonUtils.getMetaData(activity).getString("WeixinAppKey");
        String appSecret = CommonUtils.getMetaData(activity).getString("WeixinSecret");
        // The fourth argument is the OAuth 2.0 grant type for exchanging an authorization code.
        loginApi.getWeChatToken(appKey, appSecret, code, "authorization_code")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WeChatBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(WeChatBean weChatBean) {
                        // A null body is reported as code (3), and a network or parse failure in
                        // onError as code (2).
                        if (weChatBean == null) {
                            LoginResult loginResult = new LoginResult();
                            loginResult.setSuccess(false);
                            loginResult.setMessage("微信登录失败(3)");
                            handleLoginResult(loginResult);
                            return;
                        }
                        // Type "19" marks the request as a WeChat login for the server.
                        loginWithThirdParty(weChatBean.getAccess_token(), weChatBean.getUnionid(), weChatBean.getOpenid(), "19");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.log(e);
                        LoginResult loginResult = new LoginResult();
                        loginResult.setSuccess(false);
                        loginResult.setMessage("微信登录失败(2)");
                        handleLoginResult(loginResult);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //显示和隐藏登陆密码
    private void togglePasswordVisibility() {
        // The button's selected state records whether the password is currently shown; selected
        // means plain text, so this branch masks it again.
        if (showPasswordButton.isSelected()) {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showPasswordButton.setSelected(false);
        } else {
            // HideReturnsTransformationMethod shows the characters as typed.
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showPasswordButton.setSelected(true);
        }
    }

    /* 输入框监听 */
    private void addTextWatchers() {
        // Any edit to the id closes the recent-users popup and sets the clear button; an empty id
        // also empties the password field.
        userIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //一旦输入就消除悬浮框
                dismissUserPopup();
                // The clear button's visibility doubles as the "field is not empty" flag that
                // updateLoginButton reads.
                if (s.length() > 0) {
                    deleteUserButton.setVisibility(View.VISIBLE);
                } else {
                    //清空密码
                    passwordInput.setText("");
                    // Emptying the password here also fires the password watcher, which hides its
                    // own clear button.
                    deleteUserButton.setVisibility(View.GONE);
                }
                // Called after each edit so the login button always matches the current contents
                // of both fields.
                updateLoginButton();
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
                // Same rule as the id field: the clear button is visible exactly when the field
                // has text.
                if (s.length() > 0) {
                    deletePasswordButton.setVisibility(View.VISIBLE);
                } else {
                    deletePasswordButton.setVisibility(View.GONE);
                }
                // Re-evaluated after each password edit.
                updateLoginButton();
            }
        });
    }

    private void updateLoginButton() {
        // The button is enabled only when both clear buttons are visible, meaning both fields hold
        // text; for example, an id with an empty password leaves it disabled.
        if (deletePasswordButton.getVisibility() == View.VISIBLE && deleteUserButton.getVisibility() == View.VISIBLE) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    /**
     * Validates the trimmed fields, shows a toast for the first empty one, then starts the
     * password login with the loading dialog shown.
     */
    private void attemptLogin() {
        KeyboardUtil.hideActivityKeyboard(this);
        // Both values are trimmed, so a password made only of spaces counts as empty and fails
        // validation.
        String userid = userIdInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        //验证输入
        if (TextUtils.isEmpty(userid)) {
            ToastUtil.show(this, getString(R2.StringRes.input_userid_error_string));
            return;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.show(this, getString(R2.StringRes.input_password_error_string));
            return;
        }
        showLoading("登录中");
        int pwdLen = password.length();
        // Disabling the button stops repeat taps while the request is in flight; the failure
        // branch of handleLoginResult re-enables it through updateLoginButton.
        loginButton.setEnabled(false);
        loginWithPassword(userid, password);
    }

    //账号密码登陆
    private void loginWithPassword(final String userid, final String password) {
        // The plain password is kept until the reply arrives, because saving it with the account
        // needs the original text, not the hash.
        pendingPassword = password;
        // Only the MD5 hash of the password goes into the request body.
        String encodePsw = Md5Utils.getStringMd5(password);
        String baseInfo = LoginManager.getInstance().buildBaseInfo();
        // The request bytes are turned into the data field by JniCommon.GetGBKStr, and the MD5 of
        // the same bytes becomes the sign field, so both must come from this one array.
        byte[] requestParameters = LoginManager.getInstance().buildLoginRequest(userid, encodePsw);
        String data = JniCommon.GetGBKStr(requestParameters);
        String sign = JniCommon.GetGBKStr(JniCommon.jniMD5String(requestParameters));
        LogUtil.logAll("normalLogin-userid ==", userid, ",savePwd==" + rememberPassword);
        Retrofit retrofit = RetrofitClient.getInstance().createRetrofit("https://capi.portal.example/login/");
        LoginApi loginApi = retrofit.create(LoginApi.class);
        // The map step runs on the IO thread because of subscribeOn, and its LoginResult is
        // delivered to handleLoginResult on the main thread.
        loginApi.login(baseInfo, data, sign)
                .map(new Function<LoginBean, LoginResult>() {
                    @Override
                    public LoginResult apply(LoginBean loginBean) throws Exception {
                        // The raw reply is stored before any check, so handleLoginResult can read
                        // the encryption fields and user id from it.
                        LoginActivity.this.loginBean = loginBean;
                        LoginResult loginResult = new LoginResult();
                        dismissLoading();
                        // Return code 1 is the only success value; a missing bean or missing
                        // message info counts as failure.
                        if (loginBean != null && loginBean.getMsginfo() != null && loginBean.getMsginfo().getRetcode() == 1) {
                            // The plain password is attached only when remember-password is on,
                            // which lets showUserPopup list this account and fill it in later.
                            if (rememberPassword && !TextUtils.isEmpty(pendingPassword)) {
                                loginBean.setPassword(pendingPassword);
                            }
                            // Cleared on both the success path and in onError, so the plain text
                            // isn't held after the request ends.
                            pendingPassword = null;
                            // Success also depends on saveLogin returning true, so a failed local
                            // save is reported as a failed login.
                            loginResult.setSuccess(LoginManager.getInstance().saveLogin(loginBean));
                            loginResult.setMessage(loginBean.getMsginfo().getOutmsg());
                            return loginResult;
                        } else {
                            // The default message applies only when the reply has no message info;
                            // otherwise the server's message is shown, even if it is empty.
                            String msg = "账号密码登录失败(0)";
                            if (loginBean != null && loginBean.getMsginfo() != null) {
                                msg = loginBean.getMsginfo().getOutmsg();
                            }
                            loginResult.setSuccess(false);
                            loginResult.setMessage(msg);
                        }
                        return loginResult;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginResult>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(LoginResult loginResult) {
                        // Every mapped result, success or failure, goes through handleLoginResult.
                        handleLoginResult(loginResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parse failure clears the held password and reports code
                        // (1).
                        pendingPassword = null;
                        LogUtil.log(e);
                        LoginResult loginResult = new LoginResult();
                        loginResult.setSuccess(false);
                        loginResult.setMessage("账号密码登录失败(1)");
                        handleLoginResult(loginResult);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Shared by QQ and WeChat: builds and signs the request from the token, unionid, openid and
     * type in the same way as the password login, then maps the reply into a LoginResult.
     */
    private void loginWithThirdParty(final String access_token, final String unionid, final String openid, final String type) {
        LogUtil.log("authlogin-unionid ==" + unionid + ",openid==" + openid);
        String baseInfo = LoginManager.getInstance().buildBaseInfo();
        // The data and sign fields come from this one byte array, as in loginWithPassword.
        byte[] requestParameters = LoginManager.getInstance().buildAuthLoginRequest(access_token, unionid, openid, type);
        String data = JniCommon.GetGBKStr(requestParameters);
        String sign = JniCommon.GetGBKStr(JniCommon.jniMD5String(requestParameters));
        Retrofit retrofit = RetrofitClient.getInstance().createRetrofit("https://capi.portal.example/login/");
        LoginApi loginApi = retrofit.create(LoginApi.class);
        loginApi.authLogin(baseInfo, data, sign)
                .map(new Function<LoginBean, LoginResult>() {
                    @Override
                    public LoginResult apply(LoginBean loginBean) throws Exception {
                        // Stored for handleLoginResult's cookie step, exactly as in the password
                        // login.
                        LoginActivity.this.loginBean = loginBean;
                        LoginResult loginResult = new LoginResult();
                        // Return code 1 means success, and the result still depends on saveLogin
                        // succeeding; no password is attached for third-party accounts.
                        if (loginBean != null && loginBean.getMsginfo() != null && loginBean.getMsginfo().getRetcode() == 1) {
                            loginResult.setSuccess(LoginManager.getInstance().saveLogin(loginBean));
                            loginResult.setMessage(loginBean.getMsginfo().getOutmsg());
                            return loginResult;
                        } else {
                            // Failures use the server message when one exists, otherwise code (0);
                            // transport errors in onError use code (1).
                            String msg = "第三方登录失败(0)";
                            if (loginBean != null && loginBean.getMsginfo() != null) {
                                msg = loginBean.getMsginfo().getOutmsg();
                            }
                            loginResult.setSuccess(false);
                            loginResult.setMessage(msg);
                        }
                        return loginResult;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginResult>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(LoginResult loginResult) {
                        // Runs on the main thread because of observeOn.
                        handleLoginResult(loginResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.log(e);
                        LoginResult loginResult = new LoginResult();
                        loginResult.setSuccess(false);
                        loginResult.setMessage("第三方登录失败(1)");
                        handleLoginResult(loginResult);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Final step for every login path: on failure it shows a toast and re-checks the button, and
     * on success it either finishes at once or first sets up web cookies.
     */
    private void handleLoginResult(LoginResult loginResult) {
        dismissLoading();
        // A null result is treated as a failure and shows the default "登录失败(0)" message.
        if (loginResult != null && loginResult.isSuccess()) {
            // Without a stored reply, or without both encryption fields, there is nothing to pass
            // to the cookie page, so the login finishes at once.
            if (loginBean == null) {
                finishLogin();
                return;
            }
            String encodedUserEncryptString = loginBean.getUserencrypstring();
            String encodedEncryptKey = loginBean.getEncryptkey();
            if (TextUtils.isEmpty(encodedUserEncryptString) || TextUtils.isEmpty(encodedEncryptKey)) {
                finishLogin();
                return;
            }
            // Both values are URL-encoded with UTF-8 so they can be placed in the query string; if
            // encoding throws, the error is logged and the raw values are used.
            try {
                encodedUserEncryptString = URLEncoder.encode(encodedUserEncryptString, "UTF-8");
                encodedEncryptKey = URLEncoder.encode(encodedEncryptKey, "UTF-8");
            } catch (Throwable t) {
                LogUtil.log(t);
            }

            // The WebView is never added to the screen; it exists only to load the cookie page,
            // and it is kept in a field so onDestroy can destroy it.
            WebView webView = new WebView(this);
            cookieWebView = webView;
            WebSettings s = webView.getSettings();
            // JavaScript is enabled so the cookie page can run its scripts.
            s.setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {

                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest resourceRequest) {
                    // On API 21 and later, the request-based callback forwards to the string
                    // version, which returns false so every navigation stays inside this WebView.
                    return shouldOverrideUrlLoading(webView, resourceRequest.getUrl().toString());
                }

                @Override
                public void onPageStarted(WebView arg0, String arg1, Bitmap arg2) {
                    super.onPageStarted(arg0, arg1, arg2);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Cookies are written to storage before the login finishes: CookieSyncManager
                    // below API 21, CookieManager.flush from API 21.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        //noinspection deprecation
                        CookieSyncManager.getInstance().sync();
                    } else {
                        CookieManager.getInstance().flush();
                    }
                    // A pending message 11 means the timeout hasn't fired yet; if it has,
                    // finishLogin already ran, so this returns and the login isn't finished twice.
                    if (!handler.hasMessages(11)) {
                        return;
                    }
                    // Replacing the timeout with message 22 means the handler calls finishLogin
                    // exactly once, whichever of the page load and the 5-second timer comes first.
                    handler.removeMessages(11);
                    handler.sendEmptyMessage(22);
                }

                @Override
                public boolean shouldOverrideUrlLoading(@NonNull WebView view, @NonNull String url) {
                    return false;
                }
            });

            // 超时处理
            handler.sendEmptyMessageDelayed(11, 5000L);

            // Called with the logged-in user id just before the cookie page starts loading.
            LoginManager.getInstance().syncWebLogin(loginBean.getLxuserid());
            String url = String.format("https://login.portal.example/login/touch/ioscookie.aspx?userencrypstring=%s&userencryptkey=%s", encodedUserEncryptString, encodedEncryptKey);
            // The address is passed through ServerSetting.url before loading, so that helper
            // decides the final address.
            webView.loadUrl(app.net.ServerSetting.url(url));

        } else {
            //弹toast提示
            String msg = (loginResult != null && !TextUtils.isEmpty(loginResult.getMessage())) ? loginResult.getMessage() : "登录失败(0)";
            // Uses the result's message when it is non-empty, otherwise "登录失败(0)".
            ToastUtil.show(this, msg);
            // Re-enables the login button that attemptLogin disabled, provided both fields still
            // hold text.
            updateLoginButton();
        }
    }

    /**
     * Leaves the screen after a login: type 0 opens the main page, and any other type reports
     * success to the caller.
     */
    private void finishLogin() {
        if (loginType == 0) {
            ClientNavigator.openMainPage(this);
        } else {
            // Type 1 on the user-info channel announces the login to listeners, before RESULT_OK
            // reaches the activity that called launch.
            RxBus.getInstance().post("user_info_data_key", new RxBean(1));
            setResult(RESULT_OK);
        }
        // Runs on every path, so the screen is always closed after finishLogin.
        finish();
    }

    /**
     * Shows a drop-down of recent accounts under the input area; it is built from LoginManager's
     * saved logins only when no cached list exists yet.
     */
    private void showUserPopup() {
        dismissUserPopup();
        // The list is built once and kept in userList, so later openings reuse it, including
        // deletions made through the popup.
        if (userList == null || userList.size() <= 0) {
            List<LoginBean> l = LoginManager.getInstance().getAllLogins();
            if (l != null && l.size() > 0) {
                userList = new ArrayList<>();
                for (LoginBean bean : l) {
                    //无密码的用户不应该出现在最近登录里
                    if (!TextUtils.isEmpty(bean.getPassword())) {
                        // Only accounts with a saved password are listed, so choosing one can log
                        // in without typing.
                        userList.add(bean);
                    }
                }
            }
        }
        // With no eligible accounts, no popup is shown and the more-users button stays unselected.
        if (userList != null && userList.size() > 0) {
            final View v = View.inflate(this, R2.LayoutRes2.login_recycle_layout2, null);
            v.findViewById(R2.IdRes.login_tt).setVisibility(View.GONE);
            RecyclerView rvUserList = v.findViewById(R2.IdRes.login_recycleview_id);
            setupPopupList(rvUserList);
            // The popup is focusable, fills the width and wraps its content height.
            userPopup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            userPopup.setOutsideTouchable(true);
            // An empty background drawable is needed on older Android versions for the outside
            // touch to dismiss the popup.
            userPopup.setBackgroundDrawable(new BitmapDrawable());
            // However the popup closes, the arrow button is deselected and the field is cleared,
            // so dismissUserPopup won't dismiss it again.
            userPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (moreUserButton != null) {
                        moreUserButton.setSelected(false);
                    }
                    userPopup = null;
                }
            });
            // Anchored 10 pixels below the user input layout.
            userPopup.showAsDropDown(userLayout, 0, 10);
            moreUserButton.setSelected(true);
        }
    }

    /**
     * Connects the recycler to a new adapter over userList: a row tap fills the fields, and the
     * row's delete icon removes the account.
     */
    private void setupPopupList(RecyclerView rvUserList) {
        rvUserList.setLayoutManager(new LinearLayoutManager(this));
        rvUserList.addItemDecoration(new DividerDecoration(this, LinearLayoutManager.VERTICAL));
        // The adapter shares the same list object as userList, so removals from userList change
        // the adapter's data.
        userAdapter = new UserListAdapter(userList);
        userAdapter.openLoadAnimation();
        userAdapter.isFirstOnly(false);
        rvUserList.setAdapter(userAdapter);
        userAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Closing the popup first means the text change below doesn't leave it showing.
                dismissUserPopup();
                if (userAdapter != null) {

                    // The id is set first; the id watcher clears the password, which is then
                    // filled in again.
                    LoginBean u = userAdapter.getItem(position);
                    userIdInput.setText(u.getLxuserid() + "");
                    // With a saved password the login starts at once; otherwise the password field
                    // is emptied and the keyboard opens on it.
                    if (!TextUtils.isEmpty(u.getPassword())) {
                        passwordInput.setText(u.getPassword());
                        attemptLogin();
                    } else {
                        passwordInput.setText("");
                        KeyboardUtil.showKeyboard(LoginActivity.this, passwordInput);
                    }
                }
            }
        });
        userAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Only the delete icon reports child clicks, because convert registers just that
                // view.
                if (view.getId() == R2.IdRes.login_user_delete_id) {
                    // The account is deleted from LoginManager's storage first, then from the
                    // in-memory list.
                    LoginManager.getInstance().deleteLogin((userAdapter.getItem(position)).getLxuserid());
                    userList.remove(userAdapter.getItem(position));
                    // Removing the last account closes the popup; otherwise the adapter is given
                    // the shortened list.
                    if (userList.size() <= 0) {
                        dismissUserPopup();
                    } else {
                        userAdapter.setNewData(userList);
                    }
                }
            }
        });
    }

    /**
     * Safe to call whether or not a popup is open, and it always deselects the more-users button;
     * each id edit calls it.
     */
    private void dismissUserPopup() {
        moreUserButton.setSelected(false);
        if (userPopup != null) {
            userPopup.dismiss();
            userPopup = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit the app; for example, presses at 0 ms and 1500 ms differ
        // by 1500 ≤ 2000 and exit, while at 0 ms and 2500 ms the second press only shows the toast
        // again and restarts the window.
        if ((System.currentTimeMillis() - lastBackPressTime) <= 2000L) {
            AppManager.getInstance().exitApp(this);
        } else {
            ToastUtil.show(this, "再按一次退出！");
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 保存密码按钮的状态
        PrefsHelper.put(LoginActivity.this, "password_status", rememberPassword);
        // Removes the WeChat listener so RxBus messages no longer reach this destroyed activity.
        unsubscribeWechat();
        // Destroys the hidden cookie WebView if a successful login created one.
        if (cookieWebView != null) {
            cookieWebView.destroy();
            cookieWebView = null;
        }
    }

    /**
     * The RxBus "wechat_msg" stream; non-null means a subscriber is already attached.
     */
    private Observable wechatObservable;
    private EditText userIdInput;
    private EditText passwordInput;
    private ImageView deleteUserButton;
    private ImageView deletePasswordButton;
    private ImageView showPasswordButton;
    private ImageView moreUserButton;
    /**
     * Mirrors the checkbox; read when a password reply arrives and saved to preferences in
     * onDestroy.
     */
    public boolean rememberPassword;
    private  TextView loginButton;
    private CheckBox rememberCheckBox;
    private PopupWindow userPopup;
    private View userLayout;
    private List<LoginBean> userList;
    private UserListAdapter userAdapter;
    private long lastBackPressTime;
   /**
    * The most recent server reply, written in the IO-thread map step and read on the main thread
    * by handleLoginResult.
    */
   private  LoginBean loginBean = null;
    /**
     * The plain password held only between sending a password login and receiving its reply.
     */
    private String pendingPassword;
    /**
     * Set only on the success path that loads the cookie page.
     */
    private WebView cookieWebView;
    /**
     * Any message ends the login: 11 is the delayed timeout and 22 is sent when the cookie page
     * finishes, with the page callback making sure only one of them reaches here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finishLogin();
        }
    };

    /**
     * Binds saved LoginBean rows in the recent-users popup, showing a name, an avatar and a delete
     * icon for each.
     */
    public class UserListAdapter extends SectionQuickAdapter<LoginBean> {

        public UserListAdapter(List<LoginBean> data) {
            super(R2.LayoutRes2.login_user_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, LoginBean lu) {
            if (lu != null) {
                // The nickname is shown when present; otherwise the numeric user id is shown as
                // text.
                String name = TextUtils.isEmpty(lu.getNick()) ? "" + lu.getLxuserid() : lu.getNick();
                helper.setText(R2.IdRes.login_user_item_id, name);
                // Registers the delete icon so its taps reach the item-child listener set in
                // setupPopupList.
                helper.addOnClickListener(R2.IdRes.login_user_delete_id);
                // Loads the avatar as a circle-cropped bitmap, cached on disk, with the default
                // user icon shown while loading and on failure.
                Glide.with(LoginActivity.this).load(lu.getHeadimg()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(LoginActivity.this)}).placeholder(R2.DrawableRes.user_icon).error(R2.DrawableRes.user_icon).dontAnimate().into((ImageView) helper.getView(R2.IdRes.user_icon_view));
            }
        }
    }


    /*业务级别结果集*/
    public class LoginResult {
        /**
         * Carries the outcome of any login path to handleLoginResult; a null or empty message
         * makes it show the default failure text.
         */
        private boolean success;
        private String message;

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }


}
