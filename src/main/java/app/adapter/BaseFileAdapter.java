/*
 * Keeps a list of FileInfo entries and tracks which ones are selected through each entry's
 * ischoose flag, for use as the base of list adapters. Subclasses set `files` and `activity` in
 * their constructors and supply rows through getView, which returns null here. The selection
 * helpers read or rewrite ischoose across the list, and the ones that change it call
 * notifyDataSetChanged so the bound view redraws. setSelectMode clears the flag on every non-null
 * entry, so switching mode in either direction starts with nothing checked.
 */
package app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solrano.filemanager.util.file.FileInfo;

import java.util.ArrayList;
import java.util.List;

public class BaseFileAdapter extends BaseAdapter{
	protected Activity activity;
	protected boolean selectMode = false;
	protected boolean allSelected = false;
	protected List<FileInfo> files;

	public boolean isSelectMode() {
		return selectMode;
	}

	/**
	 * Returns what removeAll reports, which depends on FileInfo equality; when either list is null
	 * or empty it returns false and skips the redraw.
	 */
	public boolean removeFiles(List<FileInfo> selFiles) {
		boolean retval=false;
		if(files!=null&&files.size()>0
				&&selFiles!=null&&selFiles.size()>0){
			retval=files.removeAll(selFiles);
			this.notifyDataSetChanged();
		}
		return retval;
	}

	/**
	 * Stops at the first checked entry; a null or empty list counts as nothing checked.
	 */
	public boolean hasChecked(){
		if(files!=null&&files.size()>0){
			for(FileInfo fileInfo:files){
				if(fileInfo.ischoose){
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Returns null rather than an empty list when the list is empty or nothing is checked, so
	 * callers must test for null.
	 */
	public List<FileInfo> getCheckedFiles(){
		List<FileInfo> selFiles=null;
		if(files!=null&&files.size()>0){
			for(FileInfo fileInfo:files){
				if(fileInfo!=null&&fileInfo.ischoose){
					if(selFiles==null){
						selFiles=new ArrayList<FileInfo>();
					}
					selFiles.add(fileInfo);
				}
			}
			return selFiles;
		}
		return null;
	}

	/**
	 * Returns an entry only when exactly one is checked; a second checked entry resets the result
	 * to null and ends the scan, e.g. flags [false, true, false] give the second entry, [true,
	 * true] give null.
	 */
	public FileInfo getSingleChecked(){
		FileInfo fileInfo=null;
		if(files!=null&&files.size()>0){
			for(FileInfo selFile:files){
				if(selFile.ischoose){
					if(fileInfo!=null){
						fileInfo=null;
						break;
					}else{
						fileInfo=selFile;
					}	
				}
			}
			return fileInfo;
		}
		return null;
	}

	public void setSelectMode(boolean flag,boolean notify) {
		this.selectMode = flag;
		if(this.files!=null){
			for(FileInfo fileInfo:this.files){
				if(fileInfo!=null){
					fileInfo.ischoose=false;
				}
			}
		}
		if(notify){
			this.notifyDataSetChanged();
		}
	}

	/**
	 * On a null or empty list, allSelected and the flags stay as they were and no redraw happens.
	 */
	public void setAllChecked(boolean allchecked) {
		if(files!=null&&files.size()>0){
			this.allSelected = allchecked;
			for(FileInfo file:files){
				if(file!=null){
					file.ischoose = allchecked;
				}
			}
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return files == null ? 0 : files.size();
	}

	@Override
	public Object getItem(int position) {
		if (files == null || files.size() <= 0) {
			return null;
		} else {
			if (position >= 0 && position < files.size()) {
				return files.get(position);
			} else {
				return null;
			}
		}
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift after removeFiles.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

}
