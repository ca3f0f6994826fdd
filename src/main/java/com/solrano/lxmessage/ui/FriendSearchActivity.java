/*
 * Shows a screen that searches users by keyword through FriendManager and lists the matches. Each
 * match gets an add button unless it is already in the current friend list. On start it asks
 * FriendDataManager for the stored friend list. The replies to that query, to the server
 * friend-list fallback, to the user search and to add requests are handled by event type in
 * onBusEvent. Friend ids from whichever list arrives fill addedUserMap, which decides each
 * result's add button. Typing only tracks the keyword; a search is sent only from the button. In
 * select mode a tapped row is returned to the caller instead of opening a chat.
 */
package com.solrano.lxmessage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.friend2.AddFriendAdapter;
import app.chat.FriendDataManager;
import app.friend.FriendManager;
import res.R;

import com.solrano.common.base.RxBean;
import com.solrano.common.util.KeyboardUtil;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.RxBus;
import com.solrano.lxmessage.bean.AddFriendJsonBean;
import com.solrano.lxmessage.bean.FriendInfoBean;
import com.solrano.lxmessage.bean.FriendsJsonBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友搜索类
 */
public class FriendSearchActivity extends MsgBaseActivity {

    private ListView resultList;
    private TextView listTitleView;
    private AddFriendAdapter adapter;
    /**
     * Backing list of the adapter, passed to it in initData. It is cleared and refilled in place,
     * so positions from the adapter and the click listeners index the same rows.
     */
    private List<FriendInfoBean> friends = new ArrayList<FriendInfoBean>();
    private EditText searchInput;
    /**
     * Trimmed current text of searchInput, kept in step by SearchTextWatcher; empty means no
     * keyword.
     */
    private String searchText;
    private ImageView clearView;
    private TextView emptyTipView, searchButton;
    /**
     * Read from the is_select_friend extra. When true, the search button is hidden and tapping a
     * row returns that user as the result.
     */
    private boolean selectMode;
    /**
     * Row count passed to the server friend-list request made when the stored list is empty.
     */
    private int pageSize = 100;
    /**
     * From the user_id extra, defaulting to 0, and used for both friend-list queries.
     */
    private int userId;
    private FriendManager friendManager;
    /**
     * Maps friend user id to friend, taken from the latest stored or server friend list. It is
     * rebuilt by indexFriends and checked to hide the add button on results that are already
     * friends.
     */
    private Map<Integer, FriendInfoBean> addedUserMap = new HashMap<>();
    private List<FriendInfoBean> localFriends = new ArrayList<>();
    private boolean dataLoaded;

