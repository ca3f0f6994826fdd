/*
 * Keeps decoded bitmaps in static collections keyed by string, with a parallel keyList recording
 * the keys in order. recycleByPrefix takes the shared lock, walks keyList from the end, and for
 * each key starting with the prefix drops the map entry, recycles its bitmap and removes the key.
 * It then requests a garbage collection. Any exception in that pass is caught and ignored, so
 * callers get no failure signal.
 */
package app.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.solrano.common.util.LogUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public final class BitmapCache
{
	/**
	 * Zero-length array used purely as a monitor; code touching keyList and bitmapCache should
	 * synchronize on it as recycleByPrefix does.
	 */
	private static final byte[] lock = new byte[0];
	private static final Size EMPTY_SIZE = new Size(0, 0);
	private static final BitmapFactory.Options boundsOptions;
	private static final BitmapFactory.Options decodeOptions;
	static
	{
		boundsOptions = new BitmapFactory.Options();
		// With inJustDecodeBounds set, BitmapFactory reads only width and height and allocates no
		// pixels.
		boundsOptions.inJustDecodeBounds = true;

		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inJustDecodeBounds = false;
	}
	/** 缓存图片的key */
	private static final LinkedList<String> keyList = new LinkedList<String>();
	private static final Queue<Object> pendingQueue = new LinkedList<Object>();
	private static final Set<String> keySet = new HashSet<String>();
	/** 存放已经缓存的图片 */
	private static final Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	private static int maxCacheSize = 100;

	static class Size
	{
		private int width;
		private int height;

		Size(int width, int height)
		{
			this.width = width;
			this.height = height;
		}
	}

	public static void recycleByPrefix(String prefix)
	{
		try
		{
			synchronized (lock)
			{
				Log.d("lx", "remove pic key: start" + "   ActiviyKey=" + prefix + "---catch key size:" + keyList.size() + "   bitmap size:" + bitmapCache.size());
				// Walking backwards keeps keyList.remove(i) from shifting indexes still to visit,
				// e.g. keys [a1, b, a2] with prefix "a": i=2 removes a2, i=1 keeps b, i=0 removes
				// a1.
				for (int i = keyList.size() - 1; i >= 0; i--)
				{
					String key = keyList.get(i);
					// An empty prefix matches every key, so the whole cache is emptied.
					if (key.startsWith(prefix))
					{
						Log.d("lx", "remove pic key:" + key);
						Bitmap bitMap = bitmapCache.remove(key);
						// A key may have no stored bitmap, and an already recycled one must not be
						// recycled again.
						if (null != bitMap && !bitMap.isRecycled())
						{
								LogUtil.log("  bitMap.recycle(); " + key);
								bitMap.recycle();
						}
						// 删除key
						keyList.remove(i);
					}
				}
				
				// 系统gc
				System.gc();
				Log.d("lx", "remove pic key: end" + "   ActiviyKey=" + prefix + "---catch key size:" + keyList.size() + "   bitmap size:" + bitmapCache.size());
			}
		}
		catch (Exception e)
		{
		}
	}
	
}
