/*
 * Lazily created singleton that reaches the browser database through one shared DatabaseHelper and
 * one cached DAO per bean type. The helper is built from the application context on first need.
 * Each DAO getter re-initialises its DAO on every call. saveLabel runs the label upsert on
 * RxJava's io scheduler, while the search-history read and clear run on the caller's thread.
 */
package storage;

import android.content.Context;

import com.solrano.common.base.BaseApplication;
import com.solrano.lxbrowser.bean.LabelBean;
import com.solrano.lxbrowser.bean.SearchHistoryBean;


import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;

import io.reactivex.Observable;

import java.util.List;

public class StorageManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile StorageManager instance;
    private DatabaseHelper dbHelper;
    private BookDao bookDao;
    private HistoryDao historyDao;
    private SearchHistoryDao searchHistoryDao;
    private LabelDao labelDao;
    private Context context;

    private StorageManager() {
        // Building the singleton eagerly creates the database helper and the search-history DAO.
        getSearchHistoryDao();
    }

    private Context getContext() {
        if (context == null) {
            context = BaseApplication.getAppContext();
        }
        return context;
    }

    public static StorageManager getInstance() {
        if (instance == null) {
            synchronized (StorageManager.class) {
                if (instance == null) {
                    instance = new StorageManager();
                }
            }
        }
        return instance;
    }


    /**
     * The getters are synchronized on the singleton, so concurrent first calls cannot create two
     * helpers or two DAOs.
     */
    synchronized public BookDao getBookDao() {
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(getContext());
        }
        if (bookDao == null) {
            bookDao = new BookDao(dbHelper);
        }
        // init runs on every call, even when the DAO was cached.
        bookDao.init(dbHelper);
        return bookDao;
    }

    synchronized public HistoryDao getHistoryDao() {
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(getContext());
        }
        if (historyDao == null) {
            historyDao = new HistoryDao(dbHelper);
        }
        historyDao.init(dbHelper);
        return historyDao;
    }

    synchronized public SearchHistoryDao getSearchHistoryDao() {
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(getContext());
        }
        if (searchHistoryDao == null) {
            searchHistoryDao = new SearchHistoryDao(dbHelper);
        }
        searchHistoryDao.init(dbHelper);
        return searchHistoryDao;
    }

    synchronized public LabelDao getLabelDao() {
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(getContext());
        }
        if (labelDao == null) {
            labelDao = new LabelDao(dbHelper);
        }
        labelDao.init(dbHelper);
        return labelDao;
    }

    public void saveLabel(LabelBean bean) {
        // Observable.just rejects null, so the early return also avoids that exception.
        if (bean == null) return;
        // observeOn moves the upsert onto an io thread. The boolean result is discarded, so
        // callers cannot learn whether the save succeeded.
        Observable.just(bean)
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<LabelBean>() {
                    @Override
                    public void accept(LabelBean bean) throws Exception {
                        getLabelDao().upsertLabel(bean);
                    }
                });
    }

    public List<SearchHistoryBean> getSearchHistory() {
        // This query runs synchronously on the calling thread.
        return getSearchHistoryDao().queryAll();
    }

    public boolean clearSearchHistory() {
        // Returns whatever the base DAO's deleteAll reports.
        return getSearchHistoryDao().deleteAll();
    }


}
