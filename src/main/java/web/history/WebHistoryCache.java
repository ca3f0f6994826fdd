/*
 * Mirrors a WebView's back/forward list as HistoryItem objects and keeps a screenshot for each
 * entry, so the previous and next pages can be previewed. syncHistory must run after navigation:
 * it aligns the items with the WebView's list, updates the shared historyIndex and historySize,
 * and on an index change slides the bitmap window. Captures come from the view's drawing cache,
 * are written to the external cache directory on a computation thread, and are read back through
 * Glide when an entry re-enters the window. Bitmaps more than two entries from the current one are
 * recycled.
 */
package web.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solrano.common.base.BaseApplication;
import com.solrano.common.util.BitmapUtil;
import com.solrano.common.util.LogUtil;


import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;

import com.bumptech.glide.request.target.SimpleTarget;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 为WebView的历史记录提供截图缓存，支持前进和后退的预览。
 * 包含图片的缓存，保存到磁盘和加载之类的操作，只在内存中保留历史记录item滑动窗口内的bitmap内容
 */
public class WebHistoryCache {
    /**
     * Number of entries on each side of historyIndex whose bitmaps stay in memory; see
     * updateBitmapWindow.
     */
    private final int preloadRange = 2;
    /**
     * One item per WebView history entry, in the same order; after a successful syncHistory its
     * size equals the WebView list size.
     */
    private List<HistoryItem> items;
    private int historyIndex = 0; //上一页、下一页都以这个为基准展开
    /**
     * Copied from the WebView list on each successful syncHistory; while it is 0,
     * captureCurrentIfMissing returns without capturing.
     */
    private int historySize = 0;

    public WebHistoryCache() {
        items = new ArrayList<>();
    }

    /**
     * 实现历史的同步
     *
     * @param webView
     * @return 当前是否位于历史记录的首项或末项
     */
    public boolean syncHistory(WebView webView) {
        if (webView == null) return false;

        // Works on a snapshot copy of the list, so the size and index read here stay consistent
        // through the loop below.
        WebBackForwardList bfl = webView.copyBackForwardList();
        int newSize = bfl.getSize();
        int newIndex = bfl.getCurrentIndex();

        // An empty list or a negative index leaves all state untouched and reports false.
        if (bfl == null || newSize <= 0 || newIndex < 0) {
            return false;
        }

        // The previous index is kept so the bitmap window is rebuilt only when the position
        // actually moves.
        int oldIndex = historyIndex;
        historySize = newSize;
        historyIndex = newIndex;

        boolean needUpdate = false; //总是判断最后一个的url+originalURL，最后一个元素如果和信息不匹配，就需要更新
        int oldSize = items.size();
        if (oldSize == newSize) {
            // newSize is above zero here, so an equal oldSize is too and index oldSize - 1 exists;
            // a match skips the full walk below.
            needUpdate = !items.get(oldSize - 1).getOriginalUrl().equals(bfl.getItemAtIndex(newSize - 1).getOriginalUrl())
                    || !items.get(oldSize - 1).getUrl().equals(bfl.getItemAtIndex(newSize - 1).getUrl());
        }
        if (oldSize != newSize || needUpdate) {
            // 遍历本地记录，新加，或者修改
            for (int i = 0; i < newSize; i++) {
                WebHistoryItem item = bfl.getItemAtIndex(i);
                HistoryItem ben;
                if (i < oldSize) {
                    ben = items.get(i);
                    // An entry whose url and original url both match, with nulls read as empty
                    // strings, keeps its HistoryItem, bitmap and cache key.
                    if (ben.getOriginalUrl().equals(item.getOriginalUrl() == null ? "" : item.getOriginalUrl())
                            && ben.getUrl().equals(item.getUrl() == null ? "" : item.getUrl())) {
                        continue;
                    }
                    //更新，替换
                    ben = new HistoryItem();
                    items.set(i, ben);
                } else {
                    //添加
                    ben = new HistoryItem();
                    items.add(i, ben);
                }
                String originalUrl = item.getOriginalUrl() == null ? "" : item.getOriginalUrl();
                String url = item.getUrl() == null ? "" : item.getUrl();
                ben.setOriginalUrl(originalUrl);
                ben.setUrl(url);
                // setIndex also stamps a new cache key, e.g. "2_" plus the current millis for
                // position 2.
                ben.setIndex(i);
            }
            // 清除历史堆栈比缓存数量少，需要将已经不应该存在的缓存项清除，清除Bitmap
            if (oldSize > newSize) {
                List<HistoryItem> deleteItems = new ArrayList<>();
                for (int i = newSize; i < oldSize; i++) {
                    // Removing at newSize each time pops the tail: with 6 old items and 4 entries,
                    // the items at 4 and 5 go in two removals at index 4.
                    deleteItems.add(items.remove(newSize));
                }
                // For each removed item that still holds a bitmap, recycleItems recycles it and
                // deletes its cached file.
                recycleItems(deleteItems);
            }
        }

        if (newIndex != oldIndex) {
            Context context = webView.getContext();
            // Falls back to the application context when the view has none, since disk loads need
            // a context.
            updateBitmapWindow(context == null ? BaseApplication.getContextIfReady() : context);
        }

        // E.g. with 5 entries, index 0 or 4 returns true and index 2 returns false; a single entry
        // always returns true.
        return newIndex == 0 || newIndex == newSize - 1;
    }
    public void setCurrentStale(WebView webView, boolean stale) {
        // Only flags the current item; the next replaceCurrentCapture or captureCurrentIfMissing
        // then redraws it. Nothing happens when historyIndex is out of range.
        HistoryItem item = getCurrentItem();
        if (item == null) {
            return;
        }

        item.setStale(stale);
    }


