/*
 * Holds one downloadable file's metadata and progress. Fields with @DbColumn map to database
 * columns; the size, text and type fields and the attached DownloadRecord hold runtime state.
 * getFileType turns the name's MIME type into a small integer code, and
 * DownloadManager.downloadWithNotification calls it before a transfer starts.
 */
package com.solrano.common.download;

import app.db.DbColumn;
import app.db.DbIgnore;
import app.db.DbTable;

import com.solrano.common.util.FileUtils;

import java.io.Serializable;

import zlc.season.rxdownload2.entity.DownloadRecord;

@DbTable(tableName = "")
public class DownloadBean implements Serializable {
    @DbColumn(name = "id")
    @DbIgnore
    public int _id;
    @DbColumn(name = "name")
    public String name;      //文件名称
    @DbColumn(name = "url")
    public String url;       //下载地址
    @DbColumn(name = "image")
    public String image;     //预览图
    @DbColumn(name = "state")
    public int state;        //下载状态

    @Override
    public String toString() {
        return "DownloadBean{" +
                "_id=" + _id +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", image='" + image + '\'' +
                ", state=" + state +
                ", localpath='" + localpath + '\'' +
                ", totalSize=" + totalSize +
                ", downloadSize=" + downloadSize +
                ", downloadStr='" + downloadStr + '\'' +
                ", downloadPercent='" + downloadPercent + '\'' +
                '}';
    }

    @DbColumn(name = "localpath")
    public String localpath;  //文件路径
    public long totalSize;     //文件总大小
    public long downloadSize;
    public String downloadStr;
    public String downloadPercent;

    public int getFileType(String name) {
        String type = FileUtils.getMimeTypeFromName(name);
        int fileType;
        if ("audio/*".equals(type)) {
            fileType = 1;
        } else if ("video/*".equals(type)) {
            fileType = 2;
        } else if ("image/*".equals(type)) {
            fileType = 3;
        } else if ("application/vnd.android.package-archive".equals(type)) {
            fileType = 4;
        } else if ("txt".equals(type)) {
            fileType = 6;
        } else {
            fileType = 5;
        }
        this.fileType = fileType;
        return fileType;
    }

    /**
     * Stays 0 until getFileType has run.
     */
    public int fileType = 0;
    public static final int START = 0;  //开始下载
    public static final int PAUSE = 1;  //暂停下载
    public static final int DONE = 2;   //下载完成

    public int editType = 0;
    /**
     * startDownload, toggleDownload and pauseTask read this without a null check, while
     * cancelDownload and installApk return early when it is null.
     */
    public DownloadRecord mRecord; //当前下载对象
}
