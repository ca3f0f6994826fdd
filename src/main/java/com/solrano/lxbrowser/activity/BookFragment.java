/*
 * Shows the stored books in a swipe-menu list and returns a picked book's URL to
 * BookHistoryActivity. onCreateView inflates the layout and wires the recycler view, adapter and
 * swipe menu. It then loads every book from the DAO on the computation scheduler and hands the
 * list to the adapter on the main thread. The books field holds that same list. A swipe delete
 * removes one position from it, from the database and from the adapter. Tapping a row sets
 * RESULT_OK with a "bookUrl" extra on the host activity and finishes it.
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
import com.solrano.lxbrowser.bean.BookBean;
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

public class BookFragment extends BaseFragment implements BookAdapter.OnBookClickListener {


    private SwipeMenuRecyclerView recyclerView;
    private BookAdapter adapter;
    /**
     * Stays null until a load returns a non-empty list; while it is null, swipe deletes do
     * nothing.
     */
    private List<BookBean> books;

    public static BookFragment newInstance() {
        return new BookFragment();
    }

    @Override
    protected boolean needsBus() {
        return false;
    }

    /**
     * Every row gets the same single right-side item, so the delete action sits at menuPosition 0,
     * which the click listener checks for.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu,
                                      int position) {
            // Width is R.dimen.delete_width in pixels, and the height fills the row.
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
        // initRecyclerView must run first, since the load's result is passed straight to adapter.
        loadBooks();
        return view;
    }

    private void loadBooks() {
       // The empty string only seeds the stream. The map ignores it and queries all books on the
       // computation thread, and observeOn brings the list back to the main thread before it
       // touches the adapter.
       Observable.just("").map(new Function<String, List<BookBean>>() {
           @Override
           public List<BookBean> apply(String o) throws Exception {
               return queryBooks(o);
           }

           private List<BookBean> queryBooks(String s) throws Exception {
               return  StorageManager.getInstance().getBookDao().queryAll();
           }
       }).subscribeOn(Schedulers.computation())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new Observer<Object>() {
                   @Override
                   public void onSubscribe(Disposable d) {

                   }

                   @Override
                   public void onNext(Object o) {
                       showBooks((List<BookBean> ) o);
                   }

                   private void showBooks(List<BookBean> o) {
                        // An empty or null result returns early, leaving books null and the
                        // adapter untouched.
                        if(o == null || o.size() <= 0){
                            return;
                        }
                        books = o;
                        adapter.addBooks(books);
                   }

                   @Override
                   public void onError(Throwable e) {
                       Log.e("BookFragment", "Failed to load books", e);
                   }

                   @Override
                   public void onComplete() {

                   }
               });
    }

    /**
     * 侧滑删除
     */
    private SwipeMenuItemClickListener swipeMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            closeable.smoothCloseMenu(); // 关闭被点击的菜单。

            // adapterPosition indexes books directly: the row leaves both books and the adapter, so
            // the two stay in the same order.
            if(books != null && books.size() > 0){
                // Example: with books [A,B,C], a swipe on position 1 removes B from the list and
                // deletes its _id through the DAO within this callback. It then removes row 1 from
                // the adapter, leaving [A,C] in both.
                if (menuPosition == 0 && adapter != null) {
                    BookBean bookBean = books.remove(adapterPosition);
                    StorageManager.getInstance().getBookDao().deleteById(bookBean._id);
                    adapter.removeBook(adapterPosition);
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
        adapter = new BookAdapter(getSafeActivity());
        adapter.setOnBookClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(int position, BookBean bookBean) {
        // Only acts when hosted by BookHistoryActivity, which passes the URL back to whoever
        // started it for a result.
        if (adapter == null){return;}
        if(getSafeActivity() instanceof BookHistoryActivity){
            BookHistoryActivity activity  = (BookHistoryActivity) getSafeActivity();
            Intent intent = new Intent();
            intent.putExtra("bookUrl",bookBean.bookUrl);
            activity.setResult(Activity.RESULT_OK,intent);
            activity.finish();
        }
    }

}