    /**
     * onPrepare must run first so the views exist. initListeners must come before initData so the
     * TextWatcher sees the setText in initData, and so initData's item listener replaces the one
     * set in initListeners.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_search);
        onPrepare();
        initListeners();
        initData();
    }

    @Override
    protected void onPrepare() {
        findViewById(R.id.iv_back_head).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_head))
                .setText(R.string.msg_search_friend);
        searchButton = (TextView) findViewById(R.id.tv_cancel);
        searchInput = (EditText) findViewById(R.id.et_search);
        clearView = (ImageView) findViewById(R.id.iv_clear_text);
        resultList = (ListView) findViewById(R.id.lv_search);
        emptyTipView = (TextView) findViewById(R.id.tv_search_tip);
        listTitleView = (TextView) findViewById(R.id.tv_list_tittle);
    }

    @Override
    protected void initData() {
        friendManager = FriendManager.create();
        // Tags the manager with activityKey, the same key handed to FriendDataManager below.
        friendManager.setTag(activityKey);
        userId=getIntent().getIntExtra("user_id",0);
        // The adapter is attached before searchInput.setText below. That call fires
        // SearchTextWatcher, which may call showResultsOrTip and so adapter.notifyDataSetChanged.
        adapter = new AddFriendAdapter(context, friends,
                new AddFriendClickListener());
        resultList.setAdapter(adapter);
        // In select mode the tap is delegated to ResultItemClickListener; otherwise a chat with
        // the tapped user is opened. selectMode is read at click time, so assigning it after this
        // is fine.
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectMode) {
                    new ResultItemClickListener().onItemClick(parent, view, position, id);
                    return;
                }
                FriendInfoBean friend = friends.get(position);
                ChatDetailActivity.start(FriendSearchActivity.this,friend.getFrinick(),friend.getFriuserid(),friend.getImg());
            }
        });
        selectMode = getIntent().getBooleanExtra("is_select_friend", false);
        if (selectMode) {
            searchButton.setVisibility(View.GONE);
        }
        // A null search_content extra becomes an empty keyword. A non-empty one is put in the box
        // but is not searched until the search button is tapped.
        String keyword = getIntent().getStringExtra("search_content");
        if (keyword == null) {
            keyword = "";
        }
        setSearchText(keyword);
        searchInput.setText(searchText);
        // Starts the stored friend-list query whose reply fills addedUserMap in onBusEvent.
        FriendDataManager.getInstance().queryFriendList(activityKey, userId);
    }

    protected void initListeners() {
        searchInput.setOnFocusChangeListener(new SearchFocusListener());
        searchInput.addTextChangedListener(new SearchTextWatcher());
        clearView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        // This listener is overwritten by the one in initData, so ResultItemClickListener is then
        // reached only through that listener in select mode.
        resultList.setOnItemClickListener(new ResultItemClickListener());
    }

    private void setSearchText(String text) {
        this.searchText = text;
    }

    @Override
    protected void onBusEvent(RxBean rxBean) {
        super.onBusEvent(rxBean);
        switch (rxBean.type) {
            case 61:
                /*查询本地数据库好友列表返回*/
            {
                LogUtil.log("查找用户界面---获取全部本地好友列表返回");
                List<FriendInfoBean> friendInfoBeans = null;
                if (rxBean.data != null && rxBean.data instanceof List) {
                    try {
                        friendInfoBeans = (List<FriendInfoBean>) rxBean.data;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // An empty or missing stored list falls back to friendManager.loadFriendList with
                // pageSize. Otherwise the list is copied and indexed directly.
                if (friendInfoBeans == null || friendInfoBeans.size() <= 0) {
                    LogUtil.log("----数据库木有好友列表，从服务器获取");
                    friendManager.loadFriendList(userId,
                            -1, 1, pageSize, 0);
                } else {
                    LogUtil.log("----数据库有好友列表，直接获取");
                    localFriends.clear();
                    localFriends.addAll(friendInfoBeans);
                    indexFriends(friendInfoBeans);
                }
                // Set even when only the server request has been started.
                dataLoaded = true;
            }
            break;
            case 73:
                /*查询乐讯用户返回*/
            {
                LogUtil.log("搜索好友界面---查询乐讯用户返回----");
                dismissLoading();
                if (rxBean.data != null) {
                    if (rxBean.data instanceof FriendsJsonBean) {
                        FriendsJsonBean jsonBean = (FriendsJsonBean) rxBean.data;
                        // Any other errortype, a null payload or a payload of another type only
                        // shows a failure toast, leaving the previous results in place.
                        if ("0".equals(jsonBean.getErrortype())) {
                            friends.clear();
                            List<FriendInfoBean> friendInfoBeans = jsonBean.getAlist();
                            if (friendInfoBeans != null) {
                                friends.addAll(friendInfoBeans);
                            }
                            // A user whose id is in addedUserMap is already a friend and gets no
                            // add button. Example: with friends 7 and 9 indexed, results 7 and 12
                            // show the button only on 12. If no friend list has arrived yet, the
                            // map is empty and every result shows it.
                            if (friends.size() > 0) {
                                int size = friends.size();
                                for (int i = 0; i < size; i++) {
                                    FriendInfoBean friend = friends.get(i);
                                    if (addedUserMap.containsKey(friend.getFriuserid())) {
                                        friends.get(i).setShowAddBtn(false);
                                    } else {
                                        friends.get(i).setShowAddBtn(true);
                                    }
                                }
                            }
                            showResultsOrTip(true);
                        } else {
                            showToast("查询失败，稍后再试");
                        }
                    } else {
                        showToast("查询失败，稍后再试");
                    }
                } else {
                    showToast("查询失败，稍后再试");
                }
                dismissLoading();
            }
            break;
            case 71:
                /*查找用户界面---获取服务器好友列表返回*/
            {
                LogUtil.log("好友列表界面---获取服务器好友列表返回---");
                dismissLoading();
                if (rxBean.data != null) {
                    if (rxBean.data instanceof FriendsJsonBean) {
                        FriendsJsonBean bean = (FriendsJsonBean) rxBean.data;
                        if ("0".equals(bean.getErrortype())) {
                            // This local list shadows the friends field, so the search results
                            // shown are untouched; only localFriends and addedUserMap are
                            // replaced.
                            List<FriendInfoBean> friends = bean.getAlist();
                            if (friends != null && friends.size() >= 0) {
                                localFriends.clear();
                                localFriends.addAll(friends);
                                indexFriends(friends);
                            }
                        }
                    }
                }
                // Set once the reply arrives, whether or not the request succeeded.
                dataLoaded = true;
            }
            break;
            case 72:
                /*添加好友返回*/
            {
                LogUtil.log("搜索好友界面---添加好友返回----");
                if (rxBean.data != null) {
                    if (rxBean.data instanceof AddFriendJsonBean) {
                        AddFriendJsonBean bean = (AddFriendJsonBean) rxBean.data;
                        // On success with info, it posts a refresh_friend_list bus event, returns
                        // the added friend under add_friend with RESULT_OK and closes. A success
                        // without info, or an error, shows the server message; a payload of
                        // another type shows nothing.
                        if ("0".equals(bean.getErrortype())) {
                            if (bean.getInfo() != null) {
                                showToast("添加好友成功!");
                                RxBus.getInstance().post("refresh_friend_list", new RxBean(0));
                                Intent intent = new Intent();
                                intent.putExtra("add_friend", bean.getInfo());
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                showToast(bean.getMsg());
                            }
                        } else {
                            showToast(bean.getMsg());
                        }
                    }
                } else {
                    showToast("添加好友失败!");
                }
            }
            break;
        }
    }

