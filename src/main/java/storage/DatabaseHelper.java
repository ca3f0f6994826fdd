/*
 * Configures the app's SQLite database "lxbrowser.db" at schema version 3 and registers four bean
 * classes with the shared helper base class. Upgrades are left entirely to that base class.
 */
package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solrano.lxbrowser.bean.BookBean;
import com.solrano.lxbrowser.bean.HistoryBean;
import com.solrano.lxbrowser.bean.LabelBean;
import com.solrano.lxbrowser.bean.SearchHistoryBean;

public class DatabaseHelper extends app.db.DatabaseHelper {

    public DatabaseHelper(Context context) {
        super(context, "lxbrowser.db", null, 3, new Class[]{SearchHistoryBean.class, BookBean.class,HistoryBean.class,LabelBean.class});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);

    }
}
