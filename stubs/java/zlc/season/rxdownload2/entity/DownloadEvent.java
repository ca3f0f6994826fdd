// Stand-in for RxDownload 2 (zlc.season.rxdownload2), which no registry serves:
// one change of a download task: its new state (a DownloadFlag value), its progress, and the error
// when it failed.
package zlc.season.rxdownload2.entity;

public class DownloadEvent {
    private final int flag;
    private final DownloadStatus downloadStatus;
    private final Throwable error;

    public DownloadEvent(int flag, DownloadStatus downloadStatus, Throwable error) {
        this.flag = flag;
        this.downloadStatus = downloadStatus;
        this.error = error;
    }

    public int getFlag() {
        return flag;
    }

    public DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    public Throwable getError() {
        return error;
    }
}
