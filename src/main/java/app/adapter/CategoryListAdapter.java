/*
 * Renders the rows of a file list for one category, using BaseFileAdapter's list and selection
 * state. getView recycles rows through a holder stored under the glide_tag key, shows the checkbox
 * only in select mode, and fills the install label, date and size before passing name and icon to
 * setFileIcon. The static setFileIcon, also called by FileListAdapter, picks the icon by category.
 * Zip, Doc and unlisted types get fixed drawables, pictures go through Glide, and Apk, Music and
 * Video go through loadBitmap and ThumbnailLoader.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.file.FileUtils;
import app.file.FormatUtils;
import app.file.MediaThumbnails;
import app.file.ThumbnailLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.solrano.common.view.CircleCropTransformation;
import com.solrano.filemanager.AppResources;
import com.solrano.filemanager.util.file.FileCategoryHelper;
import com.solrano.filemanager.util.file.FileCategoryHelper.FileCategory;
import com.solrano.filemanager.util.file.FileInfo;

import java.util.List;

/**
 * List adapter for the files of one category.
 */
public class CategoryListAdapter extends BaseFileAdapter {
	/**
	 * Set through setCategory; Music or Video here overrides the path-derived category in
	 * setFileIcon, and Apk enables the install label.
	 */
	public FileCategory category = null;
	public View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
		}
	};
	public CategoryListAdapter(Activity act, List<FileInfo> files){
		this.files = files;
		this.activity = act;
	}
	public void setCategory(FileCategory category){
		this.category = category;
	}
	
	/**
	 * Row views cached on the row under AppResources.Id.glide_tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	public class CategoryItemHolder{
		public ImageView iconView;
		public TextView nameView;
		public TextView typeView;
		public CheckBox checkBox;
		public TextView installView;
		public TextView sizeView;
		public TextView dateView;
		public FileInfo info;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryItemHolder holder;
		if (convertView != null) {
			// A recycled row must carry the holder set below under the same key, otherwise holder
			// is null here.
			holder = (CategoryItemHolder) convertView.getTag(AppResources.Id.glide_tag);
		} else {
			holder = new CategoryItemHolder();
			convertView = LayoutInflater.from(activity).inflate(
					AppResources.Layout2.solrano_filemanager_chose_up_pub_item, null);
			holder.iconView = (ImageView) convertView
					.findViewById(AppResources.Id.post_chose_item_head);
			holder.typeView = (TextView) convertView
					.findViewById(AppResources.Id.post_chose_music_or_mv);
			holder.nameView = (TextView) convertView
					.findViewById(AppResources.Id.post_chose_item_name);
			holder.sizeView = (TextView) convertView
					.findViewById(AppResources.Id.textView2);
			holder.dateView = (TextView) convertView
					.findViewById(AppResources.Id.last_modify_date);
			holder.installView = (TextView) convertView
					.findViewById(AppResources.Id.is_install);
			holder.checkBox = (CheckBox) convertView
					.findViewById(AppResources.Id.choose_checkbox);
			holder.checkBox.setTag("checkbox");
			convertView.setTag(AppResources.Id.glide_tag, holder);
		}

		// files.get throws for a position past the end; a null entry returns the row with whatever
		// it showed before.
		FileInfo file = files.get(position);
        if(file == null){
            return convertView;
        }
        holder.info = file;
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
		
		// Only Apk rows with a positive size get the label; every other row has it cleared so a
		// recycled row does not keep old text.
		if(category == FileCategory.Apk && file.fileSize > 0){
			holder.installView.setText(file.isinstall ? "已安装" : "未安装");
		}else{
			holder.installView.setText(null);
		}
		
		// ModifiedDate is multiplied by 1000, so it is read as seconds and passed on as
		// milliseconds; e.g. 5 becomes 5000.
		holder.dateView.setText(FileUtils.formatDate(file.ModifiedDate*1000L));
		String size = FormatUtils.formatFileSize(file.fileSize);
		holder.sizeView.setText(size);
		// Cleared on every bind; setFileIcon refills it only for Zip files.
		holder.typeView.setText(null);
		setFileIcon(activity, category, holder.nameView, holder.iconView,
				holder.typeView, file.filePath, file.fileName);
		return convertView;
	}
	
	/**
	 * Shows the name and icon of a file. Music and Video categories take
	 * precedence over the category derived from the path.
	 */
	public static void setFileIcon(Activity activity, FileCategory category, 
			TextView nameView, ImageView iconView, TextView typeView, final String filePath, String fileName){
		FileCategory fileCategory = FileCategoryHelper.getCategoryFromPath(filePath);
		if((category == FileCategory.Music || category == FileCategory.Video)
				&& category != null){
			fileCategory = category;
		}
		// Apk rows get an empty name here; nameView and fileName are still handed to
		// ThumbnailLoader.loadIcon through loadBitmap.
		if (fileCategory != FileCategory.Apk) {
			nameView.setText(fileName);
		}else{
			nameView.setText("");
		}
		if(fileCategory == FileCategory.Zip){
			// The icon view's glide_tag is set to 0 on the fixed-drawable paths and to 1 just
			// before the thumbnail path below.
			iconView.setTag(AppResources.Id.glide_tag,new Integer(0));
			iconView.setImageResource(AppResources.Drawable.solrano_filemanager_sel_rar_img);

			if(typeView != null){
				typeView.setVisibility(View.VISIBLE);
				typeView.setText(FormatUtils.getFileExtension(filePath));
			}
		}else if(fileCategory == FileCategory.Doc){
			iconView.setTag(AppResources.Id.glide_tag,new Integer(0));
			iconView.setImageResource(AppResources.Drawable.solrano_filemanager_sel_doc_img);
			if(typeView != null){
				typeView.setVisibility(View.GONE);
			}
		}else{
			// The non-short-circuit & gives the same result as && because every operand is a plain
			// comparison: true for any category other than Apk, Music, Video and Picture.
			boolean useDefIcon = fileCategory != FileCategory.Apk 
					& (fileCategory != FileCategory.Music)
					& (fileCategory != FileCategory.Video)
					& (fileCategory != FileCategory.Picture);
			if(useDefIcon){
				iconView.setImageResource(AppResources.Drawable.solrano_filemanager_sel_unknown_img);
			}else{
				// With a null activity, Apk, Music, Video and Picture rows get no new icon and
				// keep what the recycled view showed.
				if(activity != null){
					if(fileCategory == FileCategory.Picture){
						// Pictures load from the file path with a circular crop and full disk
						// caching, with user_icon shown while loading and on error.
						Glide.with(activity)
							.load("file://" + filePath)
							.asBitmap()
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.transform(new BitmapTransformation[]{new CircleCropTransformation(activity)})
							.placeholder(AppResources.Mipmap.user_icon)
							.error(AppResources.Mipmap.user_icon)
							.dontAnimate()
							.into(iconView);
					}else{
						iconView.setTag(AppResources.Id.glide_tag,new Integer(1));
						// Apk, Music and Video all call loadBitmap first; Music and Video then set
						// their default drawable, and Apk sets none here.
						loadBitmap(activity, nameView, iconView, typeView, 
								filePath, fileCategory, fileName);
						if(fileCategory == FileCategory.Music){
							iconView.setImageResource(AppResources.Drawable.solrano_filemanager_sel_music_img);
						}else if(fileCategory == FileCategory.Video){
							iconView.setImageResource(AppResources.Drawable.solrano_filemanager_sel_video_img);
						}
					}
				}
			}
		}
	}

	/**
	 * Creates a new ThumbnailLoader on each call and returns whatever loadIcon returns. The
	 * fetcher picks its source by category: APK info, audio album art or a video thumbnail. Any
	 * other category gives null.
	 */
	public static Bitmap loadBitmap(final Activity activity, TextView nameView,
			ImageView iconView, TextView typeView, final String filePath,
			final FileCategory category, String fileName) {
		Bitmap bm = null;
		ThumbnailLoader icon = new ThumbnailLoader();
		bm = icon.loadIcon(nameView, iconView, typeView, filePath,
				new ThumbnailLoader.IconFetcher() {
					// Always fetches for the outer file path, whatever path is passed in
					@Override
					public Object fetch(String path) {
						switch (category) {
						case Apk:
							return FileUtils.getApkInfo(activity, filePath);
						case Music:
							return MediaThumbnails.getAudioAlbumArt(activity,
									filePath);
						case Video:
							return MediaThumbnails.createVideoThumbnail(filePath);
						default:
							return null;
						}
					}
				}, category, fileName);
		return bm;
	}

}
