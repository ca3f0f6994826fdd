/*
 * Edits the title and URL of a BookBean passed in the launching intent and writes the changes back
 * through the book DAO. start puts the bean under the "BookBean" extra. onCreate builds the views,
 * then onLoad reads that extra, closes the screen when it is missing and prefills both fields.
 * Saving copies only non-blank trimmed text onto the bean, runs the update on the computation
 * scheduler and closes the activity without waiting for it.
 */
package com.solrano.lxbrowser.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import storage.StorageManager;

import com.solrano.common.base.BaseActivity;
import com.solrano.lxbrowser.bean.BookBean;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Function;

import io.reactivex.Observable;

import suggest.R;

public class AddBookActivity extends BaseActivity {

    private EditText titleInput;
    private EditText urlInput;
    private BookBean book;
    /**
     * The "BookBean" key must match the one onLoad reads back with getSerializableExtra.
     */
    public static void start(Activity activity,BookBean bookBean) {
        Intent intent = new Intent(activity, AddBookActivity.class);
        intent.putExtra("BookBean",bookBean);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_book_layout);
        // initViews must run before onLoad, because onLoad writes into titleInput and urlInput.
        initViews();
        onLoad();
    }


    @Override
    protected boolean needsBus() {
        return false;
    }

    @Override
    protected boolean needsNetwork() {
        return false;
    }

    @Override
    protected void onLoad() {
        book = (BookBean) getIntent().getSerializableExtra("BookBean");
        if(book == null){
            finish();
            return;
        }
        titleInput.setText(book.bookTitle);
        urlInput.setText(book.bookUrl);
    }

    private void initViews() {
        titleInput = (EditText) findViewById(R.id.input_book_title_view);
        urlInput = (EditText) findViewById(R.id.input_book_url_view);
        findViewById(R.id.save_book_view).setOnClickListener(this);
        findViewById(R.id.delete_book_title_view).setOnClickListener(this);
        findViewById(R.id.delete_book_url_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (R.id.save_book_view == v.getId()){
            saveBook();
        }else if(R.id.delete_book_title_view == v.getId()) {
            titleInput.setText("");

        }else if(R.id.delete_book_url_view == v.getId()) {
            urlInput.setText("");
        }
    }

    private void saveBook() {
        if(book == null){
            return;
        }
        String bookTitle = titleInput.getText().toString().trim();
        String bookUrl = urlInput.getText().toString().trim();
        // Blank input keeps the old value, so clearing the title field and saving leaves bookTitle
        // unchanged rather than emptying it.
        if(!TextUtils.isEmpty(bookTitle)){
            book.bookTitle = bookTitle;
        }
        if(!TextUtils.isEmpty(bookUrl)){
            book.bookUrl = bookUrl;
        }
        // The map step performs the DAO update off the main thread; its empty-string return exists
        // only because map must produce a value.
        Observable.just(book).map(new Function<BookBean, Object>() {
            @Override
            public Object apply(BookBean o) throws Exception {
               return save(o);
            }

            private Object save(BookBean bookBean) throws Exception {
                StorageManager.getInstance().getBookDao().update(bookBean);
                return "";
            }
        }).subscribeOn(Schedulers.computation()).subscribe();

        // finish runs right after subscribing, so the update may still be in progress when the
        // screen closes.
        finish();
    }
}
