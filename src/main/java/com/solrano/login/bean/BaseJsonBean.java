package com.solrano.login.bean;

/**
 * 基本的json bean
 */
public class BaseJsonBean {

	/**
	 * BindPhoneActivity treats 1 as success; any other value is a failure, and outmsg is shown to
	 * the user.
	 */
	public int retcode;

	public int errcode;     //错误码

	public String outmsg;    //提示信息
}
