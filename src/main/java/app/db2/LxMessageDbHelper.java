/*
 * Opens the app's message database file at schema version 1. It hands DatabaseHelper the four bean
 * classes the database is built from: friend, friend-black, chat message and session.
 */
package app.db2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;

import com.solrano.lxmessage.bean.FriendBlackInfoBean;
import com.solrano.lxmessage.bean.FriendInfoBean;
import com.solrano.lxmessage.bean.msg.MsgChatBean;
import com.solrano.lxmessage.bean.msg.MsgSessionBean;

public class LxMessageDbHelper  extends DatabaseHelper{

	public LxMessageDbHelper(Context context) {
		super(context, "lxmessage.db", null, 1,getClasses());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);

	}
	
	/**
	 * Static because it is called inside the super(...) arguments, before the instance exists.
	 */
	private static Class<?>[] getClasses(){
		Class<?>[] classes = {
				FriendInfoBean.class,FriendBlackInfoBean.class,
				MsgChatBean.class,MsgSessionBean.class
		};
		return classes;
	}

}
