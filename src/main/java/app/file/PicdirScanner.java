/*
 * Queries MediaStore for picture files, either all pictures or only those whose path starts with a
 * directory, and turns each row into a FileInfo. saveScannedPicdirs groups such a list by parent
 * directory into CPicdir records, each with a file count and the first file as preview. It then
 * rewrites the picdir table: PicdirDao clears it, and the new rows are inserted in one transaction
 * on the shared PicdirDatabase.
 */
package app.file;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore.Files.FileColumns;

import com.solrano.common.util.LogUtil;
import com.solrano.filemanager.photo.bean.CPicdir;
import com.solrano.filemanager.util.file.FileCategoryHelper;
import com.solrano.filemanager.util.file.FileCategoryHelper.FileCategory;
import com.solrano.filemanager.util.file.FileCategoryHelper.SortMethod;
import com.solrano.filemanager.util.file.FileInfo;
import com.solrano.filemanager.util.file.FileNameUtils;

import ralvivik.PicdirDao;
import ralvivik.PicdirDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PicdirScanner {

	public static List<FileInfo> scanPicturesInDir(Activity activity,String dir) {
		List<FileInfo> picList = new ArrayList<FileInfo>();
		FileCategoryHelper fileCategoryHelper = new FileCategoryHelper(activity);
		fileCategoryHelper.setCategory(FileCategory.Picture);
		// The content URI comes from the helper configured for the Picture category, so only
		// picture rows are queried.
		Uri uri = fileCategoryHelper.getContentUri(fileCategoryHelper.getSelection());
		String sortOrder = fileCategoryHelper.getSortOrder(SortMethod.name);
		String[] columns = {
				FileColumns._ID, FileColumns.DATA, FileColumns.SIZE,
				FileColumns.DATE_MODIFIED, FileColumns.TITLE, FileColumns.DISPLAY_NAME };
		Cursor cursorPic = null;
		try {
			// LIKE with dir+"%" matches every path starting with dir, including files in nested
			// folders; PathFilter then drops excluded ones.
			cursorPic = activity.getContentResolver().query(uri, columns, FileColumns.DATA+ " LIKE  ?", new String[]{dir+"%"}, sortOrder);
			//过滤掉无关的图片文件夹后再展示
			if (cursorPic != null && cursorPic.getCount() > 0) {
				cursorPic.moveToFirst();
				while (!cursorPic.isAfterLast()) {
					FileInfo item = new FileInfo();
					// Column indices 0 to 3 follow the order of the columns array: id, path, size,
					// modified date.
					item.dbId = cursorPic.getLong(0);
					item.filePath = cursorPic.getString(1);

					//如果是在排除的路径中的文件，则不添加到列表中返回
					if(!PathFilter.isExcluded(dir, item.filePath)){
						item.fileName = FileNameUtils.getFileName(item.filePath);
						item.fileSize = cursorPic.getLong(2);
						item.ModifiedDate = cursorPic.getLong(3);
						picList.add(item);
						LogUtil.log("query: " + item.filePath);
					}
					cursorPic.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursorPic != null) {
				cursorPic.close();
			}
		}
		LogUtil.log("getPicListByDir --->size:"+picList.size());
		return picList;
	}
	public static List<FileInfo> scanPictures(Activity activity) {
		List<FileInfo> picList = new ArrayList<FileInfo>();
		FileCategoryHelper fileCategoryHelper = new FileCategoryHelper(activity);
		fileCategoryHelper.setCategory(FileCategory.Picture);
		String selection = fileCategoryHelper.getSelection();
		// Relies on the helper's projection putting id, path, size and modified date at indices 0
		// to 3.
		Cursor cursorPic = fileCategoryHelper.query(selection, SortMethod.type);
		if (cursorPic != null && cursorPic.getCount() > 0) {
			cursorPic.moveToFirst();
			while (!cursorPic.isAfterLast()) {
				FileInfo item = new FileInfo();
				item.dbId = cursorPic.getLong(0);
				item.filePath = cursorPic.getString(1);
				item.fileName = FileNameUtils.getFileName(item.filePath);
				item.fileSize = cursorPic.getLong(2);
				item.ModifiedDate = cursorPic.getLong(3);
				picList.add(item);
				LogUtil.log("query: " + item.filePath);
				cursorPic.moveToNext();
			}
		}
		if (cursorPic != null) {
			cursorPic.close();
		}
		LogUtil.log("getPicList --->size:"+picList.size());
		return picList;
	}
	/**
	 * Example: /s/a/1.jpg, /s/a/2.jpg and /s/b/3.jpg produce two rows, /s/a with nums 2 and
	 * preview /s/a/1.jpg, and /s/b with nums 1.
	 */
	public static void saveScannedPicdirs(Activity activity,List<FileInfo> picList ) {			
			PicdirDao  mBaseFileInfoDao= new PicdirDao(activity.getApplication());
			Map<String,CPicdir> newpdirs=new HashMap<String,CPicdir>();
			CPicdir picdir;
			String dirpath;
			for(FileInfo file:picList){
				// This single-argument check has no base directory, unlike the two-argument call
				// used while scanning.
				if(PathFilter.isExcluded(file.filePath)) continue;
				
				dirpath=FileNameUtils.getParentPath(file.filePath);
				picdir=newpdirs.get(dirpath);
				if(picdir!=null){
					picdir.nums=picdir.nums+1;
				}else{
					picdir=new CPicdir();
					picdir.dirpath=dirpath;
					picdir.nums=1;
					// Only the first file seen in a directory becomes its preview; later files
					// just raise the count.
					picdir.prevpath=file.filePath;		
					picdir.dirshortname=FileNameUtils.getFileName(dirpath);					
					newpdirs.put(dirpath, picdir);	
					
					LogUtil.log(" picdir.prevpath: "+picdir.prevpath);
				}				
			}	
		
			// The table is emptied first, separately from the transaction below, so afterwards it
			// holds only the directories grouped from this list.
			mBaseFileInfoDao.clearPicdirs();
			SQLiteDatabase db=null;
			try{
				
				db=PicdirDatabase.getInstance(activity.getApplication()).getWritableDatabase();
				db.beginTransaction();
				ContentValues newvalues = null;		
				for(CPicdir tmp:newpdirs.values()){
					newvalues = new ContentValues();
					newvalues.put("dirpath", tmp.dirpath);
					newvalues.put("dirshortname", tmp.dirshortname);
					// newnum is never set in this method, so it carries whatever default CPicdir
					// gives it.
					newvalues.put("newnum", tmp.newnum);
					newvalues.put("prevpic", tmp.prevpath);
					newvalues.put("nums", tmp.nums);
					// dirid is omitted, so SQLite assigns it; HashMap iteration makes the insert
					// order unpredictable.
					db.insert("t_filemanager_picdir", null, newvalues);				
				}
				db.setTransactionSuccessful();
			}catch(Exception e){		
				e.printStackTrace();
			}finally{
				if (db != null) {
					// endTransaction commits only if setTransactionSuccessful was reached;
					// otherwise every insert from this call is rolled back.
					db.endTransaction();
					db.close();
				}
			}		
		newpdirs.clear();
	}
}
