/*
 * Describes one upload. The constructors fill in the local file details. SocketUploadManager later
 * writes progress, status and the server's result fields into the same object and posts it to
 * subscribers.
 */
package com.solrano.common.socketupload;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.solrano.common.util.Md5Utils;
import com.solrano.common.util.StringUtil;

import java.io.File;
import java.io.Serializable;
import java.util.UUID;

/**
 * Describe:文件上传返回结果bean
 */
public class UpResultBean implements Serializable {
    /**
     * A fresh random UUID for each instance; it is the handle the add methods return, and
     * cancelUploadTask and the once-only success check match on it.
     */
    public String key = UUID.randomUUID().toString();
    public long exid;
    public long textid;
    public long userid;
    /**
     * Set from File.length() at construction. The manager asks the native layer for the size when
     * this is 0 or less, and replaces it when the upload completes.
     */
    public long filesize;
    public long uploadsize;
    public String actpath;
    public String prevpath;
    public String fileext;
    public String errmsg;
    public String localpath;
    public String imagepath;
    public String filename;
    public int duration;

    public long prevwidth;
    public long prevheight;
    public long actwidth;
    public long actheight;

    public String filemd5;

    //上传服务类型
    public int upServiceId;
    //上传速度（字节/秒）
    public long speed;

    //上传状态码
    public int uploadSatusCode;

    //用户聊天上传 本地msgid
    public String localmsgid ="";
    //用户聊天上传 接收者（对方）id
    public int objuserid;
    //上传标识
    public int uploadflag = 1;

    /**
     * Leaves every field at its default except key, localmsgid and uploadflag, for callers that
     * fill the fields themselves.
     */
    public UpResultBean() {

    }

    /**
     * Returns null for an empty path or a missing file; otherwise builds a bean with upServiceId
     * 0.
     */
    public static UpResultBean generateUpResultBean(int userId, @NonNull String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        return new UpResultBean(userId, file, 0);
    }

    public UpResultBean(long userid, File file, int upServiceId) {
        this.userid = userid;
        // The length, name and MD5 are read from the file here, so they describe the file as it
        // was when the bean was constructed.
        this.localpath = file.getAbsolutePath();
        this.filesize = file.length();
        this.filename = file.getName();
        this.filemd5 = Md5Utils.getFileMd5(file);
        this.fileext = StringUtil.getFileExtension(this.localpath);
        this.upServiceId = upServiceId;
    }

    //用户聊天上传
    public UpResultBean(long userid, int objuserid, File file, String localmsgid) {
        // Leaves upServiceId at 0, so chat files reach jniUploadFile with service id 0.
        this.localmsgid = localmsgid;
        this.userid = userid;
        this.objuserid = objuserid;
        this.localpath = file.getAbsolutePath();
        this.filesize = file.length();
        this.filename = file.getName();
        this.filemd5 = Md5Utils.getFileMd5(file);
        this.fileext = StringUtil.getFileExtension(this.localpath);
    }

    public String getSpeedStr() {
        // Speed is in bytes per second. Below 1024 it is shown as bytes, below 1048576 it is
        // divided by 1024, and otherwise by 1048576. For example, 256000 becomes 250 Kb/s and
        // 3145728 becomes 3 Mb/s, with the number formatted by StringUtil.formatDecimal.
        if (speed <= 0) {
            return "0 b/s";
        }
        if (speed < 1024) {
            return StringUtil.formatDecimal(speed) + " b/s";
        }

        if (speed >= 1024 && speed < 1048576) {
            return StringUtil.formatDecimal(speed / 1024.f) + " Kb/s";
        }
        if (speed >= 1048576) {
            return StringUtil.formatDecimal(speed / 1024.f / 1024.f) + " Mb/s";
        }
        return "0 b/s";
    }

    @Override
    public String toString() {
        return "UpResultBean{" +
                "key='" + key + '\'' +
                ", exid=" + exid +
                ", textid=" + textid +
                ", userid=" + userid +
                ", filesize=" + filesize +
                ", uploadsize=" + uploadsize +
                ", actpath='" + actpath + '\'' +
                ", prevpath='" + prevpath + '\'' +
                ", fileext='" + fileext + '\'' +
                ", errmsg='" + errmsg + '\'' +
                ", localpath='" + localpath + '\'' +
                ", imagepath='" + imagepath + '\'' +
                ", prevwidth=" + prevwidth +
                ", prevheight=" + prevheight +
                ", actwidth=" + actwidth +
                ", actheight=" + actheight +
                ", duration=" + duration +
                ", filemd5='" + filemd5 + '\'' +
                ", filename='" + filename + '\'' +
                ", upServiceId=" + upServiceId +
                ", speed=" + speed +
                ", uploadSatusCode=" + uploadSatusCode +
                ", localmsgid='" + localmsgid + '\'' +
                ", objuserid=" + objuserid +
                ", uploadflag=" + uploadflag +
                '}';
    }
}
