/*
 * Holds one text message from a login reply; empty by default.
 */
package com.solrano.lxmessage.bean.msg;

/**
 *  请求登录返回包
 */
public class MsgLoginBean {

	public String message = "";// 登录成功消息
}