    /**
     * 获取上一个截屏的Bitmap
     *
     * @return
     */
    public Bitmap getPreviousBitmap() {
        HistoryItem ben = getPreviousItem();
        if (ben == null) return null;

        return ben.getBitmap();
    }

    /**
     * 获取下一个截屏的Bitmap
     *
     * @return
     */
    public Bitmap getNextBitmap() {
        HistoryItem ben = getNextItem();
        if (ben == null) return null;

        return ben.getBitmap();
    }

    public HistoryItem getPreviousItem() {
        int index = historyIndex - 1;
        // Null at the first entry, where index is -1, or when items is shorter than the index.
        if (index < 0 || index >= items.size()) {
            return null;
        }

        return items.get(index);
    }

    public HistoryItem getNextItem() {
        int index = historyIndex + 1;
        // Null when the current entry is the last one.
        if (index < 0 || index >= items.size()) {
            return null;
        }

        return items.get(index);
    }

    public HistoryItem getCurrentItem() {
        if (historyIndex >= 0 && historyIndex < items.size()) {
            return items.get(historyIndex);
        }

        return null;
    }

    public int getHistoryIndex() {
        return historyIndex;
    }

    public void replaceCurrentCapture(WebView webView) {
        HistoryItem item = getCurrentItem();
        // Recaptures only when the current item is stale or has no bitmap; unlike
        // captureCurrentIfMissing, it recycles the old bitmap before storing the new one.
        if (item != null && (item.isStale() || item.getBitmap() == null)) {
            //需要重新补充一下比特图
            item.setStale(false);
            Bitmap webCapture = drawViewToBitmap(webView);
            // Recycling happens only when the capture produced a bitmap.
            if (webCapture != null && item.getBitmap() != null) {
                try {
                    item.getBitmap().recycle();
                    item.setBitmap(null);
                } catch (Throwable e) {
                    LogUtil.log(e);
                }
            }

            // Stored before saving because saveBitmapToDisk reads the bitmap from the item and
            // returns early when it is null.
            item.setBitmap(webCapture);

            //保存到磁盘
            saveBitmapToDisk(webView.getContext(), item);
        }
    }

    /**
     * 为当前页面创建截图信息
     *
     * @param webView
     */
    public void captureCurrentIfMissing(WebView webView) {
        // Skips before the first successful sync, when historySize is still 0.
        if (webView == null || historySize <= 0 || historyIndex < 0) {
            return;
        }
        LogUtil.log("当前的hisSize:" + historySize + ", ---hisIndex:" + historyIndex + "----list:" + items.size());
        HistoryItem item = getCurrentItem();
        if (item != null && (item.getBitmap() == null || item.isStale())) {
            item.setStale(false);
            //需要重新补充一下比特图
            Bitmap webCapture = drawViewToBitmap(webView);
            item.setBitmap(webCapture);

            //保存到磁盘
            saveBitmapToDisk(webView.getContext(), item);
        }
    }

