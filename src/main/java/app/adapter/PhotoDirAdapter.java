/*
 * Lists local photo folders (CPicdir entries), each with a preview image, short name and picture
 * count. It has a selection mode like BaseFileAdapter's, kept in each entry's ischoose flag over
 * its own `dirs` list. In select mode a row shows a checkbox and hides the arrow button, and
 * outside it the reverse. decreaseCount and removeDirs change the list after pictures or folders
 * are removed, and redraw it.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.solrano.common.view.CircleCropTransformation;
import com.solrano.filemanager.AppResources;
import com.solrano.filemanager.photo.bean.CPicdir;

import java.util.ArrayList;
import java.util.List;

public class PhotoDirAdapter extends BaseAdapter {
	protected boolean selectMode = false;
	protected boolean allSelected = false;
	public List<CPicdir> dirs;//本地相册文件夹列表
	private LayoutInflater inflater;
	private Activity activity;

	public PhotoDirAdapter(Activity activity,List<CPicdir> dirs) {
		this.activity=activity;
		this.dirs = dirs;
		inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public boolean isSelectMode() {
		return selectMode;
	}

	/**
	 * Subtracts from the first folder whose count is positive and whose dirpath matches ignoring
	 * case, clamping at zero; e.g. nums 3 minus 5 becomes 0. Non-positive amounts do nothing, a
	 * null dirpath throws once such a folder is checked, and the list redraws even when no folder
	 * matched.
	 */
	public void decreaseCount(int decreasecount,String dirpath) {
		if(decreasecount>0){
			if(dirs!=null&&dirs.size()>0){
				for(CPicdir picdir:dirs){
					if(picdir!=null){
						if(picdir.nums>0&&dirpath.equalsIgnoreCase(picdir.dirpath)){
							int nums=picdir.nums-decreasecount;
							picdir.nums=nums<0?0:nums;
							break;
						}
					}
				}
				this.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Returns what removeAll reports, which depends on CPicdir equality; when either list is null
	 * or empty it returns false without redrawing.
	 */
	public boolean removeDirs(List<CPicdir> removeDirs) {
		boolean retval=false;
		if(dirs!=null&&dirs.size()>0
				&&removeDirs!=null&&removeDirs.size()>0){
			retval=dirs.removeAll(removeDirs);
			this.notifyDataSetChanged();
		}
		return retval;
	}

	/**
	 * Stops at the first checked folder; a null or empty list counts as nothing checked.
	 */
	public boolean hasChecked(){
		if(dirs!=null&&dirs.size()>0){
			for(CPicdir picdirs:dirs){
				if(picdirs.ischoose){
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Returns null rather than an empty list when nothing is checked or the list is empty.
	 */
	public List<CPicdir> getCheckedDirs(){
		List<CPicdir> selDirs=null;
		if(dirs!=null&&dirs.size()>0){
			for(CPicdir picdirs:dirs){
				if(picdirs!=null&&picdirs.ischoose){
					if(selDirs==null){
						selDirs=new ArrayList<CPicdir>();
					}
					selDirs.add(picdirs);
				}
			}
			return selDirs;
		}
		return null;
	}

	/**
	 * Returns a folder only when exactly one is checked; a second checked folder resets the result
	 * to null and ends the scan.
	 */
	public CPicdir getSingleChecked(){
		CPicdir selPicdir=null;
		if(dirs!=null&&dirs.size()>0){
			for(CPicdir picdirs:dirs){
				if(picdirs.ischoose){
					if(selPicdir!=null){
						selPicdir=null;
						break;
					}else{
						selPicdir=picdirs;
					}	
				}
			}
			return selPicdir;
		}
		return null;
	}

	/**
	 * Clears every non-null folder's flag so each mode change starts with nothing checked.
	 */
	public void setSelectMode(boolean flag,boolean notify) {
		this.selectMode = flag;
		if(this.dirs!=null){
			for(CPicdir dir:this.dirs){
				if(dir!=null){
					dir.ischoose=false;
				}
			}
		}
		if(notify){
			this.notifyDataSetChanged();
		}
	}

	/**
	 * On a null or empty list, nothing changes and no redraw happens.
	 */
	public void setAllChecked(boolean allchecked) {
		if(dirs!=null&&dirs.size()>0){
			this.allSelected = allchecked;
			for(CPicdir picdirs:dirs){
				if(picdirs!=null){
					picdirs.ischoose = allchecked;
				}
			}
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return dirs == null ? 0 : dirs.size();
	}

	@Override
	public Object getItem(int position) {
		if (dirs == null || dirs.size() <= 0) {
			return null;
		} else {
			if (position >= 0 && position < dirs.size()) {
				return dirs.get(position);
			} else {
				return null;
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoItemHolder holder;
		// A new row stores its holder under glide_tag, and the else branch reads it back from
		// there.
		if (convertView == null) {
			holder=new PhotoItemHolder();
			View itemView = inflater.inflate(
					AppResources.Layout2.solrano_filemanager_chose_photos_item, null);
			holder.iconView= (ImageView) itemView
					.findViewById(AppResources.Id.eg_pic);
			holder.nameView = (TextView) itemView
					.findViewById(AppResources.Id.photos_01);
			holder.countView=(TextView) itemView
					.findViewById(AppResources.Id.room_tent);
			holder.arrowButton=(Button) itemView
					.findViewById(AppResources.Id.to_next_tag_img);
			holder.checkBox = (CheckBox) itemView
					.findViewById(AppResources.Id.choose_checkbox);
			holder.checkBox.setTag("checkbox");
			itemView.setTag(AppResources.Id.glide_tag, holder);
			convertView=itemView;
		}else{
			holder=(PhotoItemHolder)convertView.getTag(AppResources.Id.glide_tag);
		}
		CPicdir dir = dirs.get(position);
		if (dir == null) {
			return convertView;
		}
		if (selectMode) {
			if (dir.ischoose) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.arrowButton.setVisibility(View.GONE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
			holder.arrowButton.setVisibility(View.VISIBLE);
		}
		// The preview image comes from prevpath, loaded with a circular crop; user_icon shows
		// while loading and on error.
		Glide.with(activity)
		.load("file://" + dir.prevpath)
		.asBitmap()
		.diskCacheStrategy(DiskCacheStrategy.ALL)
		.transform(new BitmapTransformation[]{new CircleCropTransformation(activity)})
		.placeholder(AppResources.Mipmap.user_icon)
		.error(AppResources.Mipmap.user_icon)
		.dontAnimate()
		.into(holder.iconView);
		holder.nameView.setText(dir.dirshortname);
		// An exception here is ignored, leaving the count text from the row's previous use.
		try {
			holder.countView.setText("( "+ Integer.toString(dir.nums)+" )");
		} catch (Exception e) {

		} 
		return convertView;
	}

	/**
	 * Row views cached per row so recycled rows skip the findViewById lookups.
	 */
	class PhotoItemHolder{
        public ImageView iconView;
        public TextView nameView;
		public TextView countView;
        public Button arrowButton;
        public CheckBox checkBox;
	}
}
