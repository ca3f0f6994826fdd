/*
 * Updates a friend's nickname and image in the friend table, matching rows by the owner's userid
 * together with friuserid. Each method rejects a zero id before touching the database, gets the
 * database from BaseDao, and runs a single update. It returns true only when at least one row
 * changed. An exception is logged and yields false.
 */
package app.db2;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.db.BaseDao;
import app.db.DatabaseHelper;

import com.solrano.common.util.LogUtil;
import com.solrano.lxmessage.bean.FriendInfoBean;

public class FriendDao extends BaseDao<FriendInfoBean>{
	/**
	 * Log prefix built from the runtime class name, so messages show which DAO logged them.
	 */
	private final String tag = getClass().getName()+"-";
	public FriendDao(DatabaseHelper dbHelper) {
		super(dbHelper);
	}

	/**
	 * upd nick and img
	 */
	public boolean updateNickAndImg(int userid,int friuserid,String frinick,String img) {
		// Unlike updateNick, this method does not check frinick, so an empty or null nickname is
		// written as given.
		if (userid == 0 || friuserid == 0){return false;} 
		SQLiteDatabase db = null;
		try {
			boolean result = false;
			db = getDatabase(true);
			if (db == null) {
				return result;
			}
			ContentValues values = new ContentValues();
			values.put("frinick", frinick);
			// An empty img leaves the stored image untouched, so this call can change just the
			// nickname.
			if(!TextUtils.isEmpty(img)){
				values.put("img", img);
			}
			// Both ids are bound as string arguments. For example, userid 7 with friuserid 42
			// matches only the rows that pair those two ids.
			int rows = db.update(getTableName(), values, "userid = ? and friuserid = ?", new String[] {String.valueOf(userid),String.valueOf(friuserid)});
			if (rows > 0) {
				result = true;
			}
			return result;
		} catch (Throwable e) {
			LogUtil.log(tag + e.getMessage());
		} finally {
			closeCursorAndRelease(null);
		}
		return false;
	}
	/**
	 * upd nick
	 */
	public boolean updateNick(int userid,int friuserid,String frinick) {
		// An empty nickname is refused here rather than written.
		if (userid == 0 || friuserid == 0 || TextUtils.isEmpty(frinick)){
			return false;
		} 
		SQLiteDatabase db = null;
		try {
			boolean result = false;
			db = getDatabase(true);
			if (db == null) {
				return false;
			}
			ContentValues values = new ContentValues();
			values.put("frinick", frinick);
			int rows = db.update(getTableName(), values, "userid = ? and friuserid = ?", new String[] {String.valueOf(userid),String.valueOf(friuserid)});
			if (rows > 0) {
				result = true;
			}
			return result;
		} catch (Throwable e) {
			LogUtil.log(tag + e.getMessage());
		} finally {
			closeCursorAndRelease(null);
		}
		return false;
	}
	/**
	 * upd img
	 */
	public boolean updateImg(int userid,int friuserid,String img) {
		// An empty img is refused, so a stored image is never cleared through this method.
		if (userid == 0 || friuserid == 0 || TextUtils.isEmpty(img)){
			return false;
		} 
		SQLiteDatabase db = null;
		try {
			boolean result = false;
			db = getDatabase(true);
			if (db == null) {
				return false;
			}
			ContentValues values = new ContentValues();
			values.put("img", img);
			int rows = db.update(getTableName(), values, "userid = ? and friuserid = ?", new String[] {String.valueOf(userid),String.valueOf(friuserid)});
			if (rows > 0) {
				result = true;
			}
			return result;
		} catch (Throwable e) {
			LogUtil.log(tag + e.getMessage());
		} finally {
			closeCursorAndRelease(null);
		}
		return false;
	}

}
