package com.solrano.common.base;

/**
 * 服务器返回的基本 json：errortype 为 "0" 表示成功，msg 为提示
 */
public class BaseJsonBean {

    private String errortype;
    private String msg;

    public String getErrortype() {
        return errortype;
    }

    public void setErrortype(String errortype) {
        this.errortype = errortype;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "BaseJsonBean{errortype='" + errortype + '\'' + ", msg='" + msg + '\'' + '}';
    }
}