    /**
     * 回收全部的Bitmap
     *
     * @param context
     */
    public void releaseBitmaps(Context context) {
        // Items that hold bitmaps lose them along with their cached files; the list itself and
        // historyIndex are kept.
        recycleItems(items);
    }

    /**
     * Recycles each item's bitmap, clears the reference and deletes the matching file; a failure
     * to recycle or delete is logged and the loop moves on to the next item.
     */
    private void recycleItems(List<HistoryItem> deleteItems) {
        if (deleteItems == null || deleteItems.isEmpty()) {
            return;
        }

        for (HistoryItem item : deleteItems) {
            Bitmap bitmap = item.getBitmap();
            if (bitmap != null) {
                try {
                    bitmap.recycle();
                    LogUtil.log("LxWebHisCt-tt-recycle-Bitmap-index:" + item.getIndex() + "--" + bitmap);
                } catch (Throwable e) {
                    LogUtil.log(e);
                }
                item.setBitmap(null);

                //删除磁盘留存
                String filePath = buildCachePath(BaseApplication.getContextIfReady(), item.getCacheKey());
                if (TextUtils.isEmpty(filePath)) {
                    continue;
                }
                try {
                    File file = new File(filePath);
                    file.delete();
                    LogUtil.log("LxWebHisCt-删除cache-index:" + item.getIndex());
                } catch (Throwable e) {
                    LogUtil.log(e);
                }
            }
        }
    }

    /**
     * 截屏
     *
     * @param inputView
     * @return
     */
    private Bitmap drawViewToBitmap(View inputView) {
        if (inputView == null) {
            return null;
        }

        // The view's drawing-cache settings, pressed state, cache background and alpha are saved
        // so the finally block can restore them whatever happens.
        boolean isDrawingCacheEnabled = inputView.isDrawingCacheEnabled();
        boolean isNotCacheDrawing = inputView.willNotCacheDrawing();
        boolean isPressed = inputView.isPressed();
        int backgroundColor = inputView.getDrawingCacheBackgroundColor();
        float alpha = inputView.getAlpha();
        Bitmap bmp = null;
        try {
            // Focus is cleared and the pressed state and alpha are reset so the capture shows the
            // page without highlight or fade; focus is not restored afterwards.
            inputView.clearFocus();
            inputView.setPressed(false);
            inputView.setDrawingCacheEnabled(true);
            inputView.setWillNotCacheDrawing(false);
            inputView.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
            // Reset the alpha
            inputView.setAlpha(1f);

            // A cache built earlier with a different background colour is discarded so the rebuild
            // uses the transparent one.
            if (backgroundColor != Color.TRANSPARENT) {
                inputView.destroyDrawingCache();
            }

            inputView.buildDrawingCache();
            Bitmap cacheBitmap = inputView.getDrawingCache();
            if (cacheBitmap != null) {
                // The drawing cache is destroyed in finally, so the result is taken through
                // createBitmap; a null cache yields null.
                bmp = Bitmap.createBitmap(cacheBitmap);
            }
        } catch (Throwable e) {
            // Any failure is logged and null is returned, while finally still restores the view.
            LogUtil.log(e);
        } finally {
            inputView.destroyDrawingCache();
            inputView.setWillNotCacheDrawing(isNotCacheDrawing);
            inputView.setDrawingCacheEnabled(isDrawingCacheEnabled);
            inputView.setPressed(isPressed);
            inputView.setAlpha(alpha);
            inputView.setDrawingCacheBackgroundColor(backgroundColor);
        }
        return bmp;
    }

