/*
 * Opens "login.db" at schema version 1 and passes LoginBean as the only entity class to
 * DatabaseHelper, whose upgrade handling it uses unchanged.
 */
package app.login;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseHelper;

import com.solrano.login.bean.LoginBean;

/**
 * 数据库
 */
public class LoginDatabase extends DatabaseHelper {

	public LoginDatabase(Context paramContext) {
		super(paramContext, "login.db", null, 1,new Class[]{
    			LoginBean.class
    	});
	}



	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);

	}

}
