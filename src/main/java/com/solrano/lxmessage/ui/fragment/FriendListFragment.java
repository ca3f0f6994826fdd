/*
 * Shows the signed-in user's friends in A–Z sections with a letter side bar and a search panel,
 * and turns a tapped friend into a chat, a shared link message or a selection result for the host
 * activity. initData subscribes to three RxBus channels ("refresh_friend_list", this instance's
 * TAG and "get_friends_from_server"), sets up the adapters and then loads the locally stored
 * friend list. Each friend list that arrives passes through indexFriends and then
 * groupAndShowFriends, which refill the shared localFriends list and the per-letter counts that
 * FriendSectionAdapter and the letter bar read. Typing in the search box starts a local query
 * whose reply comes back on the TAG channel, where it may start a server user search whose reply
 * arrives on that same channel. onDestroy unregisters all three subscriptions.
 */
package com.solrano.lxmessage.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrano.common.base.RxBean;
import com.solrano.common.base.StoragePaths;
import com.solrano.common.share.bean.ShareBean;
import com.solrano.common.util.FileUtils;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.RxBus;
import com.solrano.common.util.ToastUtil;
import com.solrano.login.client.ClientBaseFragment;
import com.solrano.lxmessage.bean.AddFriendJsonBean;
import com.solrano.lxmessage.bean.FriendInfoBean;
import com.solrano.lxmessage.bean.FriendsJsonBean;
import com.solrano.lxmessage.msgctr.ChatMsgManager;
import com.solrano.lxmessage.ui.ChatDetailActivity;
import com.solrano.lxmessage.ui.FriendBlackListActivity;
import com.solrano.lxmessage.ui.FriendListActivity;
import com.solrano.lxmessage.ui.FriendSearchActivity;
import com.solrano.lxmessage.view.BladeView;
import com.solrano.lxmessage.view.LetterSectionIndexer;
import com.solrano.lxmessage.view.PinnedHeaderListView;

import app.login2.LoginManager;
import app.friend2.AddFriendAdapter;
import app.friend2.FriendAdapter;
import app.friend2.FriendSectionAdapter;
import app.friend.FriendListLoader;
import app.friend.FriendManager;
import app.chat.FriendDataManager;
import app.message.R;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Consumer;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友列表
 *
 */