    /**
     * 保存到磁盘
     *
     * @param context
     * @param item
     */
    private void saveBitmapToDisk(Context context, final HistoryItem item) {
        // Nothing is written for a missing bitmap or when no path can be built.
        if (item == null || item.getBitmap() == null) {
            return;
        }

        final String filePath = buildCachePath(context, item.getCacheKey());
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        // Index and bitmap are captured now, so the background write uses this bitmap even if the
        // item's bitmap is replaced later.
        final int index = item.getIndex();
        final Bitmap bitmap = item.getBitmap();

        // observeOn moves the write onto a computation thread, keeping disk I/O off the caller's
        // thread; the outcome is only logged.
        Observable.just(filePath)
                .observeOn(Schedulers.computation())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String t) throws Exception {
                        boolean ok = BitmapUtil.saveBitmap(t, bitmap, 80);
                        LogUtil.log("LxWebHisCt-存储Bitmap-index:" + index + "-ok:" + ok + "-ex:" + new File(t).exists());
                    }
                });
    }

    /**
     * 从磁盘中获取
     *
     * @param context
     * @param item
     */
    private void loadBitmapFromDisk(Context context, final HistoryItem item) {
        // Loads only when there is a context, a key and an existing file; otherwise the item stays
        // without a bitmap.
        if (context == null || item == null || TextUtils.isEmpty(item.getCacheKey())) {
            return;
        }
        final String key = item.getCacheKey();
        String filePath = buildCachePath(context, item.getCacheKey());

        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            return;
        }

        // Glide's memory and disk caches are both bypassed, so each load decodes the file afresh.
        // The result arrives later, so getPreviousBitmap may still return null right after a sync.
        Glide.with(context).load(filePath).asBitmap().skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).
                into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The load is asynchronous; if setIndex gave the item a new key in the
                        // meantime, the decoded bitmap belongs to an older capture and is dropped.
                        if (resource != null && key.equals(item.getCacheKey())) {//最后判断是否是同一个，防止错乱
                            LogUtil.log("LxWebHisCt-tt-填充Bitmap-index:" + item.getIndex() + "--rc:" + resource.isRecycled() + "-bt:" + resource);
                            item.setBitmap(resource);
                        }
                    }
                });
    }


    /**
     * @param context
     * @param cacheKey 获取缓存的路径
     * @return
     */
    private String buildCachePath(Context context, String cacheKey) {
        // Returns null for an empty key, when the external cache directory is unavailable, or on
        // any other failure, and callers treat null as having no file.
        if (TextUtils.isEmpty(cacheKey)) {
            return null;
        }

        String filePath;
        try {
            // Files live in a tabHistoryCache folder under the app's external cache directory,
            // created on first use.
            filePath = context.getExternalCacheDir().getAbsolutePath()
                    + File.separator + "tabHistoryCache";
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }

            // E.g. key "3_" plus millis gives .../tabHistoryCache/3_<millis>.jpg.
            filePath = filePath + File.separator + cacheKey + ".jpg";
        } catch (Throwable e) {
            LogUtil.log(e);
            return null;
        }
        return filePath;
    }

    /**
     * 只保留当前位置前后preloadRange范围内的Bitmap，范围内缺失的从磁盘加载，范围外的回收
     */
    private void updateBitmapWindow(Context context) {
        //缓存预缓存范围内的点
        int start = historyIndex - preloadRange;
        // E.g. historyIndex 1 with 10 items gives start -1, clamped to 0, and end 3: items 0 to 3
        // keep or load their bitmaps and items 4 to 9 are recycled.
        int end = historyIndex + preloadRange;
        if (start < 0) start = 0;
        // With 3 items and historyIndex 2, end 4 becomes 2; the loop bound keeps every index below
        // items.size().
        if (end > items.size()) end = items.size() - 1;
        for (int index = 0; index < items.size(); index++) {
            HistoryItem item = items.get(index);
            if (index >= start && index <= end) {
                // Missing bitmaps inside the window are requested from disk and appear later, when
                // Glide delivers them.
                if (item.getBitmap() == null) {
                    loadBitmapFromDisk(context, item);
                }
            } else {
                // Outside the window the bitmap is recycled and dropped, but its file is kept so
                // it can be loaded again when the window comes back.
                Bitmap bitmap = item.getBitmap();
                if (bitmap != null) {
                    try {
                        bitmap.recycle();
                        LogUtil.log("LxWebHisCt-tt-recycle-Bitmap-index:" + item.getIndex() + "--" + bitmap);
                    } catch (Throwable e) {
                        LogUtil.log(e);
                    }
                    item.setBitmap(null);
                }
            }
        }
    }
}
