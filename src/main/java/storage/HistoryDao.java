/*
 * Typed data-access object for HistoryBean rows over the generic BaseDao, with no extra queries.
 */
package storage;

import app.db.BaseDao;
import app.db.DatabaseHelper;

import com.solrano.lxbrowser.bean.HistoryBean;

public class HistoryDao extends BaseDao<HistoryBean> {
    public HistoryDao(DatabaseHelper dbHelper){
        super(dbHelper);
    }

}
