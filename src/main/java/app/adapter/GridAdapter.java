/*
 * Shows photo files as a three-column grid of square GridItem cells, each with a circular-cropped
 * thumbnail loaded by Glide. The cell size is fixed once in the constructor from the display
 * width. Each cell's check view follows selectMode and the file's ischoose flag, which
 * BaseFileAdapter manages.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.solrano.common.view.CircleCropTransformation;
import com.solrano.filemanager.photo.GridItem;
import com.solrano.filemanager.util.file.FileInfo;
import com.solrano.filemanager.AppResources;

import java.util.List;

public class GridAdapter extends BaseFileAdapter{

	public LayoutInflater inflater;

	Handler handler;
	int itemSize;
	private int width;

	public GridAdapter(Activity activity, List<FileInfo> files){
		this.activity = activity;
		this.files = files;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.handler = this.handler;
		width = activity.getWindowManager().getDefaultDisplay().getWidth();
		// Each cell is a third of the display width minus 20 pixels; a 1080-pixel display gives
		// 1080/3 - 20 = 340.
		itemSize = width/3 - 20;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridItem item;
		// New cells are built in code rather than inflated; a recycled view is cast straight to
		// GridItem.
		if (convertView == null) {
			item = new GridItem(activity);
			item.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
			item.setAdjustViewBounds(true);
			item.setScaleType(ImageView.ScaleType.CENTER_CROP);
			item.setPadding(1, 1, 1, 1);
			item.setSecletViewTag("checkbox");
		} else {
			item = (GridItem) convertView;
		}
		FileInfo file = files.get(position);
		// A null entry returns the cell without binding, so it keeps its previous image and check
		// state.
		if(file == null){
            return item;
		}
		if (selectMode) {
			if (file.ischoose) {
				item.setSecletViewIsCheck(true);
			} else {
				item.setSecletViewIsCheck(false);
			}
			item.setSecletViewIsVisible(View.VISIBLE);
		} else {
			item.setSecletViewIsVisible(View.GONE);
		}
		// The check state is reset and set again after the visibility block; the outcome is the
		// same, checked only in select mode with ischoose set.
		item.setSecletViewIsCheck(false);
		if(selectMode && file.ischoose){
			item.setSecletViewIsCheck(true);
		}
		// The thumbnail loads from the file path with full disk caching, and user_icon covers
		// loading and errors.
		Glide.with(activity)
		.load("file://" + file.filePath)
		.asBitmap()
		.diskCacheStrategy(DiskCacheStrategy.ALL)
		.transform(new BitmapTransformation[]{new CircleCropTransformation(activity)})
		.placeholder(AppResources.Mipmap.user_icon)
		.error(AppResources.Mipmap.user_icon)
		.dontAnimate()
		.into(item.imageView);
		return item;
	}
}
