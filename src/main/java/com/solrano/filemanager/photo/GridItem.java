/*
 * Builds one grid cell by inflating a layout that holds a MyImageView and a CheckBox, then passes
 * image and checkbox calls straight through to those two child views. Every constructor ends in
 * the three-argument one, so inflation and view lookup run once however the view is created.
 */
package com.solrano.filemanager.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solrano.filemanager.R;
import com.solrano.filemanager.view.MyImageView;

public class GridItem extends RelativeLayout {
	private final Context context;
	/**
	 * grid的item里边的myimageview
	 */
	public MyImageView imageView = null;
	/**
	 * grid的item里边的CheckBox
	 */
	private CheckBox checkBox = null;

	public GridItem(Context context) {
		this(context, null);
	}

	public GridItem(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public GridItem(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		this.context = context;
		// Inflation attaches the layout to this view, so the findViewById calls after it can find
		// img_view and select; in the other order they would return null.
		LayoutInflater.from(this.context).inflate(
				R.layout.solrano_filemanager_grid_item, this);
		imageView = (MyImageView) findViewById(R.id.img_view);
		checkBox = (CheckBox) findViewById(R.id.select);
	}

	public void setAdjustViewBounds(boolean bounds) {
		imageView.setAdjustViewBounds(bounds);
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		imageView.setScaleType(scaleType);
	}

	/**
	 * grid的item里边的CheckBox设置tag
	 * 
	 * @param object
	 */
	public void setSecletViewTag(Object object) {
		// The plain tag, which the click handlers find with findViewWithTag.
		checkBox.setTag(object);
	}

	/**
	 * grid的item里边的CheckBox是否被选中
	 * 
	 * @param check
	 */
	public void setSecletViewIsCheck(boolean check) {
		checkBox.setChecked(check);
	}

	/**
	 * grid的item里边的CheckBox是否隐藏
	 * 
	 * @param visible
	 */
	public void setSecletViewIsVisible(int visible) {
		// Takes a View visibility value such as View.VISIBLE or View.GONE, not a boolean.
		checkBox.setVisibility(visible);
	}

	/**
	 * grid的item里边的CheckBox是否被选中
	 */
	public boolean getSecletViewIsCheck() {
		return checkBox.isChecked();
	}

	public void setImageBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	public void setImgResId(int resId) {
		// Only this setter guards against a missing image view; the others assume the layout
		// supplied img_view.
		if (imageView != null) {
			imageView.setImageResource(resId);
		}
	}

}
