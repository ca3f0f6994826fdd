/*
 * Hosts the download screen as two pages in a NoScrollViewPager, switched by two tab labels.
 * Unfinished downloads (DownloadFragment) sit at index 0 and finished ones (DDFinishFragment) at
 * index 1. The clear button, edit button and empty-state text live in this activity's layout and
 * are public, so both fragments set their text and visibility directly. selectTab hides the button
 * that belongs to the other page, and each fragment shows its own again when it becomes visible.
 * Opening the screen also cancels the notifications this app has shown.
 */
package com.solrano.lxbrowser.downdload;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.solrano.common.base.BaseActivity;
import com.solrano.common.view.NoScrollViewPager;

import suggest.R;

import java.util.ArrayList;
import java.util.List;

public class DownloadActivity extends BaseActivity {

    private TextView downloadingTab;
    private TextView finishedTab;
    /**
     * Shared with the fragments. clearView is driven by DownloadFragment, editView by
     * DDFinishFragment, and noDownloadView by both.
     */
    public TextView clearView;
    public TextView editView;
    public TextView noDownloadView;

    private NoScrollViewPager viewPager;

    private List<Fragment> fragments;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, DownloadActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_layout);
        //取消消息通知
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        initViews();
    }

    @Override
    protected boolean needsBus() {
        return false;
    }

    @Override
    protected boolean needsNetwork() {
        return false;
    }

    private void initViews() {
        clearView = (TextView) findViewById(R.id.download_clear_view);
        editView = (TextView) findViewById(R.id.download_edit_view);
        downloadingTab = (TextView) findViewById(R.id.dd_ing_view);
        finishedTab = (TextView) findViewById(R.id.dd_finish_view);

        noDownloadView = (TextView)findViewById(R.id.none_download_view);
        viewPager = (NoScrollViewPager) findViewById(R.id.main_viewpager_id);
        // The shared views are looked up before setupPager, because each fragment reads them in
        // its bindViews once the pager creates its view.
        setupPager();

        selectTab(0);
        // The activity itself is the click listener. onClick maps each tab id to a page index.
        downloadingTab.setOnClickListener(this);
        finishedTab.setOnClickListener(this);
        clearView.setVisibility(View.GONE);
    }

    private void selectTab(int pageIndex) {
        // Page 0 hides the edit button and page 1 hides the clear button. The selected flags and
        // colours mark the two tabs.
        if(pageIndex == 0) {
            downloadingTab.setSelected(false);
            downloadingTab.setTextColor(ContextCompat.getColor(this, R.color.app_title_txt_color));

            finishedTab.setTextColor(ContextCompat.getColor(this, R.color.app_title_color));
            finishedTab.setSelected(true);
            editView.setVisibility(View.GONE);
        }
        else{
            downloadingTab.setSelected(true);

            finishedTab.setTextColor(ContextCompat.getColor(this, R.color.app_title_txt_color));

            downloadingTab.setTextColor(ContextCompat.getColor(this, R.color.app_title_color));
            finishedTab.setSelected(false);
            clearView.setVisibility(View.GONE);
        }
        viewPager.setCurrentItem(pageIndex);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if(id == R.id.dd_finish_view){//下载完成
            selectTab(1);
        }else if( id == R.id.dd_ing_view){//正在下载
            selectTab(0);
        }
    }

    private void setupPager() {
        fragments = new ArrayList<>();
        // The list order fixes the page indexes used by selectTab: 0 is DownloadFragment and 1 is
        // DDFinishFragment.
        fragments.add(DownloadFragment.newInstance());
        fragments.add(DDFinishFragment.newInstance());
        FragmentsPagerAdapter adapter = new FragmentsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    /**
     * Serves fragments from the prebuilt list, so the count is the two pages added in setupPager.
     */
    public class FragmentsPagerAdapter extends FragmentPagerAdapter {
        public FragmentsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
