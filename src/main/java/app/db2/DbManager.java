/*
 * Gives the app one shared access point to its local message database. A lazily created singleton
 * holds one LxMessageDbHelper and the four DAOs built on it. Each synchronized getter makes sure
 * the helper exists, creates its DAO on first use, and calls init with that same helper on every
 * call before returning it.
 */
package app.db2;

import app.msgdb.MsgChatDao;
import app.msgdb.MsgSessionDao;

import com.solrano.common.base.BaseApplication;

public class DbManager{

	/**
	 * Volatile, so the double-checked locking in getInstance never hands another thread a
	 * half-built object.
	 */
	private static volatile DbManager instance;
	private LxMessageDbHelper dbHelper;
	private MsgChatDao msgChatDao;
	private MsgSessionDao msgSessionDao;
	private FriendDao friendDao;
	private FriendBlackDao friendBlackDao;

	private DbManager() {
		ensureHelper();
	}
	public static DbManager getInstance() {
		if (instance == null) {
			synchronized (DbManager.class) {
				// Checked again under the class lock, so two threads that both pass the first
				// check still create only one instance.
				if (instance == null) {
					instance = new DbManager();
				}
			}
		}
		return instance;
	}

	private synchronized void ensureHelper() {
		if (dbHelper == null) {
			dbHelper = new LxMessageDbHelper(BaseApplication.getAppContext());
		}
	}

	public synchronized MsgChatDao getMsgChatDao() {
		ensureHelper();
		if (msgChatDao == null) {
			msgChatDao = new MsgChatDao(dbHelper);
		}
		msgChatDao.init(dbHelper);
		return msgChatDao;
	}
	public synchronized MsgSessionDao getMsgSessionDao() {
		ensureHelper();
		if (msgSessionDao == null) {
			msgSessionDao = new MsgSessionDao(dbHelper);
		}
		msgSessionDao.init(dbHelper);
		return msgSessionDao;
	}

	public synchronized FriendDao getFriendDao() {
		ensureHelper();
		if (friendDao == null) {
			friendDao = new FriendDao(dbHelper);
		}
		friendDao.init(dbHelper);
		return friendDao;
	}
	public synchronized FriendBlackDao getFriendBlackDao() {
		ensureHelper();
		if (friendBlackDao == null) {
			friendBlackDao = new FriendBlackDao(dbHelper);
		}
		friendBlackDao.init(dbHelper);
		return friendBlackDao;
	}

}
