// Stand-in for RxDownload 2 (zlc.season.rxdownload2), which no registry serves:
// the kept record of a queued download task: address, file name and folder, state and sizes.
package zlc.season.rxdownload2.entity;

import java.io.Serializable;

/**
 * Keeps a queued task's address, target file, state flag (NORMAL at first) and sizes, total -1
 * until setSizes; flag and sizes are volatile.
 */
public class DownloadRecord implements Serializable {
    private String url;
    private String saveName;
    private String savePath;
    private volatile int flag = DownloadFlag.NORMAL;
    private volatile long totalSize = -1;
    private volatile long downloadSize;
    private long date;

    public DownloadRecord(String url, String saveName, String savePath, long date) {
        this.url = url;
        this.saveName = saveName;
        this.savePath = savePath;
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public String getSaveName() {
        return saveName;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setTarget(String saveName, String savePath) {
        this.saveName = saveName;
        this.savePath = savePath;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setSizes(long totalSize, long downloadSize) {
        this.totalSize = totalSize;
        this.downloadSize = downloadSize;
    }

    public long getDate() {
        return date;
    }
}
