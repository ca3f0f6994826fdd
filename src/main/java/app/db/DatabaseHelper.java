/*
 * Opens an SQLite database shared by several callers and counts the opens, so the helper is closed
 * only when the last caller releases it. openDatabase and closeDatabase update the count under one
 * lock. Schema creation and upgrade both hand the bean classes given to the constructor to
 * SchemaBuilder.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrano.common.util.LogUtil;

/**
 * 带打开计数的数据库帮助类, 打开与关闭在锁内进行
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private final String tag = getClass().getName() + "-";

	// 连接计数器
	private int openCount;
	// 锁对象
	private final Object lock = new Object();
	private final Class<?>[] beans;

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, Class<?>[] beans) {
		super(context, name, factory, version);
		this.beans = beans;
		openCount = 0;
	}

	public SQLiteDatabase openDatabase(boolean writable) {
		SQLiteDatabase database = null;
		synchronized (lock) {
			try {
				database = writable ? getWritableDatabase() : getReadableDatabase();
			} catch (Throwable e) {
				LogUtil.log(e);
			} finally {
				// The count rises in finally, so even a failed open that returns null increments
				// it; every openDatabase must be paired with closeDatabase.
				openCount++;
			}
		}
		return database;
	}

	public void closeDatabase() {
		synchronized (lock) {
			openCount--;
			// The count is clamped at zero, so extra closeDatabase calls cannot drive it negative.
			if (openCount <= 0) {
				openCount = 0;
				try {
					close();
					LogUtil.log(tag + "closeDB()");
				} catch (Throwable e) {
					LogUtil.log(e);
				}
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		SchemaBuilder.build(db, beans);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade runs the same build as creation; oldVersion and newVersion are not consulted.
		SchemaBuilder.build(db, beans);
	}

}
