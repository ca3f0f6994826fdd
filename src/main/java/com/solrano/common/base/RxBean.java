/*
 * An event for an RxBus: type picks the event, and msg and data are optional; each constructor
 * sets only the fields it takes, leaving the rest null or 0.
 */
package com.solrano.common.base;

/**
 * RxBus 消息体：type 区分事件，msg 为提示文字，data 为携带的数据
 */
public class RxBean<T> {

    public int type;
    public String msg;
    public T data;

    public RxBean() {
    }

    public RxBean(int type) {
        this.type = type;
    }

    public RxBean(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public RxBean(int type, T data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public String toString() {
        return "RxBean{type=" + type + ", msg='" + msg + '\'' + ", data=" + data + '}';
    }
}
