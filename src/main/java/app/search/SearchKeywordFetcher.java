package app.search;

import app.net.RetrofitClient;
import com.solrano.common.util.LogUtil;
import com.solrano.common.util.RetrofitUtil;
import suggest.SuggestApi;

import android.text.TextUtils;

import com.solrano.lxbrowser.bean.SearchHistoryBean;

import storage.SearchHistoryDao;
import storage.StorageManager;

public class SearchKeywordFetcher {

    private SuggestApi api;

    public static SearchKeywordFetcher create() {
        return new SearchKeywordFetcher();
    }

    public String search(String keyword) {
        // The API is created on the first search and reused by later calls.
        if (api == null) {
            api = RetrofitClient.getInstance()
                    .createRetrofit("http://m.baidu.com/")
                    .create(SuggestApi.class);
        }
        // The call runs synchronously, so callers must stay off the main thread.
        String result = RetrofitUtil.executeToString(
                api.fetchSuggestions("opensearch", "UTF-8", "1000969a", keyword));
        LogUtil.log("百度搜索关键字---" + result);
        return result;
    }

    /**
     * Stores the keyword in the search history; an earlier entry with the same text is dropped
     * first, so each keyword is kept once and as the latest.
     */
    public void recordKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        SearchHistoryDao dao = StorageManager.getInstance().getSearchHistoryDao();
        dao.deleteByColumn("searchcontent", keyword);
        dao.insert(new SearchHistoryBean(keyword));
    }
}
