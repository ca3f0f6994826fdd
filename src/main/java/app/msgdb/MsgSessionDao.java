package app.msgdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.db.BaseDao;
import app.db.DatabaseHelper;

import com.solrano.common.util.LogUtil;
import com.solrano.lxmessage.bean.msg.MsgSessionBean;
import com.solrano.lxmessage.msgctr.MsgBeanFactory;

import java.util.List;

/**
 * 会话列表: 每个用户与每个聊天对象一行。isofficical 为 200 的会话(非好友)在会话列表里合成一行,
 * 其 objuserid 为 -10000。
 */
public class MsgSessionDao extends BaseDao<MsgSessionBean> {
	private final String tag = getClass().getName() + "-";

	public MsgSessionDao(DatabaseHelper dbHelper) {
		super(dbHelper);
	}

	/**
	 * 查询会话列表
	 *
	 * @param kind 1: 会话列表(非好友的会话合成一行 objuserid=-10000), 2: 只有非好友(isofficical=200)的会话
	 */
	public List<MsgSessionBean> querySessions(int userid, int kind) {
		String uid = String.valueOf(userid);
		if (kind == 2) {
			return query(null, "userid = ? and isofficical = ?", new String[]{uid, "200"},
					null, null, "istop desc, updatetime desc", null);
		}
		List<MsgSessionBean> list = query(null, "userid = ? and isofficical <> ?", new String[]{uid, "200"},
				null, null, "istop desc, updatetime desc", null);
		MsgSessionBean stranger = buildStrangerSession(userid);
		if (stranger != null) {
			// The combined row is placed by its time among the others.
			int index = 0;
			while (index < list.size() && list.get(index).updatetime >= stranger.updatetime) {
				index++;
			}
			list.add(index, stranger);
		}
		return list;
	}

	/**
	 * 非好友会话的合成行: 取最新一条的内容, 未读数为全部非好友会话之和; 没有非好友会话时为 null
	 */
	private MsgSessionBean buildStrangerSession(int userid) {
		List<MsgSessionBean> strangers = querySessions(userid, 2);
		if (strangers == null || strangers.isEmpty()) {
			return null;
		}
		MsgSessionBean latest = strangers.get(0);
		int total = 0;
		for (MsgSessionBean bean : strangers) {
			total += bean.unreadcount;
			if (bean.updatetime > latest.updatetime) {
				latest = bean;
			}
		}
		MsgSessionBean bean = MsgBeanFactory.getInstance().createSession(latest.msgtype, latest.msgflag,
				latest.msgidentity, userid, latest.objnick, latest.receivetime,
				latest.typeShowContent, total, latest.content, latest.draftContent);
		bean.updatetime = latest.updatetime;
		bean.totalunreadcount = total;
		return bean;
	}

	/**
	 * 用户的全部会话
	 */
	public List<MsgSessionBean> getSessionList(int userid) {
		return query(null, "userid = ?", new String[]{String.valueOf(userid)}, null, null, "updatetime desc", null);
	}

	/**
	 * 与某人的会话, 没有时为 null
	 */
	public MsgSessionBean querySession(int userid, int objuserid) {
		List<MsgSessionBean> list = query(null, "userid = ? and objuserid = ?",
				new String[]{String.valueOf(userid), String.valueOf(objuserid)}, null, null, null, "1");
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 保存会话: 已有则更新内容, 否则新增。
	 *
	 * @param received true: 收到的消息, 未读数累加 bean.unreadcount, 并采用其免打扰状态;
	 *                 false: 自己发出或草稿, 未读数和免打扰保持不变
	 * @return 新增的行号; 更新时为 0; 失败为 -1
	 */
	public long saveSession(MsgSessionBean bean, boolean received) {
		if (bean == null || bean.userid == 0) {
			return -1;
		}
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getDatabase(true);
			if (db == null) {
				return -1;
			}
			String[] args = new String[]{String.valueOf(bean.userid), String.valueOf(bean.objuserid)};
			cursor = db.query(getTableName(), new String[]{"unreadcount"}, "userid = ? and objuserid = ?", args,
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int unread = cursor.getInt(0);
				ContentValues values = new ContentValues();
				values.put("msgflag", bean.msgflag);
				values.put("isofficical", bean.isofficical);
				values.put("msgtype", bean.msgtype);
				values.put("msgidentity", bean.msgidentity);
				values.put("content", bean.content);
				values.put("pushlinkurl", bean.pushlinkurl);
				values.put("msgrid", bean.msgrid);
				values.put("receivetime", bean.receivetime);
				values.put("updatetime", bean.updatetime);
				if (!TextUtils.isEmpty(bean.objnick)) {
					values.put("objnick", bean.objnick);
				}
				if (!TextUtils.isEmpty(bean.objuserface)) {
					values.put("objuserface", bean.objuserface);
				}
				if (received) {
					values.put("unreadcount", unread + bean.unreadcount);
					values.put("isnotdisturb", bean.isnotdisturb);
				}
				db.update(getTableName(), values, "userid = ? and objuserid = ?", args);
				return 0;
			}
			ContentValues values = new ContentValues();
			fillValues(bean, values, "create");
			return db.insert(getTableName(), null, values);
		} catch (Throwable e) {
			LogUtil.log(tag + e);
		} finally {
			closeCursorAndRelease(cursor);
		}
		return -1;
	}

