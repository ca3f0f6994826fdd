/*
 * Lets the user type an address or a query and returns the chosen address to the calling activity
 * as a result. When the input is empty it shows stored search history, and otherwise it shows
 * suggestions fetched for the current text. onCreate sets up the views and adapter, then binds the
 * listeners, then reads the intent; the text watcher then drives button state and list loading on
 * each edit. Storage and suggestion work runs in RxJava chains on the computation scheduler, and
 * results are delivered on the main thread into historyList, which the adapter shares. Every
 * subscription goes into disposables, which is disposed in onDestroy.
 */
package com.solrano.lxbrowser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.search.SearchKeywordFetcher;
import storage.StorageManager;
import suggest.R;

import com.solrano.common.base.BaseActivity;
import com.solrano.common.base.RxBean;
import com.solrano.common.base.SectionQuickAdapter;
import com.solrano.common.util.KeyboardUtil;
import com.solrano.common.util.LogUtil;
import com.solrano.common.view.DividerDecoration;
import com.solrano.lxbrowser.bean.SearchHistoryBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Function;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity
{
    private TextView cancelButton;
    private TextView deleteAllButton;
    private ImageView clearButton;
    private EditText searchEditText;
    private RecyclerView keywordsList;
    private RelativeLayout historyLayout;
    /**
     * Trimmed current input, written only by the text watcher; updateButtonState, onClick and
     * loadSuggestions all read it.
     */
    private String searchText;
    private SearchKeywordFetcher historyManager;
    private SearchHistoryAdapter historyAdapter;
    /**
     * The adapter's constructor receives this same list, so showHistory and the watcher change its
     * contents in place rather than assigning a new list.
     */
    private List<SearchHistoryBean> historyList = new ArrayList<>();
    /**
     * Collects every subscription made here so that onDestroy can stop pending storage or
     * suggestion work before the views go away.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Holds the most recent suggestion request; starting a new one disposes it so that a slower
     * earlier keystroke cannot overwrite newer suggestions.
     */
    private Disposable suggestionDisposable;

    /**
     * Initial text read from the "URL" intent extra and placed into the search box.
     */
    private  String url;

    @Override
    protected boolean needsBus()
    {
        return false;
    }

    @Override
    protected boolean needsNetwork()
    {
        return true;
    }
    /*
     * 当前按钮显示状态 1：取消 2：前往 3：搜索
     */
    private int buttonMode = 1;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Order matters: listeners attach to views and the adapter created in onPrepare, and
        // loadIntentData must run last because its setText fires the already bound watcher.
        onPrepare();
        bindListeners();
        loadIntentData();
    }

    @Override
    protected void onPrepare()
    {
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        deleteAllButton = (TextView) findViewById(R.id.tv_del_all);
        historyLayout = (RelativeLayout) findViewById(R.id.rl_history);
        searchEditText = (EditText) findViewById(R.id.et_search);
        clearButton = (ImageView) findViewById(R.id.iv_clear_text);
        keywordsList = (RecyclerView) findViewById(R.id.rcv_keywords);
        keywordsList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        int dividerThick = 1;
        keywordsList.addItemDecoration(new DividerDecoration(getApplicationContext(), LinearLayoutManager.VERTICAL, dividerThick, R.color.msg_friend_line));
        historyAdapter = new SearchHistoryAdapter();
        keywordsList.setAdapter(historyAdapter);
    }

    private void bindListeners()
    {
        searchEditText.addTextChangedListener(new SearchTextWatcher());
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                LogUtil.log("输入框焦点---" + hasFocus);
            }
        });
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteAllButton.setOnClickListener(this);
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                // The position indexes whatever historyList holds at that moment, which may be
                // stored history or live suggestions; either way a tap records the entry and
                // searches it.
                String searchContent = historyList.get(position).getSearchContent();
                historyManager.recordKeyword(searchContent);
                gotoUrl(buildSearchUrl(searchContent));
            }
        });
        historyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener()
        {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position)
            {
                if (view.getId() == R.id.iv_search_right)
                {
                    // The right-hand icon copies the entry into the box instead of searching, and
                    // the cursor is moved to the end. This setText fires the watcher, which then
                    // loads suggestions for the copied text.
                    searchEditText.setText(historyList.get(position).getSearchContent());
                    searchEditText.setSelection(searchEditText.getText().length());
                }
            }
        });
    }
    /************* 加载本地数据 *************/
    protected void loadIntentData()
    {
        Intent intent= getIntent();
        url = intent.getStringExtra("URL");
        // historyManager must exist before the setText below, because a non-empty url makes the
        // watcher call loadSuggestions, and that uses historyManager.
        historyManager = SearchKeywordFetcher.create();
        searchEditText.setText(url);
        loadHistory();
    }

    /**
     * 加载搜索历史记录
     */
    private void loadHistory()
    {
        // just("") only triggers the chain so that the map body runs on the computation thread;
        // the emitted value is ignored.
        Observable.just("").map(new Function()
        {
            @Override
            public List<SearchHistoryBean> apply(Object obj) throws Exception
            {
                return StorageManager.getInstance().getSearchHistory();
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<SearchHistoryBean>>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<SearchHistoryBean> searchHistoryBeen)
                    {
                        handleHistory(searchHistoryBeen);
                    }

                    private void handleHistory(List<SearchHistoryBean> searchHistoryBeen)
                    {
                        // A null result leaves the list as it is.
                        if (searchHistoryBeen == null)
                        {
                            return;
                        }
                        for (SearchHistoryBean bean : searchHistoryBeen)
                        {
                            LogUtil.log(bean.toString());
                        }
                        showHistory(searchHistoryBeen);
                    }

                    @Override
                    public void onError(Throwable e)
                    {

                    }

                    @Override
                    public void onComplete()
                    {

                    }
                });
    }

    /**
     * 加载搜索建议
     */
    private void loadSuggestions()
    {
        // The keyword is captured now, so the background lookup uses the text from this keystroke
        // even if searchText changes before it runs.
        final String keyword = searchText;
        Observable.just("").map(new Function()
        {
            @Override
            public List<SearchHistoryBean> apply(Object obj) throws Exception
            {
                // The raw suggestion string is parsed by splitSuggestions, and only non-null,
                // non-empty pieces become list entries. A null parse result yields an empty list.
                String suggests = historyManager.search(keyword);
                String[] searchTags = splitSuggestions(suggests);
                List<SearchHistoryBean> list = new ArrayList<>();
                if (searchTags != null)
                {
                    for (int i = 0, length = searchTags.length; i < length; i++)
                    {
                        if (searchTags[i] != null && !searchTags[i].equals(""))
                        {
                            list.add(new SearchHistoryBean(searchTags[i]));
                        }
                    }
                }
                return list;
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<SearchHistoryBean>>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {
                        // Disposing the previous request first means only the newest keystroke's
                        // suggestions reach showHistory.
                        if (suggestionDisposable != null)
                        {
                            suggestionDisposable.dispose();
                        }
                        suggestionDisposable = d;
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<SearchHistoryBean> searchHistoryBeen)
                    {
                        handleSuggestions(searchHistoryBeen);
                    }

                    private void handleSuggestions(List<SearchHistoryBean> searchHistoryBeen)
                    {
                        showHistory(searchHistoryBeen);
                    }

                    @Override
                    public void onError(Throwable e)
                    {

                    }

                    @Override
                    public void onComplete()
                    {

                    }
                });
    }

    private void setSearchText(String searchText)
    {
        this.searchText = searchText;
    }

    private void updateButtonState()
    {
        if (searchText == null || searchText.equals(""))
        {
            cancelButton.setText("取消");
            buttonMode = 1;
        }
        else if (isUrl(searchText))
        {
            cancelButton.setText("前往");
            buttonMode = 2;
        }
        else
        {
            cancelButton.setText("搜索");
            buttonMode = 3;
        }
    }

    /**
     * 是否为url
     */
    private boolean isUrl(String inputStr)
    {
        // matches() needs the whole string to fit the pattern, so text that only contains an
        // address, such as "see example.com", counts as a search.
        if (Patterns.WEB_URL.matcher(inputStr).matches())
        {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_cancel)
        {
            // Mode 1 closes without setting a result, so the caller gets no address.
            if (buttonMode == 1)
            {
                //取消
                KeyboardUtil.hideActivityKeyboard(SearchActivity.this);
                finish();
            }
            else if (buttonMode == 2)
            {
                //前往
                gotoUrl(searchText);
            }
            else
            {
                // Mode 3 stores the keyword in history before building the search address from it.
                historyManager.recordKeyword(searchText);
                String url = buildSearchUrl(searchText);
                //搜索
                gotoUrl(url);
            }
        }
        else if (id == R.id.iv_clear_text)
        {
            // Clearing the text fires the watcher, which hides this button and reloads stored
            // history.
            searchEditText.setText("");
        }
        else if (id == R.id.tv_del_all)
        {
            clearHistory();
        }
    }

    /**
     * 清空历史的异步方法
     */
    private void clearHistory()
    {

        // The store is cleared first and then read back in the same chain, so the list reflects
        // what the store holds after clearing.
        Observable.just("").map(new Function()
        {
            @Override
            public Object apply(Object obj) throws Exception
            {

                boolean result = StorageManager.getInstance().clearSearchHistory();
                LogUtil.log("清空搜索历史---" + searchText + "---" + result);
                return result;
            }
        }).map(new Function()
        {
            @Override
            public List<SearchHistoryBean> apply(Object obj) throws Exception
            {
                List<SearchHistoryBean> list = StorageManager.getInstance().getSearchHistory();
                LogUtil.log("获取搜索历史---" + list.toString());
                return list;
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<SearchHistoryBean>>()
                {
                    @Override
                    public void onSubscribe(Disposable d)
                    {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<SearchHistoryBean> searchHistoryBeen)
                    {
                        handleHistory(searchHistoryBeen);
                    }

                    private void handleHistory(List<SearchHistoryBean> searchHistoryBeen)
                    {
                        showHistory(searchHistoryBeen);
                    }

                    @Override
                    public void onError(Throwable e)
                    {

                    }

                    @Override
                    public void onComplete()
                    {

                    }
                });
    }

    /**
     * historyList belongs to the adapter, so it is refilled in place and the adapter is notified.
     * This method only hides the history layout when the list is empty; the watcher makes the
     * layout visible again when the input becomes empty.
     */
    private void showHistory(List<SearchHistoryBean> searchHistoryBeen)
    {
        historyList.clear();
        historyList.addAll(searchHistoryBeen);
        historyAdapter.notifyDataSetChanged();
        if (historyList.size() <= 0)
        {
            historyLayout.setVisibility(View.GONE);
        }
    }


    private void gotoUrl(String url)
    {
        Intent intent = new Intent();
        if (!url.startsWith("http"))
        {
            url = "http://" + url;
        }
        // The address goes back under "load_url" with RESULT_OK, and the keyboard is hidden before
        // finish so that it does not stay over the caller.
        intent.putExtra("load_url", url);
        LogUtil.log("gotoUrl ==" + url);
        setResult(RESULT_OK, intent);
        KeyboardUtil.hideActivityKeyboard(SearchActivity.this);
        finish();
    }

    @Override
    protected void onBusEvent(RxBean event)
    {
        super.onBusEvent(event);

        switch (event.type)
        {
            default:
                break;
        }

    }


    /**
     * 历史记录适配器
     */
    class SearchHistoryAdapter extends SectionQuickAdapter<SearchHistoryBean>
    {
        public SearchHistoryAdapter()
        {
            // Passing historyList binds the adapter to the shared list that showHistory fills.
            super(R.layout.item_search_history, historyList);
        }

        @Override
        protected void convert(BaseViewHolder data, SearchHistoryBean item)
        {
            TextView content = (TextView) data.getView(R.id.tv_content);
            content.setText(item.getSearchContent());
            // Registers the right-hand icon for child clicks, which onItemChildClick in
            // bindListeners handles.
            data.addOnClickListener(R.id.iv_search_right);
        }


    }


    /**
     * 监听搜索输入框
     */
    class SearchTextWatcher implements TextWatcher
    {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            LogUtil.log("--beforeTextChanged--" + s + "---start=" + start + "---count=" + count + "---after=" + after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            LogUtil.log("--onTextChanged--" + s + "---start=" + start + "---before=" + before + "---count=" + count);
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // A null Editable only resets searchText; the button state and lists are left
            // unchanged.
            if (s == null)
            {
                setSearchText("");
                return;
            }
            // Trimming makes whitespace-only input count as empty, so "   " shows history and
            // keeps the button in cancel mode.
            String tmp = s.toString().trim();
            setSearchText(tmp);
            updateButtonState();
            LogUtil.log("--afterTextChanged--" + s +"---"+tmp);
            // When the input is empty, the list is cleared at once so that old suggestions vanish
            // while loadHistory refills it asynchronously.
            if ("".equals(tmp))
            {
                clearButton.setVisibility(View.GONE);
                historyLayout.setVisibility(View.VISIBLE);
                historyList.clear();
                historyAdapter.notifyDataSetChanged();
                loadHistory();
            }
            else
            {
                // When there is text, the history layout is hidden and suggestions are requested
                // for the trimmed text.
                clearButton.setVisibility(View.VISIBLE);
                historyLayout.setVisibility(View.GONE);
                loadSuggestions();
            }
        }


    }

    /**
     * 处理建议列表
     */
    private String[] splitSuggestions(String historyStr)
    {
        // Drops the first and last characters, keeps what lies between the first "[" and the last
        // "]", removes double quotes and splits on commas. Example: {"q":"ab","s":["abc","abd"]}
        // becomes abc,abd and then ["abc","abd"]. With no brackets, substring(0, -1) throws, so
        // the method returns null.
        if (historyStr == null || historyStr.equals(""))
        {
            return null;
        }
        String str = null;
        try
        {
            str = historyStr.substring(1, historyStr.length() - 1);
            str = str.substring(str.indexOf("[") + 1, str.lastIndexOf("]")).replaceAll("\"", "");
            LogUtil.log("处理后的字符串---" + str);
            return str.split(",");
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
            return null;
        }


    }

    /**
     * 构建百度搜索的Url
     **/
    private String buildSearchUrl(String searchText)
    {
        String keyword;
        try
        {
            // Form encoding, for example "hello world" becomes "hello+world" and "a&b" becomes
            // "a%26b". If UTF-8 were unsupported, the raw text is used instead.
            keyword = URLEncoder.encode(searchText, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            keyword = searchText;
        }
        // The encoded keyword is appended as the word parameter of the mobile search address.
        String url = "http://m.baidu.com/s?from=YOUR_CHANNEL_ID" + "&" + "word=" + keyword;
        return url;
    }

    @Override
    protected void onDestroy()
    {
        // Pending chains are disposed before the activity is torn down, so no result reaches
        // showHistory afterwards.
        disposables.dispose();
        super.onDestroy();
    }

}
