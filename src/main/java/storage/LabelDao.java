/*
 * Saves label records inside one transaction. It updates url and title on the row whose labelid
 * matches, or inserts a full row built by the base class when no row matches. It returns whether a
 * row was updated or inserted.
 */
package storage;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.db.BaseDao;
import app.db.DatabaseHelper;

import com.solrano.lxbrowser.bean.LabelBean;

public class LabelDao extends BaseDao<LabelBean> {
    public LabelDao(DatabaseHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * 保存label内容
     */
    public boolean upsertLabel(LabelBean bean) {
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = getDatabase(true);
            if (sqLiteDatabase != null) {
                sqLiteDatabase.beginTransaction();

                ContentValues values = new ContentValues();
                values.put("url", bean.url);
                values.put("title", bean.title);
                // The update changes only url and title; other columns of an existing row stay as
                // they were.
                String whereClause = " labelid = ?";
                String[] whereArgs = {bean.labelid + ""};
                int num = sqLiteDatabase.update(getTableName(), values, whereClause, whereArgs);
                // For example, with an existing labelid 5 the update returns 1, so the method
                // commits and returns true without inserting.
                if (num > 0) {
                    sqLiteDatabase.setTransactionSuccessful();
                    return true;
                } else {
                    ContentValues insertValues = new ContentValues();
                    fillValues(bean, insertValues, "create");

                    // The insert result decides the return value.
                    long rowId = sqLiteDatabase.insert(getTableName(), null, insertValues);
                    sqLiteDatabase.setTransactionSuccessful();
                    // insert returns -1 on failure, which becomes false, but the transaction is
                    // still marked successful first.
                    return rowId != -1;
                }
            }
        } catch (Throwable e) {
            // 出错时返回 false
        } finally {
            // endTransaction always runs. On the exception path setTransactionSuccessful was never
            // called, so the work is rolled back.
            if (sqLiteDatabase != null) {
                sqLiteDatabase.endTransaction();
            }
            closeCursorAndRelease(null);
        }
        // Reached when getDatabase returns null or when anything inside the try throws.
        return false;
    }

}
