/*
 * Generic message carrier with an int type, a method name, a string payload and an optional typed
 * data value. The three-argument constructor leaves data null.
 */
package com.solrano.login.bean;

/**
 *  登录msg
 */
public class LoginMsg<T> {

    public int msgType;
    public String msgData;
    public String msgMothed;
    public T    data;

    public LoginMsg() {

    }

    public LoginMsg(int msgType, String msgMothed,String data) {
        this.msgData = data;
        this.msgType = msgType;
        this.msgMothed = msgMothed;
    }

    public LoginMsg(int msgType, String msgMothed,String data,T t) {
        this.msgType = msgType;
        this.msgData = data;
        this.data = t;
        this.msgMothed = msgMothed;
    }
}
