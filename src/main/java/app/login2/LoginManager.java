/*
 * Keeps the app's signed-in account in a lazily created singleton, which caches the active
 * LoginBean in memory and falls back to the rows LoginDao reads from LoginDatabase. The user
 * getters return 0 or "" when no login is found. The request builders serialize protobuf messages
 * and encrypt the bytes through JniCommon.jniEncryptString2. buildBaseInfo adds device and session
 * fields, and buildChangeUserInfoRequest sends them with each profile edit. changeUserInfo writes
 * accepted edits into both the cached bean and the database and posts them on RxBus, while
 * updatePhone and logout write on the io scheduler without telling the caller when they finish.
 */
package app.login2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.solrano.JniCommon;
import com.solrano.common.base.BaseApplication;
import com.solrano.common.base.RxBean;
import com.solrano.common.base.SessionConfig;
import com.solrano.common.util.CommonUtils;
import com.solrano.common.util.DateUtil;
import com.solrano.common.util.DeviceUtils;
import com.solrano.common.util.CookieUtil;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.RxBus;
import com.solrano.common.util.ToastUtil;
import com.solrano.login.bean.BaseJsonBean;
import com.solrano.login.bean.LoginBean;
import com.solrano.login.pb.LoginPB;
import com.solrano.login.pb.ServerBasePB;
import com.solrano.login.ui.AppNoteActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.cache.PrefsHelper;
import app.login.LoginDao;
import app.login.LoginDatabase;
import app.net.RetrofitClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Iterator;
import java.util.List;

public class LoginManager {

    /**
     * Volatile, so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-built instance.
     */
    private static volatile LoginManager instance;
    private Context context;
    private LoginDatabase loginDbHelper;
    private LoginDao loginDao;
    /**
     * In-memory copy of the active login. saveLogin sets it, and so does the first getCurrentLogin
     * call that finds a stored row with isLogin 1. logout and the getters read it, and logout
     * clears it.
     */
    private LoginBean currentLogin;

    /**
     * Resolves the context and opens the DAO at construction, so the first getter call does not
     * pay for opening the database.
     */
    private LoginManager() {
        getContext();
        getLoginDao();
    }

