/*
 * Reads and clears the picdir table through the shared PicdirDatabase helper, mapping each row to
 * a CPicdir.
 */
package ralvivik;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrano.filemanager.photo.bean.CPicdir;

import java.util.ArrayList;
import java.util.List;

public class PicdirDao {
	private final Application application;

	public PicdirDao(Application application) {
		this.application = application;
	}

	public List<CPicdir> queryPicdirs() {
		List<CPicdir> picList = new ArrayList<CPicdir>();
		SQLiteDatabase db = PicdirDatabase.getInstance(application).getReadableDatabase();
		Cursor cursor = null;
		try {
			// Only directories with at least one picture are returned, largest count first.
			String whereClause = " nums>0 ";
			String orderBy = " nums desc";
			cursor = db.query("t_filemanager_picdir", null, whereClause, null, null, null, orderBy);
			// A missing column throws here; the catch below returns the list as built so far,
			// which is empty.
			int col0 = cursor.getColumnIndexOrThrow("dirid");
			int col1 = cursor.getColumnIndexOrThrow("dirpath");
			int col2 = cursor.getColumnIndexOrThrow("dirshortname");
			int col3 = cursor.getColumnIndexOrThrow("newnum");
			int col4 = cursor.getColumnIndexOrThrow("prevpic");
			int col5 = cursor.getColumnIndexOrThrow("nums");
			while (cursor.moveToNext()) {
				CPicdir item = new CPicdir();
				item.dirid = cursor.getInt(col0);
				item.dirpath = cursor.getString(col1);
				item.dirshortname = cursor.getString(col2);
				item.newnum = cursor.getInt(col3);
				item.prevpath = cursor.getString(col4);
				item.nums = cursor.getInt(col5);
				picList.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return picList;
	}

	public void clearPicdirs() {
		SQLiteDatabase db = PicdirDatabase.getInstance(application).getWritableDatabase();
		db.execSQL("delete from  t_filemanager_picdir  ");
		// Closes the shared helper's database; the next getWritableDatabase or getReadableDatabase
		// call reopens it.
		db.close();
	}

}
