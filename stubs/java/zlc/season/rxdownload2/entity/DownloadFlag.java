// Stand-in for RxDownload 2 (zlc.season.rxdownload2), which no registry serves:
// the states of a download task, as the callers compare them.
package zlc.season.rxdownload2.entity;

public class DownloadFlag {
    public static final int NORMAL = 9990;
    public static final int WAITING = 9991;
    public static final int STARTED = 9992;
    public static final int PAUSED = 9993;
    public static final int CANCELED = 9994;
    public static final int COMPLETED = 9995;
    public static final int FAILED = 9996;

    private DownloadFlag() {
    }
}
