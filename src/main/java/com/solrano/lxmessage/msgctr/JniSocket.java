/*
 * Binds Java to the native TCPSocket library. The library loads once at class initialization, and
 * the constructor runs the native Init and records whether it succeeded. Connect, SendData and
 * Close are native calls into that layer. The native side reports events back through
 * EventCallBack, which turns each event into a MsgPbBean and queues it on the SocketConnectManager
 * singleton.
 */
package com.solrano.lxmessage.msgctr;

import com.solrano.common.util.LogUtil;
import com.solrano.lxmessage.bean.proto.MsgPbBean;

/**
 * jni socket
 */
public class JniSocket {
	private boolean isInitOk = false;
	/** 装载动态链接库 */
	static {
		// Runs before any native method can bind. If the library cannot be loaded, class
		// initialization fails and no instance can be created.
		System.loadLibrary("TCPSocket");
	}
	/**
	 * 构造方法，在类的构造方法中初始化底层结构
	 */
	public JniSocket() {
		// Init is called only here, and there is no retry. A false result is only logged and kept
		// in isInitOk.
		isInitOk = Init();
		LogUtil.log("JniSocket-isInitOk:" + isInitOk);
	}
	/**
	 * 标识初始化是否成功
	 */
	public void setInitOk(boolean isInitOk) {
		this.isInitOk = isInitOk;
	}
	
	/**
	 * 标识初始化是否成功
	 */
	public boolean isInitOk() {
		return isInitOk;
	}
	
	/** 回调方法，由底层动态链接库所调用的方法 */
	public void EventCallBack(int nErr,
							  int mainCMD,
							  int subCMD,
							  byte[] buffer) {
		// Passes all four values into a MsgPbBean unchanged. That bean stores the same buffer
		// array reference rather than a copy.
		SocketConnectManager.getInstance().addReceiveMsg(new MsgPbBean(nErr, mainCMD, subCMD, buffer));
	}

	/** native方法，用于初始化TCP底层数据结构 */
	public native boolean Init();

	/** native方法，用于连接服务器 */
	public native boolean Connect(String sIPAddr, int nPort);

	/** native方法，用于关闭底层socket链接 */
	public native boolean Close();

	/**
	 * native方法，用于发送数据
	 * 
	 * @param mainCMD 主命令
	 * @param subCMD 子命令
	 * @param buffer 数据缓存
	 */
	public native boolean SendData(int mainCMD, int subCMD, byte[] buffer);
}
