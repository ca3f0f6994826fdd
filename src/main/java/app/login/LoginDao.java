/*
 * Stores login records in the table managed by BaseDao, at most one row per lxuserid as written by
 * saveLogin. saveLogin deletes the user's old row, marks the bean as logged in and inserts it. The
 * update and delete helpers reject a zero user id, and clearLoginState sets isLogin to "2" on
 * every row.
 */
package app.login;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.db.BaseDao;
import app.db.DatabaseHelper;

import com.solrano.common.util.LogUtil;
import com.solrano.login.bean.LoginBean;

/**
 * 登陆信息的数据库操作
 */
public class LoginDao extends BaseDao<LoginBean> {

	private final String logTag = this.getClass().getName() + "-";

	public LoginDao(DatabaseHelper database) {
		super(database);
	}

	public static final String FIELD_USERID = "lxuserid";

	/**
	 * 保存登录信息
	 */
	public boolean saveLogin(LoginBean paramObj) {
		boolean success = false;

		// A user id of 0 is treated as absent and nothing is written.
		if (paramObj.getLxuserid() == 0) {
			return success;
		}

		SQLiteDatabase db = null;
		try {
			db = getDatabase(true);
			if (db == null) {
				return false;
			}

			// 删除同原userid的值
			String whereString = FIELD_USERID + " = ?";
			String[] whereArgs = new String[] { String.valueOf(paramObj.getLxuserid()) };
			// Deleting first keeps a single row per user, since the insert that follows does not
			// replace an existing row.
			db.delete(getTableName(), whereString, whereArgs);

			paramObj.setIsLogin(1);

			// 插入登陆信息
			if (insert(paramObj) >= 0) {
				success = true;
			}

		} catch (Throwable e) {
			LogUtil.log(logTag + e.getMessage());
		} finally {
			// Runs in finally, so it is reached after success, after the null-database return and
			// after exceptions.
			closeCursorAndRelease(null);
		}

		return success;
	}

	// 更新
	public boolean updateLoginField(long userid, String fieldName, String fieldValue) {
		// Empty values are rejected, so a column cannot be set to an empty string through this
		// method.
		if (0 == userid || TextUtils.isEmpty(fieldName) || TextUtils.isEmpty(fieldValue)) {
			return false;
		}

		return updateColumns(new String[] { fieldName }, new String[] { fieldValue }, FIELD_USERID + "=?", new String[] { String.valueOf(userid) });
	}

	public boolean clearLoginState() {
		// A null where clause updates every row, marking all stored users logged out.
		return updateColumns(new String[] { "isLogin" }, new String[] { "2" }, null, null);
	}

	public boolean deleteByUserId(long userid) {
		if (0 == userid) {
			return false;
		}

		return deleteByColumn(FIELD_USERID, String.valueOf(userid));
	}
}