    /**
     * Rebuilds the map from scratch, keyed by friuserid; if an id appears twice the later entry
     * wins, and an empty list leaves the map empty.
     */
    private void indexFriends(List<FriendInfoBean> friends) {
        addedUserMap.clear();
        int cnt = friends.size();
        for (int i = 0; i < cnt; i++) {
            FriendInfoBean bean = friends.get(i);
            addedUserMap.put(bean.getFriuserid(), bean);
        }
    }

    /**
     * With no keyword, the find-users prompt is shown whatever remote is; otherwise remote chooses
     * between the server and local no-match texts. The adapter is notified every time because
     * friends may have just been cleared or refilled.
     */
    private void showResultsOrTip(boolean remote) {
        if (friends.size() <= 0) {
            emptyTipView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(searchText)) {
                emptyTipView.setText(getString(R.string.msg_find_lx_user));
            } else {
                if (remote) {
                    emptyTipView.setText(getResources().getText(
                            R.string.msg_no_this_friend));
                } else {
                    emptyTipView.setText(getResources().getText(
                            R.string.msg_no_this_friend_local));
                }
            }
        } else {
            emptyTipView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back_head) {
            KeyboardUtil.hideActivityKeyboard(this);
            finish();
        } else if (id == R.id.iv_clear_text) {
            setSearchText("");
            searchInput.setText("");
        } else if (id == R.id.tv_cancel) {
            if (TextUtils.isEmpty(searchText)) {
                showToast("请输入搜索内容!");
                return;
            }
            showLoading("查找中...");
            searchSolranoUsers(searchText);
        }
    }

    /**
     * 查询乐讯用户
     */
    private void searchSolranoUsers(String keyword) {
        listTitleView.setText(getResources().getText(R.string.msg_solrano_user));
        // The loading dialog shown by onClick is dismissed when the search reply reaches
        // onBusEvent.
        friendManager.searchUsers(keyword, "1", "20", "0");
    }

    private void addFriend(FriendInfoBean friendInfoBean) {
        // The outcome is handled in onBusEvent, which closes the screen on success.
        friendManager.addFriend("0",friendInfoBean);
    }

    /*----------内部桥梁类-----------*/
    class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            LogUtil.log("--beforeTextChanged--" + s + "---start=" + start
                    + "---count=" + count + "---after=" + after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            LogUtil.log("--onTextChanged--" + s + "---start=" + start
                    + "---before=" + before + "---count=" + count);
        }

        /**
         * Only tracks the keyword and the clear icon; it never starts a search. Example: "  ab "
         * stores "ab". An empty or whitespace-only box clears the results and shows the prompt.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (s == null) {
                setSearchText("");
                return;
            }
            String keyword = s.toString().trim();
            setSearchText(keyword);
            LogUtil.log("--afterTextChanged--" + s + "---" + keyword);
            if ("".equals(keyword)) {
                clearView.setVisibility(View.GONE);
                friends.clear();
                showResultsOrTip(false);
            } else {
                clearView.setVisibility(View.VISIBLE);
            }
        }
    }

    class SearchFocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            LogUtil.log("et_search---hasFocus=" + hasFocus);
        }
    }

    class AddFriendClickListener implements AddFriendAdapter.OnAddClickListener {

        @Override
        public void onAddClick(View view, int position) {
            // position indexes the same friends list the adapter was built on, so it names the row
            // whose add button was tapped.
            FriendInfoBean friendInfoBean = friends.get(position);
            addFriend(friendInfoBean);
        }
    }

    class ResultItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // In select mode it returns the tapped user under select_result with RESULT_OK and
            // closes; otherwise it only toasts the nickname.
            FriendInfoBean friendInfo = friends.get(position);
            Intent intent = new Intent();
            if (selectMode) {
                intent.putExtra("select_result", friendInfo);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                showToast(friendInfo.getFrinick());
            }
        }
    }

    /**
     * Hides the soft keyboard whenever the screen stops, such as when a chat is opened or the
     * screen finishes.
     */
    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.log("关闭软键盘");
        KeyboardUtil.hideActivityKeyboard(this);
    }

    /**
     * Returns true; this screen's query, search and add results are all handled in onBusEvent.
     */
    @Override
    protected boolean needsBus() {
        return true;
    }

    @Override
    protected boolean needsNetwork() {
        return false;
    }
}
