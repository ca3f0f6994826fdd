/*
 * Shows the signed-in user's profile page: avatar, name, counters and several linked sections,
 * each of which opens a web page with the login token appended. initData subscribes to the
 * "user_info_data_key" and "network_status" RxBus topics and then requests user info through
 * CommunityApplication. Each successful response or type-10 event goes to showUserInfo, which
 * fills the views and caches userBean and its three sub-beans; onViewClick reads these cached
 * beans to decide whether a link can be opened. A type-3 event clears the cache and puts the
 * placeholders back through resetViews. onDestroy unregisters both subscriptions.
 */
package com.solrano.clientlexun.ui;

import android.app.Application;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.login2.LoginManager;

import app.pay.BrowserLauncher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solrano.clientlexun.CommunityApplication;
import com.solrano.clientlexun.R;
import com.solrano.clientlexun.bean.PersionJsonBean;
import com.solrano.common.base.RxBean;
import com.solrano.common.util.DateUtil;
import com.solrano.common.util.DeviceUtils;
import com.solrano.common.util.DisplayUtil;
import com.solrano.common.util.FormatUtils;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.RxBus;
import com.solrano.common.util.ToastUtil;
import com.solrano.common.view.CircleCropTransformation;
import com.solrano.login.client.ClientBaseFragment;
import com.solrano.lxmessage.ui.FriendListActivity;


import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 个人中心页面
 */
