/*
 * Stores and queries one-to-one chat messages. Each row is keyed by the owning userid and the
 * partner objuserid, and is also identified by msgid and localmsgid. insertAll converts incoming
 * MsgPbBeans through MsgBeanFactory and skips copies that are already stored. saveMsg stores an
 * outgoing message. updateMsgState, updateMsgIdsByLocalIds and markSendFailed then move it through
 * its send states, while updateUploadState and updateDownloadState record attachment transfer
 * progress. queryPage reads history in pages of 20. Exceptions are caught and logged, and callers
 * get null, false, 0 or -2 instead.
 */
package app.msgdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.db.BaseDao;
import app.db.DatabaseHelper;

import com.solrano.common.download.DownloadInfo;
import com.solrano.common.socketupload.UpResultBean;
import com.solrano.common.util.LogUtil;
import com.solrano.lxmessage.bean.msg.MsgChatBean;
import com.solrano.lxmessage.bean.msg.MsgPbBean;
import com.solrano.lxmessage.msgctr.MsgBeanFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 与具体某位1对1的聊天记录
 */
public class MsgChatDao extends BaseDao<MsgChatBean> {
	private final String tag = getClass().getName() + "-";

	public MsgChatDao(DatabaseHelper dbHelper) {
		super(dbHelper);
	}

	/**
	 * Returns the first row for this owner and localmsgid. It returns null when userid is 0 or
	 * nothing matches, and objuserid plays no part in the match.
	 */
	public MsgChatBean getByLocalId(int userid, String localid) {
		if (userid == 0) {
			return null;
		}
		List<MsgChatBean> list = this.query(null,
				"userid = ? and localmsgid = ?",
				new String[]{String.valueOf(userid), localid}, null, null,
				null, null);
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 根据聊天用户id删除
	 */
	public boolean deleteByUser(int userid, int objuserid) {
		boolean result = false;
		if (userid == 0) {
			return result;
		}
		SQLiteDatabase db = null;
		try {
			db = getDatabase(true);
			if (db == null) {
				return result;
			}
			int rows = db.delete(getTableName(),
					"userid = ? and objuserid = ?",
					new String[]{String.valueOf(userid),
							String.valueOf(objuserid)});
			// delete never returns a negative count, so result is true whenever the delete ran
			// without throwing, even if no rows matched.
			if (rows >= 0) {
				result = true;
			}
		} catch (Throwable e) {
			LogUtil.log(tag + e);
		} finally {
			closeCursorAndRelease(null);
		}
		return result;
	}

	/**
	 * 指定用户的消息是否存在
	 */
	public boolean exists(int userid, int objuserid, long msgid) {
		// A zero in any argument counts as "not stored" without querying.
		if (userid == 0 || objuserid == 0 || msgid == 0) {
			return false;
		}
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getDatabase(false);
			if (db == null) {
				return false;
			}
			// The ids are numeric, so they are concatenated straight into the SQL text.
			String sql = "select * from " +getTableName() + " where msgid = "+msgid
					+" and userid = " + userid + " and objuserid = " + objuserid;
			cursor = db.rawQuery(sql,null);
			if (cursor == null || cursor.getCount() <= 0) {
				return false;
			}
			return true;
		} catch (Throwable e) {
			LogUtil.log(tag + e);
		} finally {
			closeCursorAndRelease(cursor);
		}
		return false;
	}

