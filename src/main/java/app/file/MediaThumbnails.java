/*
 * Builds thumbnail bitmaps for media files: video thumbnails come from ThumbnailUtils, and audio
 * covers come from MediaStore album art. getAudioAlbumArt finds the album id for a path and hands
 * it to getThumbnail. getThumbnail reads the album-art content URI twice: once for bounds only,
 * then again for a downsampled decode sized by computeSampleSize. If that URI cannot be opened, it
 * falls back to getAlbumArtFromMedia, which decodes through a file descriptor with a fixed 100 px
 * target.
 */
package app.file;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;

import com.solrano.common.util.LogUtil;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class MediaThumbnails {

	public static Bitmap createVideoThumbnail(String filePath) {

		// MINI_KIND asks for the small thumbnail size; the result is passed through unchanged,
		// including null when no frame can be extracted.
		return ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
	}

	public static Bitmap getAudioAlbumArt(Context context, String audioPath) {
		String audioAlbumIdName = Audio.Media.ALBUM_ID;

		if (context == null) {
			return null;
		}
		// Stays -1 when no row matches, and getThumbnail then returns null because the song id
		// passed is also negative.
		int album_id = -1;

		String[] mediaProjection = {Audio.Media.DATA, audioAlbumIdName};
		ContentResolver cr = context.getContentResolver();
		// Filters on the exact DATA path and sorts by title key, so several rows can come back
		// only if the store holds duplicate paths.
		Cursor cursor = cr.query(
				Audio.Media.EXTERNAL_CONTENT_URI,
				mediaProjection,
				Audio.Media.DATA + " =?",
				new String[] {audioPath}, Audio.Media.TITLE_KEY);

		if (cursor != null && cursor.moveToFirst()) {
			do {
				String data = cursor.getString(0);
				LogUtil.log("?????????" + data);
				// The first row whose path equals audioPath wins, and the loop stops there.
				if (audioPath.equals(data)) {
					album_id = cursor.getInt(1);
					break;
				}
			}
			while (cursor.moveToNext());
		}

		if (cursor != null) {
			cursor.close();
		}

		LogUtil.log("id:" + album_id);
		// Passes -1 as song id and true for smallSize, so a found album is decoded against the 40
		// px target.
		return getThumbnail(context, -1, album_id, true);
	}

	/**
	 * Base URI for album covers; an album id is appended to address one cover.
	 */
	private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

	/**
	 * Returns the power-free integer divisor for inSampleSize. Example: 1000x500 with target 300
	 * gives max(3,1)=3; width 1000/3=333 stays at or above 300, but height 500/3=166 falls below
	 * 300, so the result drops to 2. Images smaller than target in both sides give 0, which
	 * becomes 1. A target of 0 divides by zero.
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int target) {
		int w = options.outWidth;
		int h = options.outHeight;
		int candidateW = w / target;
		int candidateH = h / target;
		int candidate = Math.max(candidateW, candidateH);
		// Zero means neither side reaches the target, so the image is decoded at full size.
		if (candidate == 0) {
			return 1;
		}
		if (candidate > 1) {
			if ((w > target) && (w / candidate) < target) {
				candidate -= 1;
			}
		}
		if (candidate > 1) {
			if ((h > target) && (h / candidate) < target) {
				candidate -= 1;
			}
		}

		return candidate;
	}

	private static Bitmap getAlbumArtFromMedia(Context context, long id, long album_id) {
		Bitmap bm = null;

		// With both ids negative there is no URI to build.
		if (album_id < 0 && id < 0) {
			return null;
		}
		try {
			BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();
			Uri uri;
			// A negative album id selects the per-song albumart path; otherwise the album cover
			// URI is used.
			if (album_id < 0) {
				uri = Uri.parse("content://media/external/audio/media/" + id + "/albumart");
			} else {
				uri = ContentUris.withAppendedId(ALBUM_ART_URI, album_id);
			}
			if (uri != null) {
				ParcelFileDescriptor pfd;
				try {
					pfd = context.getContentResolver().openFileDescriptor(uri, "r");
				} catch (FileNotFoundException e) {
					FileUtils.log("图片找不到uri：" + uri);
					return null;
				}
				if (pfd != null) {
					FileDescriptor fd = pfd.getFileDescriptor();
					if (fd != null) {
						sBitmapOptions.inSampleSize = 1;
						// The bounds-only decode fills outWidth and outHeight without allocating
						// pixels, which computeSampleSize needs.
						sBitmapOptions.inJustDecodeBounds = true;
						BitmapFactory.decodeFileDescriptor(fd, null, sBitmapOptions);

						// Uses a fixed 100 px target regardless of the caller's size choice.
						int size = 100;
						sBitmapOptions.inSampleSize = computeSampleSize(sBitmapOptions, size);
						sBitmapOptions.inJustDecodeBounds = false;
						sBitmapOptions.inDither = false;
						sBitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
						bm = BitmapFactory.decodeFileDescriptor(fd, null, sBitmapOptions);
					}
					// Any exception from opening or decoding lands in the catch below, and bm is
					// returned as it stands, possibly null.
					pfd.close();
				}
			}
		} catch (Exception e) {
			FileUtils.printException(e);
		}

		return bm;
	}


	/**
	 * A negative albumid tries only the song-id route and otherwise returns null. smallSize
	 * picks a 40 px target, else 600 px.
	 */
	public static Bitmap getThumbnail(Context context, long songid, long albumid, boolean smallSize) {
		if (albumid < 0) {
			if (songid >= 0) {
				Bitmap bm = getAlbumArtFromMedia(context, songid, -1);
				if (bm != null) {
					return bm;
				}
			}
			return null;
		}
		ContentResolver res = context.getContentResolver();
		Uri uri = ContentUris.withAppendedId(ALBUM_ART_URI, albumid);
		if (uri != null) {
			InputStream in = null;
			try {
				in = res.openInputStream(uri);
				BitmapFactory.Options sBitmapOptions = new BitmapFactory.Options();
				sBitmapOptions.inSampleSize = 1;
				sBitmapOptions.inJustDecodeBounds = true;
				// This pass only measures the image, but it consumes the stream, which is why the
				// stream is closed and reopened before the real decode.
				BitmapFactory.decodeStream(in, null, sBitmapOptions);
				if (smallSize) {
					sBitmapOptions.inSampleSize = computeSampleSize(sBitmapOptions, 40);
				} else {
					sBitmapOptions.inSampleSize = computeSampleSize(sBitmapOptions, 600);
				}
				sBitmapOptions.inJustDecodeBounds = false;
				sBitmapOptions.inDither = false;
				sBitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
				// Closes the measuring stream; the second openInputStream below starts reading
				// from the beginning again.
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				in = res.openInputStream(uri);
				// The finally block still runs after this return and closes the second stream.
				return BitmapFactory.decodeStream(in, null, sBitmapOptions);
			} catch (FileNotFoundException ex) {
				// 读取失败时改用文件描述符方式获取封面
			} finally {
				try {
					if (in != null) {
						in.close();
						in = null;
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			// Reached only when openInputStream threw FileNotFoundException; other runtime
			// failures propagate to the caller.
			Bitmap bm = getAlbumArtFromMedia(context, songid, albumid);
			if (bm != null) {
				// A bitmap without a config is copied to an immutable RGB_565 bitmap so callers
				// get a concrete format.
				if (bm.getConfig() == null) {
					bm = bm.copy(Bitmap.Config.RGB_565, false);

				}
			}

			return bm;
		}

		return null;
	}
}
