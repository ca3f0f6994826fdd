/*
 * Bitmap helpers that write a Bitmap to disk as JPEG, decode an image file at two bytes per pixel,
 * shrink JPEG output toward a size limit in kilobytes, and render a View into a standalone Bitmap.
 * compressImageFile chains decodeBitmap and compressBitmapToFile, so a path is decoded, re-encoded
 * at falling quality and optionally deleted afterwards. captureView saves the view's drawing-cache
 * state, changes it to draw, and restores it before returning. Most failures are logged through
 * LogUtil rather than thrown; only the compress paths report errors as IOException.
 */
package com.solrano.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil 
{
	/**
	 * @param quality : 0 ~ 100,越大画质越高
	 */
	public static boolean saveBitmap(String photoPath,Bitmap bitmap,int quality)
	{
		// Returns false without touching the file system when there is nothing to write or no
		// path.
		if(bitmap == null || TextUtils.isEmpty(photoPath))
			return false;
		File file = new File(photoPath);
		// Any existing file at the path is removed first, so a failed write below can leave no
		// file at all.
		try {file.delete();} catch (Throwable e) {LogUtil.log(e);}
		FileOutputStream fileOutputStream = null; 
		try 
		{
			fileOutputStream = new FileOutputStream(file);
		} 
		catch (Throwable e) 
		{LogUtil.log(e);}
		try 
		{
			// Quality is clamped to the 0..100 range that Bitmap.compress accepts, e.g. 150
			// becomes 100 and -5 becomes 0.
			if(quality < 0)quality = 0; else if (quality > 100)quality = 100; 
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();
			return true;
		} 
		catch (Throwable e) 
		{LogUtil.log(e);}
		// Reached only after the write failed; the stream is closed here so the file handle is not
		// left open, and the method reports false.
		try {if(fileOutputStream != null)fileOutputStream.close();} catch (Throwable e) {LogUtil.log(e);}
		return false;
	}
	/**
	   * bitmap　解析优化
	   */
	public static Bitmap decodeBitmap(String photoPath)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();    
		opts.inJustDecodeBounds = false;    
		// inPurgeable and inInputShareable only take effect together, letting the pixel memory be
		// reclaimed and the input be shared.
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		opts.inSampleSize = 1;
		// RGB_565 stores two bytes per pixel and no alpha, half of ARGB_8888, so a 1000x1000 image
		// takes about 2 MB instead of 4 MB. Returns null when the file cannot be decoded.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(photoPath, opts);
	} 
	/**
	 * 压缩文件大小
	 * @param targetSize kb
	 * @throws IOException
	 */
	public static void compressBitmapToFile(Bitmap bitmap,String targetPath,int targetSize) throws IOException
	{
		// A null bitmap writes nothing and creates no file.
		if(bitmap == null)return;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 质量压缩方法，把压缩后的数据存放到baos中
		// Size is compared in whole kilobytes by integer division, so 200.9 KB counts as 200.
		// Quality goes 100, 90, 80 and so on down to 0; with targetSize 200 and outputs of 512,
		// 300 and 190 KB the loop stops at quality 80. If even quality 0 stays above the target,
		// that output is still written.
		while (baos.toByteArray().length / 1024 > targetSize && quality > 0) // 循环判断如果压缩后图片是否大于targetSize(kb),大于继续压缩
		{ 
			baos.reset();// 重置baos即清空baos
			quality -= 10;// 每次都减少10
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩quality%，把压缩后的数据存放到baos中
		}
		// The file is opened only after the final bytes are known, so a write always holds one
		// complete JPEG.
		FileOutputStream fos = new FileOutputStream(targetPath);
		try
		{
			fos.write(baos.toByteArray());
			fos.flush();
		}
		finally
		{
			// Closing in finally releases the file even when write or flush throws; the
			// IOException still reaches the caller.
			fos.close();
		}
	}
	/**
	 * 压缩图片文件大小
	 * @param targetSize kb
	 * @throws IOException
	 */
	public static void compressImageFile(String sourcePath,String targetPath,int targetSize,boolean delSource) throws IOException
	{
		// An empty source path returns silently, while an undecodable file throws, so callers can
		// tell a missing argument from a bad image.
		if(TextUtils.isEmpty(sourcePath))return;
		Bitmap bitmap = decodeBitmap(sourcePath);
		if(bitmap == null)throw new IOException("cannot decode " + sourcePath);
		compressBitmapToFile(bitmap, targetPath, targetSize);
		// The source is deleted only after compressBitmapToFile returned normally, because any
		// IOException above propagates before this point.
		if(delSource)
		{
			File file = new File(sourcePath);
			if(file.exists())file.delete();
		}
	}
	public static Bitmap captureView(View view)
	{
		// Returns null for a null view, when no drawing cache can be built, or on any error.
		if(view == null)return null;
		// The original cache flags, pressed state, background colour and alpha are kept so the
		// finally block can put the view back exactly as it was.
		boolean cache = view.isDrawingCacheEnabled();
		boolean will = view.willNotCacheDrawing();
		boolean pressed = view.isPressed();
		int color = view.getDrawingCacheBackgroundColor();
		float alpha = view.getAlpha();
		Bitmap bitmap = null;
		try 
		{
			//去除焦点
			view.clearFocus();
			//取消按下状态
			view.setPressed(false);
			//允许缓冲
			view.setDrawingCacheEnabled(true);
			//启用缓冲
			view.setWillNotCacheDrawing(false);
			//设置背景为透明
			view.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
			// Full opacity makes the capture independent of any fade the view is in.
			view.setAlpha(1);
			//使绘图缓存有效(纯色)
			if(color != 0)view.destroyDrawingCache();
			//创建绘图缓存
			view.buildDrawingCache(); 
			//获取绘图缓存
			Bitmap cache2Bmp = view.getDrawingCache();
			if(cache2Bmp != null)
			{
		    	// The cache bitmap is copied because the finally block destroys the drawing cache,
		    	// which would leave the view-owned bitmap unusable to the caller.
		    	bitmap = Bitmap.createBitmap(cache2Bmp);
			}
		}
		catch(Throwable e)
		{
			LogUtil.log(e);
		}
		finally
		{
			//清除缓存
			view.destroyDrawingCache();
			// Restoration runs even after a failure, so a capture never leaves the view unpressed,
			// translucent or with changed cache settings.
			view.setWillNotCacheDrawing(will);
			view.setDrawingCacheEnabled(cache);
			view.setPressed(pressed);
			view.setAlpha(alpha);
			view.setDrawingCacheBackgroundColor(color);
		}
		return bitmap;
	}
}