	/**
	 * 保存消息
	 */
	public List<MsgChatBean> insertAll(List<MsgPbBean> pblist, boolean isOffline) {
		//如果数据为空则返回
		if (pblist == null || pblist.size() <= 0) {
			return null;
		}
		// A transaction is opened only for more than one message; a single message is inserted on
		// its own.
		boolean opentrans = pblist.size() > 1 ? true : false;
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = getDatabase(true);
			if (db == null) {
				return null;
			}
			if (opentrans) {
				db.beginTransaction();
			}
			List<MsgChatBean> msglist = new ArrayList<MsgChatBean>();
			for (MsgPbBean bean : pblist) {
				MsgChatBean chatBean = MsgBeanFactory.getInstance().createChatFromPb(bean);
				// In offline mode only messages whose msgidentity is 3 go into the returned list.
				// Every message still goes through the duplicate check and insert below.
				if(isOffline){
					if(chatBean.msgidentity == 3){
						msglist.add(chatBean);
					}
				}else{
					msglist.add(chatBean);
				}
				// A message with msgid 0 skips the duplicate check and is always inserted. Others
				// are inserted only if no row has the same msgid, userid and objuserid. For
				// example, a second copy of msgid 500 between users 7 and 42 is still returned in
				// the list, but it is not stored again.
				if(chatBean.msgid != 0) {
					String sql = "select * from " + getTableName() + " where msgid = "+chatBean.msgid+
							" and userid = "+chatBean.userid+" and objuserid = "+chatBean.objuserid;
					cursor = db.rawQuery(sql, null);
					if (cursor != null) {
						if (cursor.getCount() > 0) {
							// Closed here because the cursor variable is reused for the next
							// message. Only the last cursor reaches the finally block.
							closeCursor(cursor);
							continue;
						}else{
							closeCursor(cursor);
						}
					}
				}
				ContentValues values = new ContentValues();
				fillValues(chatBean, values, "create");
				db.insert(getTableName(), null, values);
			}
			if (opentrans) {
				// Marked successful only after every insert has run. If anything throws first,
				// endTransaction in finally rolls back the whole batch.
				db.setTransactionSuccessful();
			}
			return msglist;
		} catch (Throwable e) {
			LogUtil.log(tag + e);
		} finally {
			if (opentrans && db != null) {
				// endTransaction has its own try, so a failure there cannot skip the cursor
				// release that follows.
				try {
					db.endTransaction();
				} catch (Throwable e) {
					LogUtil.log(tag + e.getMessage());
				}
			}
			closeCursorAndRelease(cursor);
		}
		return null;
	}

	/**
	 * 发送消息
	 */
	public long saveMsg(MsgChatBean msgbean) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getDatabase(true);
			if (db == null) {
				return -2;
			}
			//更新消息
			if (!TextUtils.isEmpty(msgbean.localmsgid)) {
				ContentValues values = new ContentValues();
				values.put("sendstate", 0);
				values.put("writetime", System.currentTimeMillis());
				int rows = db.update(getTableName(), values, "localmsgid = ? and userid = ? and objuserid = ?", new String[]{msgbean.localmsgid, String.valueOf(msgbean.userid), String.valueOf(msgbean.objuserid)});
				if(rows > 0){
					return -1;
				}
			}

			//取已发送消息中最大的msgid作为新消息的msgid
			String sql = "select msgid from " + getTableName() + " where userid = " + msgbean.userid + " and objuserid = " + msgbean.objuserid + " and sendstate = 1 and msgid > 0 order by msgid desc limit 1 offset 0";
			cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				int msgidcolumn = cursor.getColumnIndex("msgid");
				msgbean.msgid = cursor.getLong(msgidcolumn);
			}

			ContentValues values = new ContentValues();
			fillValues(msgbean, values,
					"create");
			long rows = db.insert(getTableName(), null, values);
			return rows;
		} catch (Throwable e) {
			LogUtil.log(tag + e.getMessage());
		} finally {
			closeCursorAndRelease(cursor);
		}
		return -2;
	}

	/**
	 * 消息分页查询
	 */
	public List<MsgChatBean> queryPage(int userid, int objuserid, long lastmsgid, boolean isback) {
		Cursor cursor = null;
		// lastmsgid 0 means "start from the newest": Long.MAX_VALUE makes msgid < lastmsgid match
		// every row.
		if (lastmsgid == 0L) {
			lastmsgid = Long.MAX_VALUE;
		}
		try {
			SQLiteDatabase db = getDatabase(false);
			if (db == null) {
				return null;
			}
			String wherestr = " where userid = " + userid + " and objuserid = " + objuserid + " and msgid < " + lastmsgid;
			// The inner query takes the 20 rows just below lastmsgid, newest first, and the outer
			// query returns them oldest first, with rid breaking ties between equal msgids. For
			// example, with msgids 1 to 50, lastmsgid 0 gives 31 to 50, and passing 31 next gives
			// 11 to 30.
			String sql = "select * from (select * from " + getTableName() + wherestr + " order by msgid desc,rid desc limit 20 offset 0" + ") order by msgid asc,rid asc";
			cursor = db.rawQuery(sql, null);
			// An empty page yields null, not an empty list.
			if (cursor == null || cursor.getCount() <= 0) {
				return null;
			}
			List<MsgChatBean> list = new ArrayList<MsgChatBean>();
			fillList(list, cursor);
			return list;
		} catch (Throwable e) {
			LogUtil.log(tag + e.getMessage());
		} finally {
			closeCursorAndRelease(cursor);
		}
		return null;
	}

	/**
	 * 将发送中的消息标记为发送失败
	 */
	public int markSendFailed(int userid, int objuserid) {
		try {
			SQLiteDatabase db = getDatabase(true);
			if (db == null) {
				return 0;
			}
			ContentValues values = new ContentValues();
			values.put("sendstate", -1);
			// Only this pair's rows still at sendstate 0 are switched to -1; the method returns
			// how many changed.
			int rows = db.update(getTableName(), values, "userid = ? and objuserid = ? and sendstate = ?", new String[]{String.valueOf(userid), String.valueOf(objuserid), String.valueOf(0)});
			return rows;
		} catch (Throwable e) {
			LogUtil.log(tag + e.getMessage());
		} finally {
			closeCursorAndRelease(null);
		}
		return 0;
	}

	/**
	 * 更新消息的msgid和状态
	 */
	public int updateMsgState(String localmsgid, long msgid, int sendstate, String errorMsg, String hongbaolinkurl, long receivetime) {
		try {
			SQLiteDatabase db = getDatabase(true);
			if (db == null) {
				return 0;
			}
			ContentValues values = new ContentValues();
			values.put("sendstate", sendstate);
			values.put("errormsg", errorMsg);
			values.put("receivetime", receivetime);
			// hongbaolinkurl is written only when it is non-empty, and msgid only when it is
			// positive. So a call with msgid 0 keeps the stored msgid, and rows are matched by
			// localmsgid alone.
			if (!TextUtils.isEmpty(hongbaolinkurl)) {
				values.put("hongbaolinkurl", hongbaolinkurl);
			}
			if (msgid > 0) {
				values.put("msgid", msgid);
			}
			int rows = db.update(getTableName(), values, "localmsgid = ?", new String[]{localmsgid});
			return rows;
		} catch (Throwable e) {
			LogUtil.log(tag + "updateMsgState error:localmsgid=" + localmsgid + " sendstate=" + sendstate + " errormsg=" + errorMsg + " err=" + e.toString() + "**" + e.getMessage());
		} finally {
			closeCursorAndRelease(null);
		}
		return 0;
	}

	/**
	 * 根据localmsgid设置值到msgid
	 */
	public int updateMsgIdsByLocalIds(List<String> localmsgidlist, long msgid) {
		// An empty list or msgid 0 returns 0 without touching the database.
		if (localmsgidlist == null || localmsgidlist.size() <= 0 || msgid == 0) {
			return 0;
		}
		try {
			SQLiteDatabase db = getDatabase(true);
			if (db == null) {
				return 0;
			}
			ContentValues values = new ContentValues();
			values.put("msgid", msgid);
			// Builds one OR clause with a placeholder per id, and sets every matching row to the
			// same msgid. For example, three ids give "localmsgid = ? or localmsgid = ? or
			// localmsgid = ?".
			StringBuilder selbool = new StringBuilder("localmsgid = ?");
			String[] args = new String[localmsgidlist.size()];
			for (int index = 0; index < localmsgidlist.size(); index++) {
				if (index > 0) {
					selbool.append(" or localmsgid = ?");
				}
				args[index] = localmsgidlist.get(index);
			}
			int rows = db.update(getTableName(), values, selbool.toString(), args);
			return rows;
		} catch (Throwable e) {
			LogUtil.log(tag + e.getMessage());
		} finally {
			closeCursorAndRelease(null);
		}
		return 0;
	}

	/**
	 * 更新上传结果到数据库
	 */
	public int updateUploadState(UpResultBean res) {
		if (res == null) {
			return 0;
		}
		try {
			SQLiteDatabase db = getDatabase(true);
			if (db == null) {
				return 0;
			}
			ContentValues values = new ContentValues();
			//如果是上传成功,那么将上传地址入库
			if (res.uploadSatusCode == 5) {
				res.prevpath = res.prevpath == null ? "" : res.prevpath;
				res.actpath = res.actpath == null ? "" : res.actpath;
				values.put("prevpath", res.prevpath);
				values.put("actpath", res.actpath);
			}
			// Progress and status are written for every status code, matched by localmsgid.
			values.put("updowndloaded", res.uploadsize);
			values.put("updownstatus", res.uploadSatusCode);
			int rows = db.update(getTableName(), values, "localmsgid = ?", new String[]{res.localmsgid});
			return rows;
		} catch (Throwable e) {
			LogUtil.log(tag + e.getMessage());
		} finally {
			closeCursorAndRelease(null);
		}
		return 0;
	}

	/**
	 * 更新下载状态到数据库
	 */
	public int updateDownloadState(DownloadInfo info) {
		if (info == null) {
			return 0;
		}
		try {
			SQLiteDatabase db = getDatabase(true);
			if (db == null) {
				return 0;
			}
			ContentValues values = new ContentValues();
			//如果是下载成功,那么将本地路径入库
			if (info.downloadStatus == 11) {
				values.put("localpath", info.localpath);
			}
			values.put("updownstatus", info.downloadStatus);
			int rows = 0;
			// Rows are matched by localMsgId when it is present, otherwise by msgId. With neither,
			// nothing is updated and 0 is returned.
			if (!TextUtils.isEmpty(info.localMsgId)) {
				rows = db.update(getTableName(), values, "localmsgid = ?", new String[]{info.localMsgId});
			} else {
				if (info.msgId == 0) {
					return 0;
				}
				rows = db.update(getTableName(), values, "msgid = ?", new String[]{String.valueOf(info.msgId)});
			}
			return rows;
		} catch (Throwable e) {
			LogUtil.log(tag + e.getMessage());
		} finally {
			closeCursorAndRelease(null);
		}
		return 0;
	}

}
