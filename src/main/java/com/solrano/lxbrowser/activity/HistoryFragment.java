/*
 * Lists stored browsing history in a swipe-menu view, deletes single entries or all of them, and
 * returns a picked entry's URL to BookHistoryActivity. onCreateView wires the recycler view and
 * adapter. It then loads every history row from the DAO on the computation scheduler and passes
 * the list to the adapter on the main thread. The histories field holds that list. Swipe deletes
 * and clearHistory update it and the adapter at once, while the database work runs in the
 * background. onVisible shows the host's clearHistoryButton when histories is non-empty, and that
 * button's click reaches clearHistory.
 */
package com.solrano.lxbrowser.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import storage.StorageManager;

import com.solrano.common.base.BaseFragment;
import com.solrano.lxbrowser.bean.HistoryBean;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Function;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import suggest.R;

public class HistoryFragment extends BaseFragment implements HistoryAdapter.OnHistoryClickListener {
    private SwipeMenuRecyclerView recyclerView;
    private HistoryAdapter adapter;
    /**
     * Null until a load returns a non-empty list; while it is null, swipe deletes are ignored and
     * onVisible leaves the clear button hidden.
     */
    private List<HistoryBean> histories;
    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Override
    protected boolean needsBus() {
        return false;
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu,
                                      int position) {
            // Width is R.dimen.delete_width in pixels and the height fills the row, giving one
            // delete item at menuPosition 0.
            int width = getResources().getDimensionPixelSize(R.dimen.delete_width);
            SwipeMenuItem closeItem = new SwipeMenuItem(hostActivity)
                    .setBackgroundColor(Color.parseColor("#FF3B30"))
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setTextSize(18)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            rightMenu.addMenuItem(closeItem);

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getSafeActivity(), R.layout.download_fragment_layout, null);
        initRecyclerView(view);
        // Runs after initRecyclerView, since the result goes straight into adapter.
        loadHistories();
        return view;
    }

    private void loadHistories() {
       // The empty string only starts the stream. query ignores it and reads all history on the
       // computation thread, and observeOn returns the list to the main thread for the adapter.
       Observable.just("").map(new Function<String, List<HistoryBean>>() {
           @Override
           public List<HistoryBean> apply(String o) throws Exception {
               return query(o);
           }

           private List<HistoryBean> query(String s) throws Exception {
               return  queryHistories();
           }
       }).subscribeOn(Schedulers.computation())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new Observer<Object>() {
                   @Override
                   public void onSubscribe(Disposable d) {

                   }

                   @Override
                   public void onNext(Object o) {
                       showHistories((List<HistoryBean>) o);
                   }

                   private void showHistories(List<HistoryBean> o) {
                        // An empty or null result leaves histories null, so onVisible keeps the
                        // clear button hidden.
                        if(o == null || o.size() <= 0){
                            return;
                        }
                        histories = o;
                       adapter.addHistories(histories);
                   }

                   @Override
                   public void onError(Throwable e) {
                       Log.e("HistoryFragment", "Failed to load history", e);
                   }

                   @Override
                   public void onComplete() {

                   }
               });
    }

    private List<HistoryBean> queryHistories() {
        return StorageManager.getInstance().getHistoryDao().queryAll();
    }

    /**
     * 侧滑删除
     */
    private SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, final int adapterPosition, int menuPosition, int direction) {
            closeable.smoothCloseMenu(); // 关闭被点击的菜单。

            // adapterPosition indexes histories directly: the row leaves both histories and the
            // adapter, so the two stay in the same order.
            if(histories != null && histories.size() > 0){
                if (menuPosition == 0 && adapter != null) {
                    // The entry is removed from the list first and captured as final, so the
                    // background delete can still use its _id after the list has changed.
                    final HistoryBean  history = histories.remove(adapterPosition);
                    //删除历史记录，耗时操作，放在子线程
                    Observable.just("").map(new Function<String,Object>(){

                        @Override
                        public Object apply(String o) throws Exception {
                            return deleteHistory(o);
                        }

                        private Object deleteHistory(String o) throws Exception {
                            StorageManager.getInstance().getHistoryDao().deleteById(history._id);
                            return "";
                        }
                    }).subscribeOn(Schedulers.computation())
                            .subscribe();

                    // Example: with histories [A,B,C], a swipe on position 1 removes B from the
                    // list and from adapter row 1, leaving [A,C] in both. B's row is deleted in
                    // the background.
                    adapter.removeHistory(adapterPosition);
                }
            }
        }
    };

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recycleview_id);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        recyclerView.setHasFixedSize(true);
        // 为RecyclerView设置Item点击菜单：
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);

        // 设置RecyclerView的Item点击事件。
        recyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        adapter = new HistoryAdapter(getSafeActivity());
        adapter.setOnHistoryClickListener(this);
        recyclerView.setAdapter(adapter);
    }
    @Override
    protected void onVisible() {
        super.onVisible();
        if(getSafeActivity() instanceof BookHistoryActivity){
            BookHistoryActivity activity = (BookHistoryActivity) getSafeActivity();
            // Shows the button only when there is something to clear; hiding it is left to
            // BookHistoryActivity's switchTab and its clear click.
            if(histories != null && histories.size() > 0){
                if(activity.clearHistoryButton != null){
                    activity.clearHistoryButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    /**
     * Clears the adapter and the histories list on the calling thread, then deletes every stored
     * row on the computation scheduler. histories may still be null here if the load found
     * nothing, hence the check.
     */
    public void clearHistory() {
        adapter.clearHistories();
        if(histories != null){
            histories.clear();

        }
        Observable.just("").map(new Function<String,Object>(){
            @Override
            public Object apply(String o) throws Exception {
                return clearAll(o);
            }

            private Object clearAll(String o) throws Exception {
                StorageManager.getInstance().getHistoryDao().deleteAll();
                return "";
            }
        }).subscribeOn(Schedulers.computation())
                .subscribe();

    }

    @Override
    public void onItemClick(int position, HistoryBean history) {
        // Only acts when hosted by BookHistoryActivity, returning the entry's bookUrl with
        // RESULT_OK and closing the host.
        if (adapter == null){return;}
        if(getSafeActivity() instanceof BookHistoryActivity){
            BookHistoryActivity activity  = (BookHistoryActivity) getSafeActivity();
            Intent intent = new Intent();
            intent.putExtra("bookUrl",history.bookUrl);
            activity.setResult(Activity.RESULT_OK,intent);
            activity.finish();
        }
    }


}
