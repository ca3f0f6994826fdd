// Stand-in for RxDownload 2 (zlc.season.rxdownload2), which no registry serves:
// how far a download is: bytes so far, total bytes (-1 while the server gives no length, which makes it
// "chunked"), and the same as display texts.
package zlc.season.rxdownload2.entity;

import java.util.Locale;

public class DownloadStatus {
    public boolean isChunked;
    private final long totalSize;
    private final long downloadSize;

    public DownloadStatus(boolean isChunked, long totalSize, long downloadSize) {
        this.isChunked = isChunked;
        this.totalSize = totalSize;
        this.downloadSize = downloadSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    /** For example "42.50%"; "" while the total is unknown. */
    public String getPercent() {
        if (totalSize <= 0) {
            return "";
        }
        return String.format(Locale.US, "%.2f%%", downloadSize * 100.0 / totalSize);
    }

    /** For example "1.20MB/4.00MB"; the total shows as "--" while unknown. */
    public String getFormatStatusString() {
        return formatSize(downloadSize) + "/" + (totalSize < 0 ? "--" : formatSize(totalSize));
    }

    private static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
    }
}
