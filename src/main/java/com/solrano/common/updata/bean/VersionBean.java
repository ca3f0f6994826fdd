/*
 * Holds one update-check result as plain mutable data: a failure message and error type, whether a
 * newer version exists, the platform, the version name, the download location, whether the update
 * is forced, and the file's MD5. Each of the eight fields is reached only through its getter and
 * setter. The yes/no items are stored as ints, and this class gives no meaning to their values.
 */
package com.solrano.common.updata.bean;

public class VersionBean {

    //请求失败时，给出的提示文字
    private String msg;

    //错误类型
    private int errortype;

    //是否有新版本
    private int newversion;

    //系统
    private String os;

    //版本名
    private String vername;

    //下载地址
    private String downurl;

    //是否强制更新
    private int force;

    //文件的md5值
    private String md5;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getErrortype() {
        return errortype;
    }

    public void setErrortype(int errortype) {
        this.errortype = errortype;
    }

    public int getNewversion() {
        return newversion;
    }

    public void setNewversion(int newversion) {
        this.newversion = newversion;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getVername() {
        return vername;
    }

    public void setVername(String vername) {
        this.vername = vername;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public String toString() {
        // Prints every field, with string fields wrapped in single quotes, so an unset string
        // shows as msg='null'.
        return "VersionBean{" +
                "msg='" + msg + '\'' +
                ", errortype=" + errortype +
                ", newversion=" + newversion +
                ", os='" + os + '\'' +
                ", vername='" + vername + '\'' +
                ", downurl='" + downurl + '\'' +
                ", force=" + force +
                ", md5='" + md5 + '\'' +
                '}';
    }
}