	/**
	 * 更新头像、草稿及会话级别(退出聊天页时)
	 */
	public int updateSessionFields(int userid, int objuserid, String objuserface, int typeShowContent,
								   String draftContent, int isofficical) {
		ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(objuserface)) {
			values.put("objuserface", objuserface);
		}
		values.put("typeShowContent", typeShowContent);
		values.put("draftContent", draftContent == null ? "" : draftContent);
		values.put("isofficical", isofficical);
		return updateWhere(values, userid, objuserid);
	}

	/**
	 * 更新聊天对象的昵称和头像
	 */
	public int updateUserInfo(int userid, int objuserid, String objnick, String objuserface) {
		ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(objnick)) {
			values.put("objnick", objnick);
		}
		if (!TextUtils.isEmpty(objuserface)) {
			values.put("objuserface", objuserface);
		}
		if (values.size() == 0) {
			return 0;
		}
		return updateWhere(values, userid, objuserid);
	}

	/**
	 * 设置免打扰 0-正常 1-免打扰
	 */
	public int updateDisturb(int userid, int objuserid, int isnotdisturb) {
		ContentValues values = new ContentValues();
		values.put("isnotdisturb", isnotdisturb);
		return updateWhere(values, userid, objuserid);
	}

	/**
	 * 与某人的会话是否有未读消息
	 */
	public boolean hasUnread(int userid, int objuserid) {
		MsgSessionBean bean = querySession(userid, objuserid);
		return bean != null && bean.unreadcount > 0;
	}

	/**
	 * 标记为已读, objuserid 为 -10000 时标记全部会话
	 */
	public int markRead(int userid, int objuserid) {
		ContentValues values = new ContentValues();
		values.put("unreadcount", 0);
		if (objuserid == -10000) {
			return updateWhere(values, "userid = ?", new String[]{String.valueOf(userid)});
		}
		return updateWhere(values, userid, objuserid);
	}

	/**
	 * 用户全部会话的未读数之和
	 */
	public int getUnreadCount(int userid) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getDatabase(false);
			if (db == null) {
				return -1;
			}
			cursor = db.rawQuery("select sum(unreadcount) from " + getTableName() + " where userid = ?",
					new String[]{String.valueOf(userid)});
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
			return 0;
		} catch (Throwable e) {
			LogUtil.log(tag + e);
		} finally {
			closeCursorAndRelease(cursor);
		}
		return -1;
	}

	/**
	 * 删除与某人的会话, objuserid 为 -10000 时删除它合成的全部非好友会话
	 */
	public boolean deleteSession(int userid, int objuserid) {
		if (objuserid == -10000) {
			return deleteByColumns(new String[]{"userid", "isofficical"}, new String[]{String.valueOf(userid), "200"});
		}
		return deleteByColumns(new String[]{"userid", "objuserid"},
				new String[]{String.valueOf(userid), String.valueOf(objuserid)});
	}

	/**
	 * 删除一个非好友会话, 返回删除后会话列表里非好友的合成行; 没有非好友会话时为空的合成行(updatetime 为 0)
	 */
	public MsgSessionBean deleteStrangerSession(int userid, int objuserid) {
		deleteSession(userid, objuserid);
		MsgSessionBean stranger = buildStrangerSession(userid);
		if (stranger == null) {
			stranger = new MsgSessionBean();
			stranger.userid = userid;
			stranger.objuserid = -10000;
			stranger.updatetime = 0;
		}
		return stranger;
	}

	private int updateWhere(ContentValues values, int userid, int objuserid) {
		return updateWhere(values, "userid = ? and objuserid = ?",
				new String[]{String.valueOf(userid), String.valueOf(objuserid)});
	}

	private int updateWhere(ContentValues values, String where, String[] args) {
		try {
			SQLiteDatabase db = getDatabase(true);
			if (db == null) {
				return 0;
			}
			return db.update(getTableName(), values, where, args);
		} catch (Throwable e) {
			LogUtil.log(tag + e);
		} finally {
			closeCursorAndRelease(null);
		}
		return 0;
	}

}
