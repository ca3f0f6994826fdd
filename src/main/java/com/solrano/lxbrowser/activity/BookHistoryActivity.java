/*
 * Hosts two pages, saved books and browsing history, behind a pair of tab labels, and returns a
 * picked URL to the fragment that opened it. initViews finds the tabs and the clear button, builds
 * the pager with BookFragment at index 0 and HistoryFragment at index 1, and opens page 0. Tab
 * clicks call switchTab. The clear button hides itself and asks the kept HistoryFragment to empty
 * its list and the stored history. HistoryFragment reads the public clearHistoryButton field to
 * show the button.
 */
package com.solrano.lxbrowser.activity;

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

import java.util.ArrayList;
import java.util.List;

import suggest.R;

public class BookHistoryActivity extends BaseActivity {

    private TextView historyTab;
    private TextView bookmarksTab;
    private NoScrollViewPager viewPager;
    private List<Fragment> fragments;
    /**
     * Kept apart from the fragments list so the clear-history click can reach the page-1 fragment
     * directly.
     */
    private HistoryFragment historyFragment;
    public TextView clearHistoryButton;


    /**
     * Started for a result from the given fragment, so the "bookUrl" extra set by either page
     * arrives in that fragment's onActivityResult under request code 8780.
     */
    public static void start(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(),BookHistoryActivity.class);
        fragment.startActivityForResult(intent, 8780);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_history_layout);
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
        bookmarksTab = findViewById(R.id.dd_ing_view);
        // clearHistoryButton reuses the save_book_view id, and onClick tells it apart by that id;
        // HistoryFragment shows it when history is non-empty.
        clearHistoryButton = findViewById(R.id.save_book_view);
        historyTab = findViewById(R.id.dd_finish_view);
        viewPager = findViewById(R.id.main_viewpager_id);
        // initPager must set the adapter before switchTab calls setCurrentItem.
        initPager();
        switchTab(0);
        bookmarksTab.setOnClickListener(this);
        historyTab.setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);
    }

    private void switchTab(int position) {
        // Page 0 hides clearHistoryButton; page 1 leaves its visibility to HistoryFragment.onVisible.
        if (position==0){
            bookmarksTab.setSelected(false);
            // Tab 0 sets the colours and selected flags of the two labels the opposite way from
            // tab 1.
            bookmarksTab.setTextColor(ContextCompat.getColor(this,R.color.app_title_txt_color));
            historyTab.setTextColor(ContextCompat.getColor(this,R.color.app_title_color));
            historyTab.setSelected(true);
            clearHistoryButton.setVisibility(View.GONE);
        }else {
            bookmarksTab.setSelected(true);
            historyTab.setTextColor(ContextCompat.getColor(this,R.color.app_title_txt_color));
            bookmarksTab.setTextColor(ContextCompat.getColor(this,R.color.app_title_color));
            historyTab.setSelected(false);
        }
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // dd_finish_view is the history tab and opens page 1; dd_ing_view is the bookmarks tab and
        // opens page 0.
        if(v.getId() == R.id.dd_finish_view) {
            switchTab( 1);
        }else if(v.getId() == R.id.dd_ing_view) {
            switchTab( 0);
        }else if(v.getId() == R.id.save_book_view) {
            clearHistoryButton.setVisibility(View.GONE);
            if(historyFragment != null) {
                historyFragment.clearHistory();
            }

        }

    }

    private void initPager() {
        fragments = new ArrayList<>();
        historyFragment = HistoryFragment.newInstance();
        fragments.add(BookFragment.newInstance());
        fragments.add(historyFragment);
        BookHistoryPagerAdapter adapter = new BookHistoryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    public class BookHistoryPagerAdapter extends FragmentPagerAdapter {
        public BookHistoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Pages come from the prebuilt list, so position 0 is BookFragment and position 1 is
            // HistoryFragment.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
