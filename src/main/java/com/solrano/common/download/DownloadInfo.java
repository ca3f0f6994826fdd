/*
 * Plain mutable holder for one download's status: record and message ids, state code, resume
 * support, byte counts, URL and local path.
 */
package com.solrano.common.download;

public class DownloadInfo {
    public String localMsgId = "";
    public long msgId = 0;

    public int recordId;
    public int downloadStatus;
    public boolean chunked = false;//是否支持断点续传
    public long totalSize;   //文件总大小
    public long downloadSize;//已下载大小
    public String url;
    public String localpath;


    /**
     * The label printed here is DownloadStatus rather than the class name, so search logs for that
     * prefix.
     */
    @Override
    public String toString() {
        return  "DownloadStatus{rid=" + recordId +",localmsgid="+localMsgId+",msgid="+msgId+
                ", downloadStatus=" + downloadStatus +
                ", isChunked=" + chunked +
                ", totalSize=" + totalSize +
                ", downloadSize=" + downloadSize +
                ", url=" + url +
                ", localpath=" + localpath +
                "}";
    }
}
