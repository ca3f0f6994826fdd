/*
 * Typed data-access object for SearchHistoryBean rows over the generic BaseDao, with no extra
 * queries.
 */
package storage;

import app.db.BaseDao;
import app.db.DatabaseHelper;

import com.solrano.lxbrowser.bean.SearchHistoryBean;

public class SearchHistoryDao extends BaseDao<SearchHistoryBean> {

    public SearchHistoryDao(DatabaseHelper dbHelper){
        super(dbHelper);
    }
}
