/*
 * Common base for JSON response beans, carrying result, message, paging and count fields whose
 * defaults keep a usable value when a field is absent.
 */
package com.solrano.common.share.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Describe:基本JsonBean，统一json, 减少重复定义
 */
public class BaseJsonBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public int result = 0;
    public String msg = "";
    public String resultmsg;

    public int page = 1;
    public int pagesize = 10;
    public int total = 0;
    /**
     * Set by the field initializer to the time the object is constructed.
     */
    public String localAddtime = BaseJsonBean.getNow();

    public int errortype = 0;
    public int msgcount = 0;
    public int count = 0;
    public String lxt = "";
    public String isset;

    /**
     * Formats the current time to the minute as yyyy-MM-dd HH:mm in the default time zone; a new
     * formatter is built on each call.
     */
    public static String getNow() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sDateFormat.format(date);
    }

    @Override
    public String toString() {
        return "BaseJsonBean{" +
                "result=" + result +
                ", msg='" + msg + '\'' +
                ", resultmsg='" + resultmsg + '\'' +
                ", page=" + page +
                ", pagesize=" + pagesize +
                ", total=" + total +
                ", localAddtime='" + localAddtime + '\'' +
                ", errortype=" + errortype +
                ", msgcount=" + msgcount +
                ", count=" + count +
                ", lxt='" + lxt + '\'' +
                ", isset='" + isset + '\'' +
                '}';
    }

}
