/*
 * Lists downloads whose record is not COMPLETED, with a swipe-to-delete menu and a clear-all
 * button. Records come from RxDownload, loadDownloads filters them into the downloads list, and
 * DownloadAdapter shows them. A tap on a row hands the bean to DownloadManager.toggleDownload. Bus
 * events on "download_app_key" add a new download (type 1011, bean in data) or refresh the rows
 * (type 1010). The clear button and empty-state text belong to DownloadActivity and are shared
 * with the finished page, so updateEmptyState resets them whenever this page shows or a row is
 * removed.
 */
package com.solrano.lxbrowser.downdload;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrano.common.base.BaseFragment;
import com.solrano.common.base.RxBean;
import com.solrano.common.download.DownloadBean;
import com.solrano.common.download.DownloadManager;
import com.solrano.common.util.RxBus;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import suggest.R;

import java.util.ArrayList;
import java.util.List;

import zlc.season.rxdownload2.RxDownload;
import zlc.season.rxdownload2.entity.DownloadRecord;
import zlc.season.rxdownload2.entity.DownloadFlag;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class DownloadFragment extends BaseFragment implements DownloadAdapter.OnItemClickListener {
    private DownloadActivity activity;
    private SwipeMenuRecyclerView recyclerView;
    private DownloadAdapter adapter;

    /**
     * The beans added to this page, which addDownload checks to skip URLs already present. Every
     * load replaces it, with an empty list when there is nothing to show.
     */
    private List<DownloadBean> downloads;

    public static DownloadFragment newInstance() {
        DownloadFragment fragment = new DownloadFragment();
        return fragment;
    }

    @Override
    protected boolean needsBus() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getSafeActivity() instanceof DownloadActivity){
            activity = (DownloadActivity) getSafeActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getSafeActivity(),R.layout.download_fragment_layout,null);
        // bindViews must run first, because it creates the adapter that loadDownloads fills.
        bindViews(view);
        loadDownloads();
        subscribeEvents();
        return view;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        updateEmptyState();
    }

    private void bindViews(View view) {
        recyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.recycleview_id);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        recyclerView.setHasFixedSize(true);
        // 添加滑动菜单
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(swipeItemClickListener);
        adapter = new DownloadAdapter(getSafeActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // The activity's clear button is rebound here to clear this page's list.
        activity.clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAll();
            }
        });
    }


    //滑动菜单
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {

            // The delete item's width comes from the delete_width dimension, and its height fills
            // the row.
            int width = getResources().getDimensionPixelSize(R.dimen.delete_width);
            SwipeMenuItem deleteItem = new SwipeMenuItem(hostActivity)
                    .setBackgroundColor(Color.parseColor("#FF3B30"))
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setTextSize(18)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    private SwipeMenuItemClickListener swipeItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable menuBridge, int position, int menuPosition, int direction) {
            menuBridge.smoothCloseMenu();

            // Index 0 is the only item the creator adds, the delete button.
            if (menuPosition == 0) {// 删除菜单
                if(adapter!=null){
                    DownloadBean bean = adapter.getItem(position);
                    // The download is cancelled through DownloadManager, with true as the second
                    // argument, before its row leaves the adapter. The empty state is then
                    // recomputed from the adapter's count.
                    DownloadManager.getInstance().cancelDownload(bean, true);
                    adapter.removeItem(position);
                    updateEmptyState();
                }
            }
        }
    };

    private void clearAll() {
        // Empties the adapter and switches the shared views to the empty state.
        adapter.deleteAll();
        activity.clearView.setVisibility(View.GONE);
        activity.noDownloadView.setVisibility(View.VISIBLE);
    }

    //获取未完成的下载
    private void loadDownloads() {
        // Sets this page's empty text, since the finished page writes its own into the same view.
        activity.noDownloadView.setText("暂无下载记录");

        Observable<List<DownloadBean>> download = RxDownload.getInstance(getSafeActivity())
                .getTotalDownloadRecords()
                .map(new Function<List<DownloadRecord>, List<DownloadBean>>() {
                    @Override
                    public List<DownloadBean> apply(List<DownloadRecord> downloadRecords) throws Exception {
                        List<DownloadBean> beans = new ArrayList<>();
                        for (DownloadRecord record : downloadRecords) {
                            DownloadBean download = new DownloadBean();
                            download.mRecord = record;
                            // Any flag other than COMPLETED counts as unfinished. Completed
                            // records are shown by DDFinishFragment.
                            if(download.mRecord.getFlag() != DownloadFlag.COMPLETED) {
                                beans.add(download);
                            }
                        }
                        return beans;
                    }
                });
        download.subscribe(new Observer<List<DownloadBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<DownloadBean> beans) {
                showDownloads(beans);
            }

            private void showDownloads(List<DownloadBean> beans) {
                // Null, as passed from onError, or an empty list is shown as the empty state, and
                // downloads becomes a fresh empty list.
                if(beans!=null && beans.size()>0){
                    downloads = beans;
                    activity.clearView.setVisibility(View.VISIBLE);
                    activity.noDownloadView.setVisibility(View.GONE);
                }
                else{
                    downloads = new ArrayList<>();
                    activity.clearView.setVisibility(View.GONE);
                    activity.noDownloadView.setVisibility(View.VISIBLE);
                }
                adapter.addItems(downloads,true);
            }

            @Override
            public void onError(Throwable e) {
                showDownloads(null);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Adds a download announced on the bus. Null beans are ignored. A bean whose mRecord.getUrl()
     * equals an existing entry's is treated as a duplicate and skipped.
     */
    public void addDownload(DownloadBean bean){
        if(bean == null){
            return;
        }
        if(downloads!= null && downloads.size()>0) {
            for (DownloadBean temp : downloads) {
                // Matching is by equals on the record URLs. For example, a second bean with the
                // same URL as an existing entry is dropped before it reaches the adapter.
                if(temp.mRecord.getUrl().equals(bean.mRecord.getUrl())){
                    return;
                }
            }
        }
        // Covers a bus event that arrives before any load has set downloads.
        if(downloads == null){
            downloads = new ArrayList<>();
        }
        downloads.add(bean);
        adapter.addItem(bean);
    }

    private Observable<RxBean> rxSubscription;
    private void subscribeEvents() {
        // Returns early while a subscription is held. onDestroyView unregisters and clears it.
        if(rxSubscription!=null){
            return;
        }
        rxSubscription = RxBus.getInstance().subscribe("download_app_key");
        rxSubscription.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxBean>() {
                    @Override
                    public void accept(RxBean pack) throws Exception {
                        if(pack==null){
                            return;
                        }
                        if(pack.type == 1011){
                            // The clear button shows before addDownload runs, so it also shows
                            // when the bean turns out to be a duplicate.
                            activity.clearView.setVisibility(View.VISIBLE);
                            activity.noDownloadView.setVisibility(View.GONE);
                            // Type 1011 carries the new DownloadBean in pack.data.
                            DownloadBean bean = (DownloadBean) pack.data;
                            addDownload(bean);
                        }
                        else if(pack.type == 1010){
                            // Type 1010 only redraws the current rows and recomputes the empty
                            // state.
                            adapter.notifyDataSetChanged();
                            updateEmptyState();
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(rxSubscription!=null){
            RxBus.getInstance().unregister("download_app_key",rxSubscription);
            rxSubscription = null;
        }
    }

    private void updateEmptyState() {
        // Returns when the host is not a DownloadActivity, since the views to update belong to it.
        if(activity == null){
            return;
        }
        // The text is set as well as shown, because the finished page writes its own text into the
        // same view.
        if(adapter == null || adapter.getItemCount()== 0){
            activity.clearView.setVisibility(View.GONE);
            activity.noDownloadView.setText("暂无下载记录");
            activity.noDownloadView.setVisibility(View.VISIBLE);
        }    else{
            activity.clearView.setVisibility(View.VISIBLE);
            activity.noDownloadView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(int position, DownloadBean bean) {
        // The adapter's rxDownload and the host activity are passed along with the tapped bean.
        DownloadManager.getInstance().toggleDownload(adapter.rxDownload,activity,bean);
    }
}
