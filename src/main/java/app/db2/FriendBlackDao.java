/*
 * Typed DAO for FriendBlackInfoBean rows that uses only what BaseDao already provides.
 */
package app.db2;

import app.db.BaseDao;
import app.db.DatabaseHelper;

import com.solrano.lxmessage.bean.FriendBlackInfoBean;

public class FriendBlackDao extends BaseDao<FriendBlackInfoBean>{
	public FriendBlackDao(DatabaseHelper dbHelper) {
		super(dbHelper);
	}

}