public class FriendListFragment extends ClientBaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    //-----------------Data----------------------------
    //分页大小
    private int searchPageSize = 500;

    //搜索好友关键字
    private String searchKey;

    /**
     * RxBus channel for replies meant for this fragment: it is handed to friendRequestManager via
     * setTag and to queryFriendsByUser, and subscribeLocalChangeEvent listens on it. Appending
     * hashCode normally gives each fragment instance its own channel, so one instance does not
     * react to another's search or add-friend replies.
     */
    private String TAG = "FriendListFragment" + hashCode();

    //索引标志
    private int savedPosition;

    //<好友编号,好友对象>
    private Map<Integer, FriendInfoBean> friendsById = new HashMap<>();

    //<好友昵称,好友对象>
    private Map<String, FriendInfoBean> friendsByNick = new HashMap<>();

    //本地好友列表
    private List<FriendInfoBean> localFriends = new ArrayList<>();

    //需要显示的搜索结果---好友列表
    private List<FriendInfoBean> localSearchResults = new ArrayList<>();

    //需要显示的搜索结果---服务器查询好友
    private List<FriendInfoBean> serverSearchResults = new ArrayList<>();

    /**
     * Each of these three subscription fields doubles as a "subscribed" flag: the subscribe
     * methods return early when it is non-null, and onDestroy unregisters it and sets it back to
     * null.
     */
    private Observable refreshEventObservable;

    private Observable<RxBean> serverFriendsObservable;

    private Observable localChangeObservable;

    //-----------------UI-----------------------------
    private SwipeRefreshLayout swipeRefreshLayout;
    private PinnedHeaderListView friendListView;
    private ShareBean shareBean;//分享内容
    /**
     * True when the host FriendListActivity was opened to pick a friend; it hides the add button
     * and header entries and changes what onFriendSelected does.
     */
    private boolean selectMode;//选择模式
    private View groupHeaderView;
    private EditText searchEditText;
    private LinearLayout addSearchLayout;
    private RelativeLayout localSearchLayout;
    private LinearLayout friendLayout;
    private ImageView clearTextButton;//清除键
    private ListView serverSearchListView;
    private ListView localSearchListView;
    private FriendAdapter localSearchAdapter;
    private AddFriendAdapter serverSearchAdapter;
    private TextView localListTitle;//本地的标题栏
    private TextView serverListTitle;//服务器端的标题栏
    private LinearLayout forumLayout;
    private LinearLayout eventLayout;
    private LinearLayout serviceLayout;
    private LinearLayout blackListLayout;
    //-----------------Adapter-----------------------------
    private FriendSectionAdapter friendListAdapter;
    private FriendManager friendRequestManager;
    /**
     * One count per entry of sectionTitles, with the last slot holding friends whose sort key is
     * empty or "#". It is rebuilt on every grouping and passed to LetterSectionIndexer.
     */
    private int[] sectionCounts;
    //A-Z分组
    private final String sectionChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    /**
     * Must stay in the same order as sectionChars, because a section index found with
     * sectionChars.indexOf is used against these titles and sectionCounts; for example "C" maps to
     * 2 and "#" to 26.
     */
    private String[] sectionTitles = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private BladeView letterBladeView;
    private ContactItemClickListener contactItemClickListener;

    /**
     * Public no-argument constructor, which Android needs to recreate the fragment; newInstance
     * just calls it.
     */
    public FriendListFragment() {
    }

    public static FriendListFragment newInstance() {
        return new FriendListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friendlist;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // When the host is not a FriendListActivity, shareBean stays null and selectMode stays
        // false, so the fragment behaves as a plain contact list.
        super.onCreate(savedInstanceState);
        //分享功能-初始化数据
        if (getHostActivity() instanceof FriendListActivity) {
            shareBean = ((FriendListActivity) getHostActivity()).shareBean;
            selectMode = ((FriendListActivity) getHostActivity()).isSelectFriend;
        }
    }

    private void setSearchKey(String key) {
        this.searchKey = key;
    }


    @Override
    protected void initViews(View rootView) {
        // The fragment's own title bar is only made visible in select mode; otherwise it keeps
        // whatever visibility the layout gives it.
        if (selectMode) {
            rootView.findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
        }
        rootView.findViewById(R.id.iv_back_head).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_title_head)).setText(R.string.msg_contact);
        rootView.findViewById(R.id.tv_title_head).setOnClickListener(this);
        ((ImageView) rootView.findViewById(R.id.iv_image_head)).setImageResource(R.drawable.msg_icon_add_friend);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        addSearchLayout = (LinearLayout) rootView.findViewById(R.id.ll_right);
        addSearchLayout.setOnClickListener(this);
        friendListView = (PinnedHeaderListView) rootView.findViewById(R.id.mListView);
        // 添加组头信息
        groupHeaderView = LayoutInflater.from(getHostActivity()).inflate(
                R.layout.layout_friend_group, null);
        // The group header takes list position 0 of friendListView, which is why item clicks
        // subtract 1 from the position and letter jumps add 1.
        friendListView.addHeaderView(groupHeaderView);
        searchEditText = (EditText) rootView.findViewById(R.id.et_search);
        localSearchLayout = (RelativeLayout) rootView.findViewById(R.id.ll_search_local);
        friendLayout = (LinearLayout) rootView.findViewById(R.id.ll_friend);
        serverSearchListView = (ListView) rootView.findViewById(R.id.lv_search_server);
        localSearchListView = (ListView) rootView.findViewById(R.id.lv_search_local);
        localListTitle = (TextView) rootView.findViewById(R.id.tv_local_list_tittle);
        serverListTitle = (TextView) rootView.findViewById(R.id.tv_server_list_tittle);
        clearTextButton = (ImageView) rootView.findViewById(R.id.iv_clear_text);
        forumLayout = (LinearLayout) groupHeaderView.findViewById(R.id.ll_group1);
        eventLayout = (LinearLayout) groupHeaderView.findViewById(R.id.ll_group2);
        serviceLayout = (LinearLayout) groupHeaderView.findViewById(R.id.ll_group3);
        blackListLayout = (LinearLayout) groupHeaderView.findViewById(R.id.ll_group4);
        letterBladeView = (BladeView) rootView.findViewById(R.id.mLetterListView);
        // Hidden until updateLetterBarVisibility finds at least one friend in localFriends.
        letterBladeView.setVisibility(View.GONE);

        //初始化点击侦听器
        contactItemClickListener = new ContactItemClickListener();
        friendListView.setOnItemClickListener(contactItemClickListener);


        //点击查询本地的item的处理
        localSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position maps straight into localSearchResults because the local search list has
                // no header row.
                FriendInfoBean contact = localSearchResults.get(position);
                onFriendSelected(contact);

            }
        });
        //点击服务器查询数据库的item的处理
        serverSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                FriendInfoBean contact = serverSearchResults.get(position);
                onFriendSelected(contact);
            }
        });
        forumLayout.setOnClickListener(this);
        eventLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        blackListLayout.setOnClickListener(this);
        letterBladeView.setOnLetterSelectedListener(new BladeView.OnLetterSelectedListener() {
            @Override
            public void onLetterSelected(String letter) {
                // Ignores the event when no letter is given or when no grouping has yet attached a
                // section indexer to the adapter.
                if (TextUtils.isEmpty(letter)) {
                    return;
                }
                if (null == friendListAdapter
                        || null == friendListAdapter.getSectionIndexer()) {
                    return;
                }

                // Example: tapping "C" gives section 2; the indexer turns that into the adapter
                // position of the first C friend, and a result of -1 means no jump.
                int section = sectionChars.indexOf(letter);
                int position = friendListAdapter.getSectionIndexer()
                        .getPositionForSection(section);
                LogUtil.log("点击:" + letter + ",section:" + section + ",position:" + position);
                if (position != -1) {
                    //索引滚动需要偏移 1（组头）
                    friendListView.setSelection(position + 1);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // A fresh request manager for this fragment; its tag makes add-friend and user-search
        // replies arrive on the TAG channel handled by subscribeLocalChangeEvent.
        friendRequestManager = FriendManager.create();
        friendRequestManager.setTag(TAG);
        // Select mode hides the search entry and all four header shortcuts, so while picking a
        // friend the user can only choose from the list or from local search results.
        if (selectMode) {
            addSearchLayout.setVisibility(View.GONE);
            forumLayout.setVisibility(View.GONE);
            eventLayout.setVisibility(View.GONE);
            serviceLayout.setVisibility(View.GONE);
            blackListLayout.setVisibility(View.GONE);
        } else {
            addSearchLayout.setVisibility(View.VISIBLE);
            forumLayout.setVisibility(View.VISIBLE);
            eventLayout.setVisibility(View.VISIBLE);
            serviceLayout.setVisibility(View.VISIBLE);
            blackListLayout.setVisibility(View.VISIBLE);
        }
        localSearchAdapter = new FriendAdapter(getHostActivity(), localSearchResults);
        localSearchListView.setAdapter(localSearchAdapter);
        // The add button reports an index into serverSearchResults; the reply to addFriend comes
        // back as type 72 on the TAG channel.
        serverSearchAdapter = new AddFriendAdapter(getHostActivity(), serverSearchResults, new AddFriendAdapter.OnAddClickListener() {
            @Override
            public void onAddClick(View view, int index) {
                FriendInfoBean frinds = serverSearchResults.get(index);
                LogUtil.log("添加好友--" + frinds.getFrinick());
                friendRequestManager.addFriend("0", frinds);
            }
        });
        serverSearchListView.setAdapter(serverSearchAdapter);
        localListTitle.setOnClickListener(this);
        clearTextButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(new SearchTextWatcher());
        // Subscribing before the first load matters: if the local list is empty, loadLocalFriends
        // calls requestRefresh, and the server reply must find "get_friends_from_server" already
        // being listened to.
        subscribeAll();
        // 设置适配器,需要监听 Scroll
        initFriendAdapter();
        loadLocalFriends();
    }

    /**
     * 订阅所有事件
     */
    private void subscribeAll() {
        subscribeRefreshEvent();
        subscribeLocalChangeEvent();
        subscribeServerFriendsEvent();
    }

    /**
     * 初始化好友列表适配器
     */
    private void initFriendAdapter() {
        // Returns early once an adapter exists, so it can be called both from initData and from
        // onGrouped without replacing the adapter or the scroll listener.
        if (friendListAdapter != null) {
            return;
        }
        friendListAdapter = new FriendSectionAdapter(localFriends, getHostActivity());
        friendListView.setAdapter(friendListAdapter);
        friendListView.setOnScrollListener(friendListAdapter);
    }

    /**
     * 清空好友列表数据
     */
    private void clearFriendList() {
        // Clears the shared list in place so the adapter, which holds the same list, shows no
        // rows; the letter bar then hides because the size is 0.
        localFriends.clear();
        if (friendListAdapter != null) {
            friendListAdapter.notifyDataSetChanged();
        }
        updateLetterBarVisibility();
    }

    /**
     * 选择好友做出响应
     *
     * @param friend
     */
    private void onFriendSelected(FriendInfoBean friend) {
        // Share mode: the shared link is sent as a text message to the chosen friend and the host
        // closes. The URL is made to end in '&' or '?', so a link ending in "a=1" becomes "a=1&",
        // and is wrapped as "(url=" + url + ")" + title + "(/url)".
        if (selectMode && shareBean != null) {
            if (!shareBean.targetUrl.endsWith("&") && !shareBean.targetUrl.endsWith("?")) {
                shareBean.targetUrl = shareBean.targetUrl + "&";
            }
            String result = "(url=" + shareBean.targetUrl + ")" + shareBean.title + "(/url)";
            ChatMsgManager.getInstance().sendTextMsg(friend.getFriuserid(), friend.getFrinick(), friend.getImg(), result, 0);
            ToastUtil.show(getHostActivity(), "分享好友成功");
            getHostActivity().finish();
        } else if (selectMode) {//选择好友模式
            // Plain select mode hands the chosen FriendInfoBean back under "select_result" on the
            // host's own intent with RESULT_OK.
            Intent intent = getHostActivity().getIntent();
            intent.putExtra("select_result", friend);
            getHostActivity().setResult(Activity.RESULT_OK, intent);
            getHostActivity().finish();
        } else {
            //跳转到聊天窗口
            ChatDetailActivity.start(getHostActivity(), friend.getFrinick(), friend.getFriuserid(), friend.getImg());
        }
    }

    /**
     * 请求刷新
     */
    private void requestRefresh() {
        // Shows the spinner first; handleServerResult or its onError hides it again when the
        // server channel reports back.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        FriendListLoader.getInstance().loadFriends(true);
    }

    /**
     * 异步请求本地好友列表
     */
    private void loadLocalFriends() {
        // Reads the user's stored friends and hands them to onLocalFriendsLoaded; a null list from
        // FriendDataManager becomes an empty one, so the empty path below handles it.
        Observable.just((int) LoginManager.getInstance().getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Integer, List<FriendInfoBean>>() {

                    @Override
                    public List<FriendInfoBean> apply(Integer userId) throws Exception {
                        List<FriendInfoBean> friendList = FriendDataManager.getInstance().getFriendList(userId);
                        if (friendList == null) {
                            friendList = new ArrayList<>();
                        }
                        return friendList;
                    }
                }).subscribe(new Observer<List<FriendInfoBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<FriendInfoBean> friendList) {
                onLocalFriendsLoaded(friendList);
            }

            private void onLocalFriendsLoaded(List<FriendInfoBean> friendList) {
                LogUtil.log("好友列表界面---获取全部本地好友列表返回");
                // With nothing stored locally, the view is emptied and a server load is requested;
                // otherwise the list is indexed first so friendsById is current before grouping.
                if (friendList == null || friendList.size() <= 0) {
                    clearFriendList();
                    requestRefresh();
                    return;
                }
                indexFriends(friendList);
                groupAndShowFriends(friendList);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 订阅刷新事件
     */
    private void subscribeRefreshEvent() {

        // Guard so that repeated initData calls do not add a second listener to the same channel.
        if (refreshEventObservable != null) {
            return;
        }
        // 刷新通知
        refreshEventObservable = RxBus.getInstance().subscribe("refresh_friend_list");
        refreshEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object result) throws Exception {
                if (result instanceof RxBean) {
                    RxBean rxBean = (RxBean) result;
                    LogUtil.log("好友列表界面---请求刷新好友---");
                    // Type 0 reloads the stored list and type 1 asks the server; other types are
                    // ignored. The add-friend success path below posts type 0 here.
                    switch (rxBean.type) {
                        case 0:// 重新加载本地数据
                            loadLocalFriends();
                            break;
                        case 1:// 重新加载新数据
                            requestRefresh();
                            break;
                    }
                }
            }
        });
    }

    /**
     * 订阅本地数据被更改事件
     */
    public void subscribeLocalChangeEvent() {
        if (localChangeObservable != null) {
            return;
        }
        localChangeObservable = RxBus.getInstance().subscribe(TAG);
        localChangeObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object result) throws Exception {
                // Handles replies sent to this instance's TAG: 63 is the local search result, 72
                // the add-friend reply and 73 the server user search result.
                if (!(result instanceof RxBean)) {
                    return;
                }
                RxBean rxBean = (RxBean) result;
                if (rxBean == null) {
                    return;
                }
                List<FriendInfoBean> friendList = null;
                switch (rxBean.type) {
                    case 63:// 来自本地数据库的好友列表
                        LogUtil.log("搜索好友界面---查询本地数据库好友列表返回----");
                        // The result list replaces localSearchResults in place; the local title
                        // shows only when there is at least one match.
                        if (rxBean.data != null && rxBean.data instanceof List) {
                            try {
                                friendList = (List<FriendInfoBean>) rxBean.data;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            localSearchResults.clear();
                            localSearchAdapter.setSelectable(false);
                            if (friendList != null) {
                                localSearchResults.addAll(friendList);
                            }
                            if (localSearchResults.size() > 0) {
                                localListTitle.setVisibility(View.VISIBLE);
                            } else {
                                localListTitle.setVisibility(View.GONE);
                            }
                            localSearchAdapter.notifyDataSetChanged();
                            // Outside select mode, decides whether to search the server as well. A
                            // key that parses as an int is treated as a user id and searched only
                            // if it has at least 5 digits and is not already in friendsById, so
                            // "1234" is not searched but "12345" is if that id is not a friend.
                            if (!selectMode) {
                                try {
                                    Integer.valueOf(searchKey);
                                    //纯数字，即输入ID
                                    if (searchKey.length() >= 5 && !friendsById.containsKey(Integer.valueOf(searchKey))) {
                                        LogUtil.log("本地不包含该Acme用户，去服务器查找");
                                        friendRequestManager.searchUsers(searchKey, "1", searchPageSize + "", "0");
                                    }
                                } catch (NumberFormatException e) {
                                    //字母或中英文字 最少三个字
                                    if (searchKey.length() >= 3) {
                                        friendRequestManager.searchUsers(searchKey, "1", searchPageSize + "", "0");
                                    }
                                }
                            }
                        }
                        break;
                    case 72://添加好友返回
                        LogUtil.log("搜索好友界面---添加好友返回----");
                        // A null payload counts as a failure; a payload of another type is ignored
                        // without a toast.
                        if (rxBean.data == null) {
                            showToast("添加好友失败!");
                            return;
                        }
                        if (rxBean.data instanceof AddFriendJsonBean) {
                            AddFriendJsonBean json = (AddFriendJsonBean) rxBean.data;
                            // Every add-friend reply is appended to add_friend.txt in the app's
                            // log folder before its result is checked.
                            FileUtils.appendLog(json.toString(), StoragePaths.getAppDir() + File.separator + "log", "add_friend.txt");
                            LogUtil.log(json.getErrortype() + json.getMsg() + json.getItemno());
                            // Success needs errortype "0" and a non-null info: the search box is
                            // cleared, which through SearchTextWatcher returns to the friend list,
                            // and a type 0 refresh reloads the stored friends. Every other case
                            // shows the server's message.
                            if ("0".equals(json.getErrortype())) {
                                if (json.getInfo() != null) {
                                    showToast("添加好友成功!");
                                    searchEditText.setText("");//清空搜索编辑框
                                    RxBus.getInstance().post("refresh_friend_list",
                                            new RxBean(0));
                                } else {
                                    showToast(json.getMsg());
                                }
                            } else {
                                showToast(json.getMsg());
                            }
                        }
                        break;
                    case 73:// 来自服务器的用户列表
                        LogUtil.log("搜索好友界面---查询Acme用户返回----");
                        // Only a FriendsJsonBean payload is used; anything else leaves the current
                        // server results on screen.
                        if (rxBean.data == null || !(rxBean.data instanceof FriendsJsonBean)) {
                            return;
                        }

                        FriendsJsonBean friendsJsonBean = (FriendsJsonBean) rxBean.data;
                        serverSearchResults.clear();
                        if (friendsJsonBean.getAlist() != null) {
                            serverSearchResults.addAll(friendsJsonBean.getAlist());
                        }

                        if (serverSearchResults.size() > 0) {
                            serverListTitle.setVisibility(View.VISIBLE);
                            // Removes users who are already friends while walking the list: after
                            // a removal both n and i drop by one so the next item is not skipped.
                            // For [A, B, C] with B a friend, i = 1 removes B, i returns to 0 and
                            // the loop then checks C at index 1.
                            int n = serverSearchResults.size();
                            for (int i = 0; i < n; i++) {
                                FriendInfoBean friend = serverSearchResults.get(i);// 当前查询好友
                                if (friendsById.containsKey(friend.getFriuserid())) {//已是好友，则移除
                                    serverSearchResults.remove(i);
                                    n--;
                                    i--;
                                    // If every result was already a friend, the server title is
                                    // hidden again even though it was shown above.
                                    if (n <= 0) {
                                        serverListTitle.setVisibility(View.GONE);
                                    }
                                } else if (friendsById.containsKey(friend.getFriuserid())) {
                                    serverSearchResults.get(i).setShowAddBtn(false);//已经是好友
                                } else {
                                    // Results that remain show an add button.
                                    serverSearchResults.get(i).setShowAddBtn(true);//不是好友
                                }
                            }
                        } else {
                            serverListTitle.setVisibility(View.GONE);
                        }

                        serverSearchAdapter.notifyDataSetChanged();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * 订阅服务器好友列表事件
     */
    private void subscribeServerFriendsEvent() {
        // Guard that keeps a single listener on the server friend-list channel.
        if (serverFriendsObservable != null) {
            return;
        }
        serverFriendsObservable = RxBus.getInstance().subscribe("get_friends_from_server");

        serverFriendsObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RxBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(RxBean result) {
                handleServerResult(result);
            }

            private void handleServerResult(RxBean rxBean) {
                LogUtil.log("-好友列表数据网络刷新/好友变更");
                // The spinner is stopped on every event, including ones with a null payload or an
                // unknown type.
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (rxBean == null) {
                    return;
                }
                switch (rxBean.type) {
                    // Type 2 empties the list, types 5 and 6 reload the stored list, and type 4
                    // carries a list that is shown directly; an empty type 4 list is ignored and
                    // the current list stays.
                    case 2:
                        clearFriendList();
                        break;
                    case 5:
                    case 6:
                        loadLocalFriends();
                        break;
                    case 4:
                        if (rxBean.data == null || !(rxBean.data instanceof List)) {
                            return;
                        }
                        List<FriendInfoBean> friendList = (List<FriendInfoBean>) rxBean.data;
                        if (friendList.size() <= 0) {
                            return;
                        }
                        indexFriends(friendList);
                        groupAndShowFriends(friendList);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onError(Throwable e) {
                // After onError an RxJava Observer receives no further events, so this stops the
                // spinner for the last time on this subscription.
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onDestroy() {
        // Each channel is unregistered with the same name it was subscribed to, and its field is
        // reset so the subscribe guards would allow subscribing again.
        if (refreshEventObservable != null) {
            RxBus.getInstance().unregister("refresh_friend_list",
                    refreshEventObservable);
            refreshEventObservable = null;
        }
        if (serverFriendsObservable != null) {
            RxBus.getInstance().unregister("get_friends_from_server",
                    serverFriendsObservable);
            serverFriendsObservable = null;
        }
        if (localChangeObservable != null) {
            RxBus.getInstance().unregister(TAG, localChangeObservable);
            localChangeObservable = null;
        }
        super.onDestroy();
    }

    /**
     * 切换 搜索模式
     *
     * @param isSearchFriend 是否是查询好友
     */
    private void switchSearchMode(boolean isSearchFriend) {
        // True shows the friend list and shows the letter bar only when friends exist; false shows
        // the search panel and always hides the letter bar.
        if (isSearchFriend) {//查询好友
            localSearchLayout.setVisibility(View.GONE);
            friendLayout.setVisibility(View.VISIBLE);
            //更改字母列表的可见性
            updateLetterBarVisibility();
        } else {//查询信息
            friendLayout.setVisibility(View.GONE);
            localSearchLayout.setVisibility(View.VISIBLE);
            letterBladeView.setVisibility(View.GONE);
        }
    }

    /**
     * 字母分类的可见性
     */
    private void updateLetterBarVisibility() {
        letterBladeView.setVisibility(localFriends.size() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // The first three header entries open a chat with a fixed user id through
        // onFriendSelected, acting as the current user; initData hides them in select mode.
        if (id == R.id.ll_group1) {//论坛，固定一个官方论坛的号码
            FriendInfoBean info = new FriendInfoBean();
            info.setUserid((int) LoginManager.getInstance().getUserId());
            info.setFrinick("论坛服务");
            info.setFriuserid(10000);
            onFriendSelected(info);

        } else if (id == R.id.ll_group2) {//活动，暂时写死
            FriendInfoBean info = new FriendInfoBean();
            info.setUserid((int) LoginManager.getInstance().getUserId());
            info.setFrinick("活动MM");
            info.setFriuserid(200833);
            onFriendSelected(info);

        } else if (id == R.id.ll_group3) {//在线客服，固定的客服号码
            FriendInfoBean info = new FriendInfoBean();
            info.setUserid((int) LoginManager.getInstance().getUserId());
            info.setFrinick("在线客服");
            info.setFriuserid(10002);
            onFriendSelected(info);

        } else if (id == R.id.ll_group4) {//黑名单，跳转
            Intent intent = new Intent(getHostActivity(), FriendBlackListActivity.class);
            intent.putExtra("user_id", (int) LoginManager.getInstance().getUserId());
            startActivity(intent);

        } else if (id == R.id.iv_back_head) {
            //返回键在此不做处理

        } else if (id == R.id.ll_right) {
            //跳转搜索界面
            Intent intent = new Intent(getHostActivity(), FriendSearchActivity.class);
            intent.putExtra("user_id", (int) LoginManager.getInstance().getUserId());
            // In select mode the search screen is started with request code 11 and told via
            // "is_select_friend" that it is picking a friend.
            if (selectMode) {
                intent.putExtra("is_select_friend", selectMode);
                startActivityForResult(intent, 11);
            } else {
                startActivity(intent);
            }

        } else if (id == R.id.tv_title_head) {
            //刷新本地好友界面
            loadLocalFriends();

        } else if (id == R.id.iv_clear_text) {
            //清空搜索编辑框
            setSearchKey("");
            searchEditText.setText("");

        }
    }

    @Override
    public void onRefresh() {
        requestRefresh();
    }

    /**
     * 恢复滚动位置
     */
    private void restoreScrollPosition() {
        // Scrolls back to savedPosition, clamped to the adapter count: with 20 items, a saved
        // position of 30 selects 20, a negative position selects 0, and with no items nothing is
        // changed.
        if (friendListAdapter == null) {
            return;
        }
        int count = friendListAdapter.getCount();
        //恢复数据
        if (count > 0) {
            LogUtil.log("记录位置：" + "-count-" + count + "-indexFlag-" + savedPosition);
            if (savedPosition >= 0) {
                if (savedPosition < count) {
                    friendListView.setSelection(savedPosition);
                } else {
                    friendListView.setSelection(count);
                }
            } else {
                friendListView.setSelection(0);
            }
        }
    }

    //A-Z列表-分组展示
    private void groupAndShowFriends(final List<FriendInfoBean> friendList) {
        // Splits the list into friends whose sort key is a letter and friends whose key is empty
        // or "#", sorts the first group by key and appends the second after it. For keys B, #, A
        // and "" the list becomes A, B, then the two others, with counts A = 1, B = 1 and # = 2.
        Observable.just(friendList).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<List<FriendInfoBean>, Boolean>() {

                    @Override
                    public Boolean apply(List<FriendInfoBean> friendList) throws Exception {
                        LogUtil.log("分组全部好友数据并显示");
                        // An empty input returns false, so onGrouped leaves the current list and
                        // adapter untouched.
                        if (friendList == null || friendList.size() <= 0) {
                            return false;
                        }
                        List<FriendInfoBean> friendWithoutLetter = new ArrayList<>();
                        List<FriendInfoBean> friendWithLetter = new ArrayList<>();

                        for (FriendInfoBean contact : friendList) {
                            String key = contact.getSortKey();
                            if (!TextUtils.isEmpty(key) && !key.equals("#")) {
                                friendWithLetter.add(contact);
                            } else {
                                friendWithoutLetter.add(contact);
                            }
                        }
                        // localFriends is cleared and refilled here, then the adapter is notified
                        // in onGrouped.
                        localFriends.clear();
                        if (friendWithLetter.size() > 0) {
                            Collections.sort(friendWithLetter, new Comparator() {
                                @Override
                                public int compare(Object o1, Object o2) {
                                    return compareSortKey((FriendInfoBean) o1, (FriendInfoBean) o2);
                                }

                                public int compareSortKey(FriendInfoBean contact1, FriendInfoBean contact2) {
                                    // Plain String.compareTo ordering, so keys are compared by
                                    // character code and uppercase and lowercase keys sort apart.
                                    return contact1.getSortKey().compareTo(contact2.getSortKey());
                                }
                            });
                            localFriends.addAll(friendWithLetter);
                        }
                        if (friendWithoutLetter.size() > 0) {
                            localFriends.addAll(friendWithoutLetter);
                        }

                        // Each lettered key is looked up with sectionChars.indexOf, so it must be
                        // one of the letters A–Z for its count to land in the matching slot.
                        sectionCounts = new int[sectionTitles.length];
                        sectionCounts[sectionCounts.length - 1] = friendWithoutLetter.size();
                        for (FriendInfoBean item : friendWithLetter) {
                            int index = sectionChars.indexOf(item.getSortKey());
                            sectionCounts[index]++;
                        }

                        return true;
                    }
                }).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean success) {
                onGrouped(success);
            }

            private void onGrouped(Boolean success) {
                // Saves the first visible position before notifying the adapter, then restores it
                // after the new rows and letter bar are in place; the new LetterSectionIndexer is
                // built from this grouping's counts.
                if (success) {
                    initFriendAdapter();
                    friendListAdapter.setSectionIndexer(new LetterSectionIndexer(sectionTitles, sectionCounts));
                    savedPosition = friendListView.getFirstVisiblePosition();
                    friendListAdapter.notifyDataSetChanged();
                    //更改字母列表的可见性
                    updateLetterBarVisibility();
                    //恢复滚动索引
                    restoreScrollPosition();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 根据ID索引好友列表
     *
     * @param contactList 列表对象
     */
    private void indexFriends(List<FriendInfoBean> contactList) {
        // Clears and rebuilds the id map; if two entries share a friuserid, the later one wins.
        friendsById.clear();
        for (int i = 0, n = contactList.size(); i < n; i++) {
            FriendInfoBean contact = contactList.get(i);
            friendsById.put(contact.getFriuserid(), contact);
            friendsByNick.put(contact.getFrinick(), contact);
        }
    }


    /**
     * Drives search mode from the edit box: an empty trimmed text returns to the friend list, and
     * any other text shows the search panel and starts lookups.
     */
    class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            LogUtil.log("--beforeTextChanged--" + charSequence + "---start=" + start + "---count=" + count + "---after=" + after);

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            LogUtil.log("--onTextChanged--" + charSequence + "---start=" + start + "---before=" + before + "---count=" + count);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // A null Editable only resets the key and changes nothing on screen.
            if (editable == null) {
                setSearchKey("");
                return;
            }
            // Only surrounding spaces are trimmed, so "  ab " searches for "ab".
            String content = editable.toString().trim();//去除两端空格
            setSearchKey(content);
            LogUtil.log("--afterTextChanged--" + editable + "---" + content);
            if ("".equals(content)) {
                clearTextButton.setVisibility(View.GONE);
                localSearchResults.clear();
                localSearchAdapter.notifyDataSetChanged();
                switchSearchMode(true);
            } else {
                // Old server results are cleared at once so stale rows from an earlier key are not
                // shown while the new queries run.
                switchSearchMode(false);
                clearTextButton.setVisibility(View.VISIBLE);
                serverListTitle.setVisibility(View.GONE);
                //清空老数据
                serverSearchResults.clear();
                serverSearchAdapter.notifyDataSetChanged();
                //匹配本地好友
                FriendDataManager.getInstance().queryFriendsByUser(TAG, (int) LoginManager.getInstance().getUserId(), searchKey, -1);
                // Keys of 5 or more characters are also sent to the server directly from here,
                // whatever they contain.
                if (searchKey.length() >= 5) {
                    //关键字不少于5位时，可能不在本好友列表中，去服务器查找
                    friendRequestManager.searchUsers(searchKey, "1", searchPageSize + "", "0");
                }
            }
        }
    }

    class ContactItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Position 0 is the group header, so list position 3 maps to localFriends index 2; a
            // header tap gives -1 and is ignored, as is any position past the list.
            int indexFlag = position - 1;// 减去组头
            int count = localFriends.size();
            if (indexFlag < 0 || indexFlag >= count) {
                return;
            }
            FriendInfoBean contact = localFriends.get(indexFlag);
            onFriendSelected(contact);

        }
    }
}