public class PersionFragment extends ClientBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private ImageView userFaceView, sexView, editHeadView;
    private TextView userNameView, constellationView, ageView, stoneView, leyuanView;
    private TextView zoneTitleView, followCountView, myFansView, topicTotalView, friendsView;
    private TextView userIdView, phoneTitleView, citycicleTitleView, citycicleTitle2View, defcicleTitleView;
    /**
     * Cached by showUserInfo and null until the first load or after a type-3 event; onViewClick
     * shows a "not loaded yet" toast while the one it needs is missing.
     */
    private PersionJsonBean.UserBean userBean;
    private PersionJsonBean.UserBean.DefcicleBean defcicleBean;
    private PersionJsonBean.UserBean.PhoneBean phoneBean;
    private PersionJsonBean.UserBean.CitycicleBean citycicleBean;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Kept so onDestroy can unregister them from RxBus; userInfoObservable also stops
     * subscribeUserInfo from subscribing twice.
     */
    private Observable<RxBean> networkStatusObservable, userInfoObservable;
    private TextView networkErrorView;

    public static PersionFragment newInstance() {
        PersionFragment f = new PersionFragment();
        return f;
    }

    @Override
    protected void initData() {
        // subscribeUserInfo does nothing if a subscription is already held, so running initData
        // again does not register a second observer.
        subscribeUserInfo();
        subscribeNetworkStatus();


        //首次重新请求一次用户数据
        requestUserInfo();
    }


    public void setNetworkErrorVisibility(int visibility) {
        networkErrorView.setVisibility(visibility);
    }

    @Override
    protected void initViews(View view) {
        ImageView mHeadView = view.findViewById(R.id.head);

        // The header image fills the screen width at a 2.5:1 ratio, for example 1080 px wide by
        // 432 px high. The cast requires its parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeadView.getLayoutParams();
        lp.width = DisplayUtil.getScreenWidth(getHostActivity());
        lp.height = (int) (lp.width / 2.5f);
        mHeadView.setLayoutParams(lp);

        ((TextView) view.findViewById(R.id.tv_title_head)).setText("我的");

        this.editHeadView = view.findViewById(R.id.client_iv_image_head);
        editHeadView.setVisibility(View.VISIBLE);
        editHeadView.setImageResource(R.mipmap.client_icon_bianji);

        this.networkErrorView = view.findViewById(R.id.netword_error_layout);
        // Sets the error banner from connectivity at creation; after that, subscribeNetworkStatus
        // updates it from "network_status" events.
        if (DeviceUtils.isNetworkAvailable(getHostActivity())) {
            setNetworkErrorVisibility(View.GONE);
        } else {
            setNetworkErrorVisibility(View.VISIBLE);
        }

        this.swipeLayout = view.findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);

        this.userFaceView = view.findViewById(R.id.user_face);
        this.sexView = view.findViewById(R.id.iv_sex);
        this.userNameView = view.findViewById(R.id.user_name);
        this.userIdView = view.findViewById(R.id.user_id);
        this.constellationView = view.findViewById(R.id.tv_xingzuo);
        this.ageView = view.findViewById(R.id.tv_age);
        this.stoneView = view.findViewById(R.id.tv_bi);
        this.leyuanView = view.findViewById(R.id.tv_leyuan);
        this.defcicleTitleView = view.findViewById(R.id.defcicle_title);
        this.phoneTitleView = view.findViewById(R.id.phone_title);
        this.citycicleTitleView = view.findViewById(R.id.citycicle_title);
        this.citycicleTitle2View = view.findViewById(R.id.citycicle_title2);
        this.zoneTitleView = view.findViewById(R.id.myzone_title);
        this.followCountView = view.findViewById(R.id.fans_view);
        this.myFansView = view.findViewById(R.id.myfans_view);
        this.topicTotalView = view.findViewById(R.id.topictotal_view);
        this.friendsView = view.findViewById(R.id.friends_view);

        resetViews();
    }

    @Override
    protected View[] getClickViews(View view) {
        // The position in this array is the case number in onViewClick, from 0 for rl_lebi to 13
        // for editHeadView, so the array and the switch must change together.
        return new View[]{view.findViewById(R.id.rl_lebi), view.findViewById(R.id.rl_leyuan),
                view.findViewById(R.id.defcicle_layout), view.findViewById(R.id.citycicle_layout),
                view.findViewById(R.id.phone_layout), view.findViewById(R.id.myzone_layout),
                view.findViewById(R.id.question_layout), view.findViewById(R.id.setting_layout),
                view.findViewById(R.id.attent_layout), view.findViewById(R.id.myfans_layout),
                view.findViewById(R.id.tiezi_layout), view.findViewById(R.id.friends_layout),
                view.findViewById(R.id.iv_back_head), editHeadView};
    }

    @Override
    public void onViewClick(int viewId, View v) {
        // The token is added as "&lxt=<token>" to the end of each URL opened below.
        String lxt = LoginManager.getInstance().getLxt();
        switch (viewId) {
            case 0://lebi乐币
                if (userBean == null || TextUtils.isEmpty(userBean.stoneurl)) {
                    ToastUtil.show("用户信息暂未获取完成，请稍后重试!");
                } else {
                    BrowserLauncher.openUrl(getHostActivity(), userBean.stoneurl + "&lxt=" + lxt, "乐币");
                }
                break;
            case 1://leyuan乐元
                if (userBean == null || TextUtils.isEmpty(userBean.lxyuanurl)) {
                    ToastUtil.show("用户信息暂未获取完成，请稍后重试!");
                } else {
                    BrowserLauncher.openUrl(getHostActivity(), userBean.lxyuanurl + "&lxt=" + lxt, "乐元");
                }
                break;
            case 2://圈子
                if (defcicleBean == null || TextUtils.isEmpty(defcicleBean.getUrl())) {
                    ToastUtil.show("用户信息暂未获取完成，请稍后重试!");
                } else {
                    BrowserLauncher.openUrl(getHostActivity(), defcicleBean.getUrl() + "&lxt=" + lxt, "我的圈子");
                }
                break;
            case 3://城市
                // The city link uses url when it is set and falls back to url2; if neither is set,
                // the same "not loaded yet" toast is shown.
                if (citycicleBean == null) {
                    ToastUtil.show("用户信息暂未获取完成，请稍后重试!");
                } else {
                    if (!TextUtils.isEmpty(citycicleBean.getUrl())) {
                        BrowserLauncher.openUrl(getHostActivity(), citycicleBean.getUrl() + "&lxt=" + lxt, "我的城市");
                    } else if (!TextUtils.isEmpty(citycicleBean.getUrl2())) {
                        BrowserLauncher.openUrl(getHostActivity(), citycicleBean.getUrl2() + "&lxt=" + lxt, "我的城市");
                    } else {
                        ToastUtil.show("用户信息暂未获取完成，请稍后重试!");
                    }
                }
                break;
            case 4://机型
                if (phoneBean == null || TextUtils.isEmpty(phoneBean.getUrl())) {
                    ToastUtil.show("用户信息暂未获取完成，请稍后重试!");
                } else {
                    BrowserLauncher.openUrl(getHostActivity(), phoneBean.getUrl() + "&lxt=" + lxt, "我的机型");
                }
                break;
            case 5://空间
                if (userBean == null || TextUtils.isEmpty(userBean.getZoneurl())) {
                    ToastUtil.show("用户信息暂未获取完成，请稍后重试!");
                } else {
                    BrowserLauncher.openUrl(getHostActivity(), userBean.getZoneurl() + "&lxt=" + lxt, "我的空间");
                }
                break;
            case 6://问题
                if (userBean == null || TextUtils.isEmpty(userBean.getQuestion())) {
                    ToastUtil.show("用户信息暂未获取完成，请稍后重试!");
                } else {
                    BrowserLauncher.openUrl(getHostActivity(), userBean.getQuestion() + "&lxt=" + lxt, "常见问题");
                }
                break;
            case 7://设置
                ClientSettingActivity.start(getHostActivity());
                break;
            case 8://attention 关注
                // Cases 8 to 10 open fixed addresses and do not need the user info to be loaded.
                BrowserLauncher.openUrl(getHostActivity(), "http://zone.example/touch/user/fans.aspx?lxt=" + lxt, "关注");
                break;
            case 9://fans粉丝
                BrowserLauncher.openUrl(getHostActivity(), "http://zone.example/touch/user/fans.php?order=1&vs=2&lxt=" + lxt, "粉丝");
                break;
            case 10://tiezi帖子
                BrowserLauncher.openUrl(getHostActivity(), "http://zone.example/touch/user/folder.php?&vs=2&lxt=" + lxt, "帖子");
                break;
            case 11://friends
                Intent intent = new Intent(getHostActivity(), FriendListActivity.class);
                // The extra back_icon_tag with value 1 is passed to FriendListActivity.
                intent.putExtra("back_icon_tag", 1);
                startActivity(intent);

                break;
            case 12://close 退出
                if(getHostActivity() != null) getHostActivity().finish();
                break;
            case 13:// 用户信息页
                MineInfoActivity.start(getHostActivity());
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.client_fragment_persion;
    }

    /**
     * 获取用户信息
     */
    public void requestUserInfo() {
        // Returns without doing anything while the fragment has no host activity.
        if (getHostActivity() == null) return;
        Application app = getHostActivity().getApplication();
        if(app == null && app instanceof CommunityApplication) return;

        ((CommunityApplication) app).fetchUserInfo(1, new Observer<PersionJsonBean>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(PersionJsonBean data) {
                handleBean(data);
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtil.log("--per-onError-获取信息返回：" + throwable.toString());
                // Stops the pull-to-refresh spinner on failure as well, so it does not keep
                // spinning; the null check covers calls made before the views exist.
                if(swipeLayout != null) swipeLayout.setRefreshing(false);
            }

            @Override
            public void onComplete() {

            }

            public void handleBean(PersionJsonBean data) {
                if(swipeLayout != null) swipeLayout.setRefreshing(false);
                // A null response only stops the spinner and leaves the shown data unchanged.
                if (data == null) return;
                PersionJsonBean.UserBean bean = data.getUser();
                showUserInfo(bean);
            }
        });
    }

    private void resetViews() {
        // Puts placeholder content back: "loading" for the name, "0" for every counter, the sex
        // icon hidden and the default avatar. The cached beans are not cleared here; the type-3
        // handler nulls them first.
        userIdView.setText(null);
        userNameView.setText("加载中。。。");
        ageView.setText(null);
        stoneView.setText(0 + "");
        leyuanView.setText(0 + "");
        zoneTitleView.setText(null);
        constellationView.setText(null);
        followCountView.setText(0 + "");
        myFansView.setText(0 + "");
        topicTotalView.setText(0 + "");
        friendsView.setText(0 + "");

        sexView.setVisibility(View.GONE);
        userFaceView.setImageResource(R.mipmap.user_icon);

        defcicleTitleView.setText(null);
        phoneTitleView.setText(null);
        citycicleTitleView.setText(null);
        citycicleTitle2View.setText(null);
    }

    /**
     * 加载用户信息
     */
    private void showUserInfo(PersionJsonBean.UserBean bean) {
        if(bean == null) return;

        userIdView.setText("ID:" + bean.getUserid());
        userNameView.setText(bean.getNick());
        ageView.setText(bean.getAge() + "岁");
        stoneView.setText(FormatUtils.formatCount(bean.getStone()));
        leyuanView.setText(bean.getLxyuan() + "");
        zoneTitleView.setText(bean.getZonename());

        // When the constellation is empty, a fixed default constellation is shown instead.
        String xingZuo = TextUtils.isEmpty(bean.getConstellation()) ? "摩羯座" : bean.getConstellation();
        constellationView.setText(xingZuo);

        followCountView.setText(bean.atts + "");
        myFansView.setText(bean.getFans() + "");
        topicTotalView.setText(bean.getTopictotal() + "");
        friendsView.setText(bean.getFriends() + "");
        // The selected state marks sex value 1 on the icon; any other value leaves it unselected.
        sexView.setSelected(bean.getSex() == 1);
        sexView.setVisibility(View.VISIBLE);

        //加载头像
        Glide.with(getHostActivity()).load(bean.getHeadimg()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).transform(new CircleCropTransformation(getHostActivity())).placeholder(R.mipmap.user_icon).error(R.mipmap.user_icon).dontAnimate().into(userFaceView);

        // The sub-beans are replaced even when they are null, so onViewClick then shows the "not
        // loaded yet" toast. Titles are only written when they are non-empty, so an empty title
        // leaves the previous text in place.
        this.defcicleBean = bean.getDefcicle();
        if (defcicleBean != null && !TextUtils.isEmpty(defcicleBean.getTitle())) {
            defcicleTitleView.setText(defcicleBean.getTitle());
        }
        this.phoneBean = bean.getPhone();
        if (phoneBean != null) {
            if (!TextUtils.isEmpty(phoneBean.getTitle())) {
                phoneTitleView.setText(phoneBean.getTitle());
            }
        }
        this.citycicleBean = bean.getCitycicle();
        if (citycicleBean != null) {
            if (!TextUtils.isEmpty(citycicleBean.getTitle())) {
                citycicleTitleView.setText(citycicleBean.getTitle());
            }
            if (!TextUtils.isEmpty(citycicleBean.getTitle2())) {
                citycicleTitle2View.setText(citycicleBean.getTitle2());
            }
        }
        // userBean is set last, once the views have been filled.
        this.userBean = bean;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // When offline, the banner is shown and the spinner stopped at once, but a request is
        // still made; its onError also stops the spinner.
        if (!DeviceUtils.isNetworkAvailable(getHostActivity())) {
            networkErrorView.setVisibility(View.VISIBLE);
            swipeLayout.setRefreshing(false);
        } else {
            networkErrorView.setVisibility(View.GONE);
        }
        requestUserInfo();
    }

    /**
     * 订阅网络状态变化
     */
    protected void subscribeNetworkStatus() {
        networkStatusObservable = RxBus.getInstance().subscribe("network_status");
        // Events are handled on the main thread because the handler changes views.
        networkStatusObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RxBean>() {
            @Override
            public void accept(RxBean data) throws Exception {
                if (data == null) {
                    return;
                }
                switch (data.type) {
                    // Type 1 hides the banner and requests again only if no user info is loaded
                    // yet. Type 2 shows the banner. Other types are ignored.
                    case 1://network has connect
                        setNetworkErrorVisibility(View.GONE);
                        if (userBean == null) requestUserInfo();
                        break;
                    case 2://network has lost
                        setNetworkErrorVisibility(View.VISIBLE);
                        break;
                }
            }
        });

    }

    private void unsubscribeNetworkStatus() {
        // Failures while unregistering are only logged. The field is always cleared in finally.
        try {
            if (networkStatusObservable != null) {
                RxBus.getInstance().unregister("network_status", networkStatusObservable);
            }
        } catch (Throwable e) {
            LogUtil.log(e);
        } finally {
            networkStatusObservable = null;
        }
    }

    /**
     * 订阅用户信息变化
     */
    private void subscribeUserInfo() {
        // Ensures only one subscription to user-info events exists at a time.
        if (userInfoObservable != null) return;

        userInfoObservable = RxBus.getInstance().subscribe("user_info_data_key");
        userInfoObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RxBean>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(RxBean data) {
                handleRxBean(data);
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtil.log(throwable);
            }

            @Override
            public void onComplete() {

            }

            public void handleRxBean(RxBean data) {
                if (data == null) {
                    return;
                }

                // The first switch handles types that carry no message: 3 clears the cache and
                // views, and 10 shows a UserBean passed in data.data. The second switch runs only
                // when msg is non-empty, so for example a type-6 event with an empty msg triggers
                // no request.
                switch (data.type) {
                    case 3:// 清空用户信息
                        userBean = null;
                        citycicleBean = null;
                        phoneBean = null;
                        defcicleBean = null;
                        resetViews();
                        break;
                    case 10:
                        Object obj = data.data;
                        if(obj != null && obj instanceof PersionJsonBean.UserBean) showUserInfo((PersionJsonBean.UserBean) obj);
                        break;
                }

                String msg = data.msg;
                if (TextUtils.isEmpty(msg)) return;

                switch (data.type) {
                    case 6://重新请求用户信息
                        requestUserInfo();
                        break;
                    case 4:// nickname
                        userNameView.setText(msg);
                        break;
                    case 8:// sex
                        // msg holds the sex as a number. "1" selects the icon, any other number
                        // clears it, and text that is not a number is logged and ignored.
                        try {
                            int sex = Integer.parseInt(msg);
                            sexView.setSelected(sex == 1);
                        } catch (Throwable e) {
                            LogUtil.log(e);
                        }
                        break;
                    case 7:// birthday
                        // msg is a birthday string; DateUtil works out both the age and the
                        // constellation from it.
                        int age = DateUtil.getAge(msg);
                        String constellation = DateUtil.getConstellation(msg);
                        ageView.setText(age + "岁");
                        constellationView.setText(constellation);
                        break;
                    case 9://head url
                        // The avatar is only reloaded while the fragment has a host activity,
                        // which Glide.with needs.
                        if (getHostActivity() != null) {
                            Glide.with(getHostActivity()).load(msg).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).transform(new CircleCropTransformation(getHostActivity())).placeholder(R.mipmap.user_icon).error(R.mipmap.user_icon).dontAnimate().into(userFaceView);
                        }
                        break;
                }
            }
        });
    }

    private void unsubscribeUserInfo() {
        try {
            if (userInfoObservable != null) {
                RxBus.getInstance().unregister("user_info_data_key", userInfoObservable);
            }
        } catch (Throwable e) {
            LogUtil.log(e);
        } finally {
            // Clearing the field lets a later subscribeUserInfo call pass its already-subscribed
            // check.
            userInfoObservable = null;
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.log("PersionFragment-onDestroy");
        // Both RxBus subscriptions are removed before the base class is destroyed, so events
        // already posted do not reach this destroyed fragment.
        unsubscribeUserInfo();
        unsubscribeNetworkStatus();
        super.onDestroy();
    }
}