    public static LoginManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, made under the
        // lock, stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        // Looked up lazily from BaseApplication; while the result is still null, the lookup is
        // repeated on every call.
        if (context == null) {
            context = BaseApplication.getAppContext();
        }
        return context;
    }

    /**
     * Synchronized so that the helper and the DAO are each created only once. init is called on
     * every call, even when both already exist, and binds the DAO to the same helper again.
     */
    public synchronized LoginDao getLoginDao() {
        if (loginDbHelper == null) {
            loginDbHelper = new LoginDatabase(getContext());
        }

        if (loginDao == null) {
            loginDao = new LoginDao(loginDbHelper);
        }

        loginDao.init(loginDbHelper);

        return loginDao;
    }

    public long getUserId() {
        // 0 stands for no logged-in user, and syncWebLogin treats 0 as nothing to do.
        return getCurrentLogin() != null ? getCurrentLogin().getLxuserid() : 0;
    }

    public String getHeadImg() {
        return getCurrentLogin() != null ? getCurrentLogin().getHeadimg() : "";
    }

    public String getLxt() {
        return getCurrentLogin() != null ? getCurrentLogin().lxt : "";
    }

    public String getNick() {
        return getCurrentLogin() != null ? getCurrentLogin().getNick() : "";
    }

    public String getEncryptKey() {
        return getCurrentLogin() != null ? getCurrentLogin().getEncryptkey() : "";
    }

    public String getUserEncryptString() {
        return getCurrentLogin() != null ? getCurrentLogin().getUserencrypstring() : "";
    }

    /**
     * The cache and BaseApplication.loginUserId change only after the DAO reports a successful
     * save, so a failed save leaves the previous login in place. A null bean returns false without
     * touching the database.
     */
    public boolean saveLogin(LoginBean bean) {
        if (bean == null)
            return false;
        if (getLoginDao().saveLogin(bean)) {
            currentLogin = bean;
            BaseApplication.loginUserId = bean.getLxuserid();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears the stored cookies of a fixed list of portal pages for the given user. A userId of 0,
     * which is what getUserId returns when nobody is logged in, returns early. It uses
     * getContextIfReady rather than the cached context.
     */
    public void syncWebLogin(long userId) {
        if (userId == 0)
            return;

        Context context = BaseApplication.getContextIfReady();

        CookieUtil.clearCookies(context, userId, "http://3g.portal.example/homenew/index.php");
        CookieUtil.clearCookies(context, userId, "http://h5.portal.example/games/lobby/index.html");
        CookieUtil.clearCookies(context, userId, "http://h5.portal.example/lobby/index.html");
        CookieUtil.clearCookies(context, userId, "http://sclub.portal-cn.example/touch/bbs_listbymodel.aspx");
        CookieUtil.clearCookies(context, userId, "http://g.gameportal.example/gamelobby/personal_index/pc_index.php");
    }

    /**
     * Starts WeChat authorization with the app key and secret read from the manifest meta-data.
     * The same install toast is shown when the client is missing and when either meta-data value
     * is empty.
     */
    public void requestWeixinAuth(Activity context) {
        String appKey = CommonUtils.getMetaData(context).getString("WeixinAppKey");
        String secret = CommonUtils.getMetaData(context).getString("WeixinSecret");
        IWXAPI api = WXAPIFactory.createWXAPI(context, appKey, true);

        //检查是否安装微信客户端
        if (!api.isWXAppInstalled() || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(secret)) {
            ToastUtil.show("请先安装微信客户端！");
            return;
        }

        //注册到微信
        api.registerApp(appKey);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // OAuth echoes state back unchanged in the authorization response, so the reply carries
        // the session id that was current when the request was sent.
        req.state = SessionConfig.sessionId;
        api.sendReq(req);
    }

    public void updatePhone(String phone) {
        // Returns at once, because observeOn moves accept onto an io thread. The row is keyed by
        // getUserId at the moment accept runs, which is 0 if nobody is logged in by then.
        Observable.just(phone).observeOn(Schedulers.io()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String result) throws Exception {
                LoginBean login = getCurrentLogin();
                if (login != null) {
                    login.setPhone(result);
                }
                getLoginDao().updateLoginField(getUserId(), "phone", result);
            }
        });
    }

    /**
     * Removes only the stored row; the in-memory currentLogin is left as it is.
     */
    public boolean deleteLogin(long userId) {
        return getLoginDao().deleteByUserId(userId);
    }

    public List<LoginBean> getAllLogins() {
        return getLoginDao().queryAll();
    }

    /**
     * Returns the cache when set. Otherwise it scans every stored row and caches the first one
     * with isLogin == 1. When there are no rows or none is flagged, it returns null and caches
     * nothing, so each later call queries the database again.
     */
    public LoginBean getCurrentLogin() {
        if (currentLogin != null) {
            return currentLogin;
        }
        List<LoginBean> list = getAllLogins();
        LoginBean bean;
        if (list != null && list.size() > 0) {
            Iterator<LoginBean> iterator = list.iterator();
            while (iterator.hasNext()) {
                bean = iterator.next();// 1-登陆状态，其它-非登陆
                if (bean.getIsLogin() == 1) {
                    this.currentLogin = bean;
                    return currentLogin;
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Takes the last element of queryAll, whose order is decided by the DAO, whatever its isLogin
     * flag. For example, rows [A, B] give B even when A is the logged-in one. The cached
     * currentLogin is returned only when the table is empty.
     */
    public LoginBean getLastLogin() {
        List<LoginBean> list = getAllLogins();
        LoginBean bean = null;
        if (list != null && list.size() > 0) {
            bean = list.get(list.size() - 1);
        }
        return (bean == null ? currentLogin : bean);
    }

    /**
     * The state is cleared later on an io thread, and currentLogin becomes null only after the DAO
     * call. So isLoggedIn can still return true just after logout returns.
     */
    public void logout() {
        Observable.just("").observeOn(Schedulers.io()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String results) throws Exception {
                boolean isOk = getLoginDao().clearLoginState();
                LogUtil.logAll("注销登录信息ok:", isOk);
                currentLogin = null;
            }
        });
    }

    /**
     * The bean cached by saveLogin may carry any isLogin value, so the flag is checked again here
     * instead of trusting that the result is non-null.
     */
    public boolean isLoggedIn() {
        LoginBean bean = getCurrentLogin();
        return bean != null && bean.getIsLogin() == 1;
    }

    /**
     * Like the other build*Request methods, it returns encrypted bytes rather than plain protobuf.
     * Every string argument must be non-null, because protobuf-java string setters throw
     * NullPointerException on null.
     */
    public byte[] buildAuthLoginRequest(String accessToken, String unionid, String openid, String typeid) {
        LoginPB.PBAuthLoginParams.Builder builder = LoginPB.PBAuthLoginParams.newBuilder();
        builder.setAccessToken(accessToken);
        builder.setUnionid(unionid);
        builder.setOpenid(openid);
        builder.setTypeid(typeid);
        return JniCommon.jniEncryptString2(builder.build().toByteArray());
    }

    /**
     * Null strings become "" so that the protobuf setters accept them. Each edit sets one real
     * field and leaves the rest as "" or 0; sex 0 is the filler value.
     */
    private byte[] buildEditUserBaseParams(String nick, int sex, String signature, String city, String birthday) {
        LoginPB.PBEditUserBaseParams.Builder builder = LoginPB.PBEditUserBaseParams.newBuilder();

        builder.setNick(nick == null ? "" : nick);
        builder.setSex(sex);
        builder.setSignature(signature == null ? "" : signature);
        builder.setCity(city == null ? "" : city);
        builder.setBirthday(birthday == null ? "" : birthday);

        return JniCommon.jniEncryptString2(builder.build().toByteArray());
    }

    public byte[] buildFindPasswordRequest(String mobilenum, int userid, int optype, String code, String password) {
        LoginPB.PBFindPasswordParams.Builder builder = LoginPB.PBFindPasswordParams.newBuilder();
        builder.setMobilenum(mobilenum);
        builder.setUserid(userid);
        builder.setOptype(optype);
        builder.setCode(code);
        builder.setPassword(password);
        return JniCommon.jniEncryptString2(builder.build().toByteArray());
    }

    public byte[] buildBindingRequest(String mobileNum, String code, int type) {
        LoginPB.PBBindingParams.Builder builder = LoginPB.PBBindingParams.newBuilder();
        builder.setMobilenum(mobileNum);
        builder.setCode(code);
        builder.setOptype(type);
        return JniCommon.jniEncryptString2(builder.build().toByteArray());
    }

    public byte[] buildRegisterRequest(String phone, int opType, String code, String password, String confirmPassword) {
        LoginPB.PBRegisterParams.Builder builder = LoginPB.PBRegisterParams.newBuilder();
        builder.setPhone(phone);
        builder.setOptype(opType);
        builder.setCode(code);
        builder.setPassword(password);
        builder.setCofirmpwd(confirmPassword);// confirmPassword
        return JniCommon.jniEncryptString2(builder.build().toByteArray());
    }

    public byte[] buildLoginRequest(String username, String password) {
        LoginPB.PBLoginParams.Builder builder = LoginPB.PBLoginParams.newBuilder();
        builder.setAccount(username);
        builder.setPassword(password);
        return JniCommon.jniEncryptString2(builder.build().toByteArray());
    }

    /**
     * Loads the login first so that the user's encrypt string and key are included when someone is
     * logged in; otherwise both are "". Channel is fixed at 0, and bluetooth and token are empty.
     * The encrypted bytes are turned into a string by GetGBKStr. Any exception while collecting
     * fields is printed and "" is returned, so callers must accept an empty base info.
     */
    public String buildBaseInfo() {
        if (currentLogin == null) {
            currentLogin = getCurrentLogin();
        }
        Context context = getContext();
        String baseInfo = "";
        try {
            ServerBasePB.PBBaseInfo.Builder builder = ServerBasePB.PBBaseInfo.newBuilder();
            builder.setSoftid(CommonUtils.getMetaData(getContext()).getInt("SOLRANO_SID"));
            builder.setSoftvs(DeviceUtils.getVersionCode(context) + "");
            builder.setImei(DeviceUtils.getDeviceId(context));
            builder.setNetwork(DeviceUtils.getNetworkType(context));
            builder.setMac(DeviceUtils.getMacAddress(context));
            builder.setUserencrypstring((currentLogin != null) ? currentLogin.getUserencrypstring() : "");
            builder.setEncryptkey((currentLogin != null) ? currentLogin.getEncryptkey() : "");
            builder.setChannel(0);
            builder.setUa(DeviceUtils.getUserAgent(context));
            builder.setPhonebrand(DeviceUtils.getBrand());
            builder.setPhonemode(DeviceUtils.getModel());
            builder.setIsphone(DeviceUtils.isPhysicalDevice(context));
            builder.setSn(DeviceUtils.getSerial());
            builder.setBluetooth("");
            builder.setToken("");
            byte[] baseInfoBytes = builder.build().toByteArray();
            baseInfo = JniCommon.GetGBKStr(JniCommon.jniEncryptString2(baseInfoBytes));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseInfo;
    }

    /**
     * Unlike updatePhone, this writes to the database on the caller's thread. The row is keyed by
     * getUserId, so with no login the update targets user 0.
     */
    public void updateHeadImg(String headImg){
        if(currentLogin != null){
            currentLogin.setHeadimg(headImg);
        }
        getLoginDao().updateLoginField(getUserId(), "headimg", headImg);
    }

    /**
     * A null value returns before anything happens, and so does an empty value, an unknown type or
     * a non-numeric sex, for which the builder returns null. In those cases the observer gets no
     * callback at all. Otherwise the request runs on io, and the result reaches map on the main
     * thread, which updates the cache, the database and RxBus before the result is forwarded.
     */
    public void changeUserInfo(int type, String value, final Observer<BaseJsonBean> observer) {
        if (value == null) {
            return;
        }

        final Observable<BaseJsonBean> observable = buildChangeUserInfoRequest(type, value);
        if (observable == null) {
            return;
        }

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<BaseJsonBean, BaseJsonBean>() {
                    @Override
                    public BaseJsonBean apply(BaseJsonBean result) throws Exception {
                        // Local state changes only when the reply is non-null with retcode 1. Any
                        // other reply is forwarded unchanged, and a null reply is swapped for an
                        // empty BaseJsonBean so that onNext receives an object.
                        if (!TextUtils.isEmpty(value) && result != null && result.retcode == 1) {
                            if (currentLogin == null) {
                                currentLogin = getCurrentLogin();
                            }
                            // Edit types 1 to 5 map to nick, sex, memo, city and birthday. They
                            // post RxBean codes 4, 8, 5, 6 and 7 to listeners of
                            // "user_info_data_key".
                            switch (type) {
                                case 1:
                                    // 修改昵称
                                    currentLogin.setNick(value);
                                    getLoginDao().updateLoginField(getUserId(), "nick", value);
                                    RxBus.getInstance().post("user_info_data_key", new RxBean(4, value));
                                    break;
                                case 2:
                                    // 修改性别
                                    currentLogin.setSex(value);
                                    getLoginDao().updateLoginField(getUserId(), "sex", value);
                                    RxBus.getInstance().post("user_info_data_key", new RxBean(8, value));
                                    break;
                                case 3:
                                    // 修改个性签名
                                    currentLogin.setMemo(value);
                                    getLoginDao().updateLoginField(getUserId(), "memo", value);
                                    RxBus.getInstance().post("user_info_data_key", new RxBean(5, value));
                                    break;
                                case 4:
                                    // 修改所在城市
                                    currentLogin.setCity(value);
                                    getLoginDao().updateLoginField(getUserId(), "city", value);
                                    RxBus.getInstance().post("user_info_data_key", new RxBean(6, value));
                                    break;
                                case 5:
                                    // 修改年龄，生日
                                    int age = DateUtil.getAge(value);
                                    if (age >= 0) {
                                        currentLogin.setLxage(age);
                                        getLoginDao().updateLoginField(getUserId(), "lxage", String.valueOf(age));
                                        RxBus.getInstance().post("user_info_data_key", new RxBean(7, value));
                                    }
                                    break;
                            }
                        } else {
                            if (result == null) {
                                result = new BaseJsonBean();
                            }
                        }
                        return result;
                    }
                }).subscribe(new Observer<BaseJsonBean>() {

            // Each callback is forwarded only if the caller passed an observer. The chain is
            // subscribed either way, so the request is still sent with a null observer.
            @Override
            public void onSubscribe(Disposable d) {
                if (observer != null) {
                    observer.onSubscribe(d);
                }
            }

            @Override
            public void onNext(BaseJsonBean result) {
                if (observer != null) {
                    observer.onNext(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (observer != null) {
                    observer.onError(e);
                }
            }

            @Override
            public void onComplete() {
                if (observer != null) {
                    observer.onComplete();
                }
            }
        });
    }

    /**
     * Each case sends base info, the GBK string of the encrypted params, and the GBK string of
     * jniMD5String applied to those same encrypted bytes. It returns null for an empty value or an
     * unknown type. For type 2, "1" sends sex 1, while "male" throws NumberFormatException, which
     * is logged, and null is returned.
     */
    private Observable<BaseJsonBean> buildChangeUserInfoRequest(int type, String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        // getInstance() returns this same singleton, so this equals calling buildBaseInfo
        // directly.
        String baseInfo = getInstance().buildBaseInfo();
        // A new Retrofit service is created on every edit request.
        LoginApi api = RetrofitClient.getInstance().createRetrofit("https://capi.portal.example/login/").create(LoginApi.class);
        Observable<BaseJsonBean> observable = null;
        byte[] info;
        LogUtil.logAll("修改个人资料-type:", type, "-value:", value);
        switch (type) {
            case 1:
                info = buildEditUserBaseParams(value, 0, null, null, null);
                observable = api.editNickname(baseInfo, JniCommon.GetGBKStr(info), JniCommon.GetGBKStr(JniCommon.jniMD5String(info)));
                break;
            case 2:
                try {
                    info = buildEditUserBaseParams(null, Integer.parseInt(value), null, null, null);
                    observable = api.editSex(baseInfo, JniCommon.GetGBKStr(info), JniCommon.GetGBKStr(JniCommon.jniMD5String(info)));
                } catch (Throwable e) {
                    LogUtil.log(e);
                }
                break;
            case 3:
                info = buildEditUserBaseParams(null, 0, value, null, null);
                observable = api.editSignature(baseInfo, JniCommon.GetGBKStr(info), JniCommon.GetGBKStr(JniCommon.jniMD5String(info)));
                break;
            case 4:
                info = buildEditUserBaseParams(null, 0, null, value, null);
                observable = api.editCity(baseInfo, JniCommon.GetGBKStr(info), JniCommon.GetGBKStr(JniCommon.jniMD5String(info)));
                break;
            case 5:
                info = buildEditUserBaseParams(null, 0, null, null, value);
                observable = api.editBirthday(baseInfo, JniCommon.GetGBKStr(info), JniCommon.GetGBKStr(JniCommon.jniMD5String(info)));
                break;
        }
        return observable;
    }

    /**
     * 确保已同意使用协议
     *
     * @return 是否同意了
     */
    public boolean ensureAgreed(Context context) {
        // A null context counts as not agreed, and no screen is opened.
        if (context == null) {
            return false;
        }
        boolean isAgreed = isAgreed(context);
        if (!isAgreed) {
            // Opens AppNoteActivity on every call made before agreement, so a caller should stop
            // its action when this returns false.
            AppNoteActivity.start(context);
        }
        return isAgreed;
    }

    /**
     * 读取是否同意标识
     *
     * @return true-同意，其它-不同意或没有选择
     */
    public boolean isAgreed(Context context) {
        if (context == null) {
            return false;
        }
        // A missing preference reads as false, so a user who has never answered counts as not
        // agreed.
        return (Boolean) PrefsHelper.get(context, "solrano_shequ_app_not_agree",
                false);
    }
}
