/*
 * Typed data-access object for BookBean rows, adding nothing to the generic BaseDao it extends.
 */
package storage;

import app.db.BaseDao;
import app.db.DatabaseHelper;

import com.solrano.lxbrowser.bean.BookBean;

public class BookDao extends BaseDao<BookBean> {
    public BookDao(DatabaseHelper dbHelper) {
        super(dbHelper);
    }


}
