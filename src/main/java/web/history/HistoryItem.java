/*
 * Holds one back/forward history entry: its url and original url, read back as empty strings when
 * unset, a screenshot bitmap, a stale flag asking for a recapture, and its position in the list.
 * Setting the position also derives the key that names the entry's cached file.
 */
package web.history;

import android.graphics.Bitmap;

import com.solrano.common.util.LogUtil;

public class HistoryItem {
    private int index;
    private String cacheKey;
    private String originalUrl;
    private String url;
    private boolean stale;
    private Bitmap bitmap;

    public void setOriginalUrl(String url) {
        this.originalUrl = url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOriginalUrl() {
        return originalUrl == null ? "" : originalUrl;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public boolean isStale() {
        return stale;
    }

    public void setStale(boolean stale) {
        this.stale = stale;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Storing a bitmap that has already been recycled is logged but still kept.
        if (bitmap != null && bitmap.isRecycled()) {
            LogUtil.log("LxWebHisBen-setWebcapture-unrecy");
        }
        LogUtil.log("LxWebHisBen-setWebcapture-webcapture:" + bitmap + "-ir:" + (bitmap == null ? "" : bitmap.isRecycled()));
    }

    private boolean flagged = false;

    public void setIndex(int index) {
        this.index = index;
        // E.g. index 3 gives "3_" followed by the current millis, so calling setIndex again with
        // the same index still yields a new key.
        cacheKey = index + "_" + System.currentTimeMillis();
    }

    public int getIndex() {
        return index;
    }

    public String getCacheKey() {
        return cacheKey;
    }
}
