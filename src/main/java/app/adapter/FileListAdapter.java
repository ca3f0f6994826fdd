/*
 * Renders a directory listing of folders and files, with selection state from BaseFileAdapter.
 * Folders get a fixed folder icon, their Count in brackets and a formatted modification time.
 * Files hand their name and icon to CategoryListAdapter.setFileIcon with no category and show
 * their size in the time field. Rows are recycled through a FileItemHolder stored under the
 * glide_tag key.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.file.FormatUtils;

import com.solrano.filemanager.AppResources;
import com.solrano.filemanager.util.file.FileInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FileListAdapter extends BaseFileAdapter {
	boolean flag = false;
	public FileListAdapter(Activity act, List<FileInfo> files) {
		this.files = files;
		this.activity = act;
	}

	public class FileItemHolder {
		public CheckBox checkBox;
		public TextView nameView;
		public TextView numberView;
		public TextView timeView;
		public ImageView iconView;

	}
	
	/**
	 * getCount, getItem and getItemId give the same results as BaseFileAdapter's versions.
	 */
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A position at or past the end returns null instead of a row; files must be non-null here
		// because size() is called unguarded.
		if (files.size() <= position) {
			return null;
		}
		FileItemHolder holder;
		if (convertView != null) {
			holder = (FileItemHolder) convertView.getTag(AppResources.Id.glide_tag);
		} else {
			holder = new FileItemHolder();
			convertView = LayoutInflater.from(activity).inflate(
					AppResources.Layout2.solrano_filemanager_card_file_item, null);
			holder.iconView = (ImageView) convertView
					.findViewById(AppResources.Id.post_file_item_head);
			holder.nameView = (TextView) convertView
					.findViewById(AppResources.Id.post_file_item_name);
			holder.numberView = (TextView) convertView
					.findViewById(AppResources.Id.post_file_item_number);
			holder.timeView = (TextView) convertView
					.findViewById(AppResources.Id.post_file_item_time);
			holder.checkBox = (CheckBox) convertView
					.findViewById(AppResources.Id.choose_checkbox);
			holder.checkBox.setTag("checkbox");

			convertView.setTag(AppResources.Id.glide_tag, holder);
		}

		FileInfo file = files.get(position);
        // A null entry returns the row unchanged, keeping whatever it showed before.
        if(file == null){
            return convertView;
        }

		if (selectMode) {
			if (file.ischoose) {
				holder.checkBox.setChecked(true);
			}else{
				holder.checkBox.setChecked(false);
			}
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		if (file.IsDir) {
			// 0 is the same glide_tag value setFileIcon sets on its fixed-drawable paths.
			holder.iconView.setTag(AppResources.Id.glide_tag,0);
			holder.iconView.setImageResource(AppResources.Drawable.solrano_filemanager_sel_fiel_img);
			holder.numberView.setVisibility(View.VISIBLE);
			holder.numberView.setText("( " + file.Count + " )");
			// ModifiedDate is passed to Date without scaling, so here it is read as milliseconds.
			Date time = new Date(file.ModifiedDate);
			// A new formatter is built for each folder row: four-digit year, two spaces,
			// month/day, three spaces, then 24-hour time.
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy  MM/dd   HH:mm:ss");
			holder.timeView.setText(sdf.format(time).toString());
		} else {
			// A null category lets the path decide the icon, and a null typeView means Zip files
			// show no extension label.
			CategoryListAdapter.setFileIcon(activity, null, holder.nameView, holder.iconView, null, file.filePath, file.fileName);
			// INVISIBLE rather than GONE keeps the count's space in the layout.
			holder.numberView.setVisibility(View.INVISIBLE);
			holder.timeView.setText(FormatUtils.formatFileSize(file.fileSize));
		}
		// Set last, so it replaces the empty name setFileIcon gives Apk files.
		holder.nameView.setText(file.fileName);
		return convertView;
	}

}
