/*
 * Hosts FriendListFragment under a title bar. It reads the select-friend flag and share data from
 * the launching intent into public fields, and it passes a result for request 11 back to its own
 * caller.
 */
package com.solrano.lxmessage.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.message.R;

import com.solrano.common.share.bean.ShareBean;
import com.solrano.common.util.LogUtil;
import com.solrano.login.client.ClientBaseActivity;
import com.solrano.lxmessage.ui.fragment.FriendListFragment;

public class FriendListActivity extends ClientBaseActivity {
    public boolean isSelectFriend;
    public ShareBean shareBean;
    @Override
    protected int getLayoutId() {
        return R.layout.friend_list_activity;
    }
    public static void start(Activity context) {
        context.startActivity(new Intent(context, FriendListActivity.class));
    }
    @Override
    protected void initView() {
        // isSelectFriend defaults to false and shareBean to null when the extras are missing. A
        // back_icon_tag of 1 switches the back icon.
        isSelectFriend = getIntent().getBooleanExtra("is_select_friend", false);
        shareBean = (ShareBean) getIntent().getSerializableExtra("is_share_friend");
        ((TextView) findViewById(R.id.tv_title_head)).setText("好友");
        ImageView backView = (ImageView) findViewById(R.id.iv_back_head);
        if (getIntent().getIntExtra("back_icon_tag", 0) == 1) {
            backView.setImageResource(R.mipmap.app_return_icon_2);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.single_frigment_id, FriendListFragment.newInstance()).commit();
    }
    @Override
    protected View[] getClickViews() {
        return new View[] {
            findViewById(R.id.iv_back_head)
        };
    }
    @Override
    public void onViewClick(int id, View view) {
        super.onViewClick(id, view);
        if (id == 0) {
            finish();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.log(requestCode);
        // A result for request 11 that carries data is passed on as RESULT_OK, whatever resultCode
        // the child returned, and this screen closes. A result without data leaves the screen
        // open.
        if (requestCode == 11 && data != null) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }
}
