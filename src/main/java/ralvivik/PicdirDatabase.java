/*
 * Holds one process-wide SQLiteOpenHelper for the file-manager database at schema version 7. On
 * first creation it builds four tables and seeds the file type table with six categories. Any
 * version change, up or down, drops all four tables and rebuilds them, so stored rows are
 * discarded.
 */
package ralvivik;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PicdirDatabase {

	/**
	 * Synchronizing on lock keeps this to one instance; the application passed on later calls is
	 * ignored.
	 */
	public static PicdirDatabase getInstance(Application application) {
		synchronized (lock) {
			if (instance == null) {
				instance = new PicdirDatabase(application);
			}
			return instance;
		}
	}

	private static Object lock = new Object();

	private static PicdirDatabase instance;

	private final DatabaseHelper helper;

	class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {

			// Changing version 7 makes the next open run onUpgrade or onDowngrade, both of which
			// wipe all data.
			super(context,"lxfilemanager.db", null, 7);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createFileTable(db);
			createFileTypeTable(db);
			createPicdirTable(db);
			createLastModifyTable(db);
			// Seeding must come after createFileTypeTable, because it inserts into that table.
			insertDefaultFileTypes(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drops every table rather than migrating, then recreates the empty schema with
			// default file types.
			db.execSQL("DROP TABLE IF EXISTS t_filemanager_file");
			db.execSQL("DROP TABLE IF EXISTS t_filemanager_filetype");
			db.execSQL("DROP TABLE IF EXISTS t_filemanager_picdir");
			db.execSQL("DROP TABLE IF EXISTS t_filemanager_lastmodify");
			onCreate(db);
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS t_filemanager_file");
			db.execSQL("DROP TABLE IF EXISTS t_filemanager_filetype");
			db.execSQL("DROP TABLE IF EXISTS t_filemanager_picdir");
			db.execSQL("DROP TABLE IF EXISTS t_filemanager_lastmodify");
			onCreate(db);
		}

		/**
		 * 设置表：文件信息表
		 * @param db
		 */
		public void createFileTable(SQLiteDatabase db) {
			// "if not exists" lets onCreate run against a database that already holds this table.
			String sql = "create table if not exists t_filemanager_file (";
			sql += "fileid INTEGER PRIMARY KEY,";
			sql += "filepathandName VARCHAR,";
			sql += "ftype INTEGER,";
			sql += "filePath VARCHAR,";
			sql += "dirpath VARCHAR,";
			sql += "fileext VARCHAR,";
			sql += "credate INTEGER,";
			sql += "prevpath VARCHAR,";
			sql += "filesize INTEGER,";
			sql += "flag INTEGER)";
			db.execSQL(sql);
		}

		/**
		 * 设置表：文件类型表
		 * @param db
		 */
		public void createFileTypeTable(SQLiteDatabase db) {
			String sql = "create table if not exists t_filemanager_filetype (";
			sql += "ftype INTEGER,";
			sql += "ftypename VARCHAR,";
			sql += "fTypeext VARCHAR,";
			sql += "newnum INTEGER,";
			sql += "totalsize BIGINT)";
			db.execSQL(sql);
		}

		/**
		 * 设置表：最后修改时间表
		 * @param db
		 */
		public void createLastModifyTable(SQLiteDatabase db) {
			String sql = "create table if not exists t_filemanager_lastmodify (";
			sql += "lastmodify VARCHAR)";
			db.execSQL(sql);
		}

		/**
		 * 设置表：图片文件夹信息表
		 * @param db
		 */
		public void createPicdirTable(SQLiteDatabase db) {
			String sql = "create table if not exists t_filemanager_picdir (";
			// An INTEGER PRIMARY KEY is SQLite's rowid alias, so inserts that omit dirid get one
			// assigned.
			sql += "dirid INTEGER PRIMARY KEY,";
			sql += "dirpath VARCHAR,";
			sql += "dirshortname VARCHAR,";
			sql += "prevpic VARCHAR,";
			sql += "nums INTEGER,";
			sql += "newnum INTEGER)";
			db.execSQL(sql);
		}

		/**
		 * 在文件分类表中，对默认的文件类型进行初始化
		 * @param db
		 */
		public void insertDefaultFileTypes(SQLiteDatabase db) {
			// One ContentValues is reused for all six rows; clearing before each row stops values
			// leaking between inserts.
			ContentValues content = new ContentValues();
			content.clear();
			// Type ids run 1 to 6, and every category starts with totalsize and newnum at 0.
			content.put("ftype", 1);
			content.put("ftypename", "图片");
			content.put("fTypeext", "jpg,jpeg,png,gif,bmp");
			content.put("totalsize", 0);
			content.put("newnum", 0);
			db.insert("t_filemanager_filetype", null, content);

			content.clear();
			content.put("ftype", 2);
			content.put("ftypename", "视频");
			content.put("fTypeext", "3gp,avi,rmvb,mp4");
			content.put("totalsize", 0);
			content.put("newnum", 0);
			db.insert("t_filemanager_filetype", null, content);

			content.clear();
			content.put("ftype", 3);
			content.put("ftypename", "安装包 ");
			content.put("fTypeext", "apk");
			content.put("totalsize", 0);
			content.put("newnum", 0);
			db.insert("t_filemanager_filetype", null, content);

			content.clear();
			content.put("ftype", 4);
			content.put("ftypename", "音乐");
			content.put("fTypeext", "mid,mp3,wav");
			content.put("totalsize", 0);
			content.put("newnum", 0);
			db.insert("t_filemanager_filetype", null, content);

			content.clear();
			content.put("ftype", 5);
			content.put("ftypename", "压缩包");
			content.put("fTypeext", "zip,rar,jar");
			content.put("totalsize", 0);
			content.put("newnum", 0);
			db.insert("t_filemanager_filetype", null, content);

			content.clear();
			content.put("ftype", 6);
			content.put("ftypename", "文档");
			content.put("fTypeext", "txt,doc,xml");
			content.put("totalsize", 0);
			content.put("newnum", 0);
			db.insert("t_filemanager_filetype", null, content);
		}
	};

	/**
	 * Private, so getInstance is the only way to build it; the helper uses the Application as its
	 * Context.
	 */
	private PicdirDatabase(Application application) {
		helper = new DatabaseHelper(application);
	}

	public SQLiteDatabase getWritableDatabase() {
		// Opening the database is what triggers onCreate, onUpgrade or onDowngrade on first use.
		return helper.getWritableDatabase();
	}

	public SQLiteDatabase getReadableDatabase() {
		return helper.getReadableDatabase();
	}

}
