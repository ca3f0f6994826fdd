/*
 * Shows the blacklist for the user id in the intent and lets entries be removed from a swipe menu.
 * Loading starts with a local database query through FriendDataManager, whose result arrives as
 * bus event 91. A missing or empty local list falls back to a server request, answered by event
 * 81. Pull-to-refresh and a tap on the title also request the server list. A swipe removal sends a
 * request through FriendManager and records the entry in selectedBlack, and event 83 then updates
 * the list.
 */
package com.solrano.lxmessage.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.friend2.BlackFriendAdapter;
import app.chat.FriendDataManager;
import app.friend.FriendManager;
import app.message.R;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.solrano.common.base.RxBean;
import com.solrano.common.util.DisplayUtil;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.SnackbarUtil;
import com.solrano.lxmessage.bean.BlackOperateJsonBean;
import com.solrano.lxmessage.bean.FriendBlackInfoBean;
import com.solrano.lxmessage.bean.FriendsBlackJsonBean;

import java.util.ArrayList;
import java.util.List;

public class FriendBlackListActivity extends MsgBaseActivity implements SwipeRefreshLayout.OnRefreshListener {
  private SwipeRefreshLayout refreshLayout;
  private SwipeMenuListView listView;
  private TextView emptyTip;
  private BlackFriendAdapter adapter;
  private List<FriendBlackInfoBean> blackList = new ArrayList<>();
  private FriendManager friendController;
  /**
   * The entry whose removal is pending, or null when there is none. Event 83 removes the row with
   * its friend id, as the list may be reloaded between the request and the result.
   */
  private FriendBlackInfoBean selectedBlack;
  private int pageSize = 100;
  /**
   * Read from the user_id extra, or 0 when the extra is absent. It is used for both the local
   * query and the server request.
   */
  private int userId;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_black_list);
    // onPrepare must run before initData, because initData uses listView, which onPrepare looks
    // up.
    onPrepare();
    initData();
  }

  @Override
  protected void onPrepare() {
    findViewById(R.id.iv_back_head).setOnClickListener(this);
    ((TextView) findViewById(R.id.tv_title_head)).setText(R.string.msg_black);
    findViewById(R.id.tv_title_head).setOnClickListener(this);
    refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
    refreshLayout.setOnRefreshListener(this);
    listView = (SwipeMenuListView) findViewById(R.id.lv_black);
    emptyTip = (TextView) findViewById(R.id.tv_no_data_tip);
  }

  @Override
  protected boolean needsNetwork() {
    return false;
  }

  /**
   * Bus delivery must be on, because every list and removal result reaches this screen through
   * onBusEvent.
   */
  @Override
  protected boolean needsBus() {
    return true;
  }

  @Override
  protected void initData() {
    friendController = FriendManager.create();
    friendController.setTag(activityKey);
    userId = getIntent().getIntExtra("user_id", 0);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a row opens the chat with that friend's nick, id and image.
        FriendBlackInfoBean blackInfoBean = blackList.get(position);
        ChatDetailActivity.start(FriendBlackListActivity.this, blackInfoBean.getFrinick(), blackInfoBean.getFriuserid(), blackInfoBean.getImg());
      }
    });

    initSwipeMenu();
    loadLocalBlack();
  }
  /**
   * The adapter is built on blackList, so every change to that list must be followed by
   * refreshList. Only the menu item at index 0 is acted on.
   */
  private void initSwipeMenu() {
    adapter = new BlackFriendAdapter(context, blackList);
    listView.setAdapter(adapter);
    SwipeMenuCreator creator = new SwipeMenuCreator() {
      @Override
      public void create(SwipeMenu menu) {
        SwipeMenuItem deleteItem;

        deleteItem = new SwipeMenuItem(getApplicationContext());
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
        deleteItem.setWidth(DisplayUtil.dpToPx(90.0F));
        deleteItem.setTitle("移出黑名单");
        deleteItem.setTitleSize(16);
        deleteItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(deleteItem);

        deleteItem = new SwipeMenuItem(getApplicationContext());
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
        deleteItem.setWidth(DisplayUtil.dpToPx(90.0F));
        deleteItem.setIcon(R.drawable.msg_icon_delete);
      }
    };
    listView.setMenuCreator(creator);
    listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        LogUtil.log("position=" + position + "---" + "index" + "---" + index);
        if (index == 0) {
          FriendBlackInfoBean blackInfoBean = blackList.get(position);
          removeBlack(blackInfoBean);
          // selectedBlack is set after the request is sent and is read back when event 83 arrives.
          selectedBlack = blackInfoBean;
        }
        return false;
      }
    });
  }
  private void loadLocalBlack() {
    FriendDataManager.getInstance().queryBlackList(activityKey, userId);
  }
  private void requestBlackList() {
    friendController.loadBlacklist(userId, -1, 1, pageSize, 0);
  }
  private void removeBlack(FriendBlackInfoBean blackInfoBean) {
    friendController.removeFromBlacklist(blackInfoBean);
  }

  /**
   * Shows the empty tip when the list is empty and hides it otherwise, then redraws the rows.
   */
  private void refreshList() {
    if (blackList == null || blackList.size() <= 0) {
      emptyTip.setVisibility(View.VISIBLE);
    } else {
      emptyTip.setVisibility(View.GONE);
    }
    adapter.notifyDataSetChanged();
  }
  @Override
  protected void onBusEvent(RxBean event) {
    super.onBusEvent(event);
    switch (event.type) {
      case 91:{
        LogUtil.log("黑名单列表页面---获取本地数据库黑名单返回");
        List<FriendBlackInfoBean> localtatas = null;
        // A null or non-List payload falls back to requestBlackList, and so does an empty list.
        // Only a non-empty list replaces blackList.
        if (event.data == null || !(event.data instanceof List)) {
          LogUtil.log("----数据库木有黑名单列表，从服务器获取");
          requestBlackList();
        } else {
          try {
            localtatas = (List<FriendBlackInfoBean>) event.data;
          } catch (Exception e) {
            e.printStackTrace();
          }
          if (localtatas != null && localtatas.size() > 0) {
            LogUtil.log("----数据库有好友列表，直接获取");
            blackList.clear();
            blackList.addAll(localtatas);
            refreshList();
          } else {
            LogUtil.log("----数据库木有黑名单列表，从服务器获取");
            requestBlackList();
          }
        }
        break;
      }
      case 81:{
        LogUtil.log("黑名单列表界面---获取黑名单返回");
        // The refresh spinner is stopped on every reply, whether it succeeded or failed.
        if (refreshLayout.isRefreshing()) {
          refreshLayout.setRefreshing(false);
        }
        if (event.data == null) {
          SnackbarUtil.makeStyledSnackbar(emptyTip, "黑名单获取失败，请重试！", 2);
        } else {
          FriendsBlackJsonBean blackJsonBean = null;
          // A payload of any other type is ignored without a message. A null alist leaves the list
          // empty, which shows the empty tip.
          if (event.data instanceof FriendsBlackJsonBean) {
            blackJsonBean = (FriendsBlackJsonBean) event.data;
            blackList.clear();
            if (blackJsonBean.getAlist() != null) {
              blackList.addAll(blackJsonBean.getAlist());
            }
            refreshList();
          }
        }
        break;
      }
      case 83:
        LogUtil.log("黑名单列表界面---移出黑名单返回");
        if (event.data == null) {
          SnackbarUtil.makeStyledSnackbar(emptyTip, "移除黑名单失败!", 2);
        } else if (event.data instanceof BlackOperateJsonBean) {
          BlackOperateJsonBean operateJsonBean = (BlackOperateJsonBean) event.data;
          // An errortype of "0" means success. Any other value, or a null payload, shows the
          // failure message and keeps selectedBlack set.
          if (operateJsonBean.getErrortype().equals("0")) {
            SnackbarUtil.makeStyledSnackbar(emptyTip, "移除黑名单成功!", 2);
            if (selectedBlack != null) {
              // Matching by friend id removes only the first row with that id. If no row matches,
              // the list is still redrawn and selectedBlack is cleared.
              for (int i = 0; i < blackList.size(); i++) {
                if (blackList.get(i).getFriuserid() == selectedBlack.getFriuserid()) {
                  blackList.remove(i);
                  break;
                }
              }
            }
            refreshList();
            selectedBlack = null;
          } else {
            SnackbarUtil.makeStyledSnackbar(emptyTip, "移除黑名单失败!", 2);
          }
        }
        break;
    }
  }
  @Override
  public void onClick(View v) {
    int i = v.getId();
    if (i == R.id.iv_back_head) {
      finish();

    } else if (i == R.id.tv_title_head) {
      // A tap on the title reloads from the server, the same as pull-to-refresh.
      requestBlackList();

    }
  }
  @Override
  public void onRefresh() {
    requestBlackList();
  }
}
