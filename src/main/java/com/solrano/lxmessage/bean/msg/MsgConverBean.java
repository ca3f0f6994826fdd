/*
 * Wraps a payload of any class with a Type_ code and optional main and sub command numbers. The
 * two-argument constructor leaves mainCMD and subCMD at 0. All fields are set only in the
 * constructors and are read through getters.
 */
package com.solrano.lxmessage.bean.msg;

public class MsgConverBean {
	public static final int Type_Login = 1;
	public static final int Type_Feedback = 2;
	public static final int Type_Confirm = 3;
	public static final int Type_Read = 4;
	public static final int Type_RequsetUserInfo = 5;
	public static final int Type_MsgSend = 6;
	public static final int Type_MsgChat = 7;// 推送消息存储
	public static final int Type_MsgMedia_Stroe = 8;// 文件存储
	public static final int Type_MsgMedia_UpdateOrSend = 9;// 文件列表上传
	public static final int Type_Pbdata_SendDerect = 10;// PB自定义数据
	public static final int Type_ResendMsg = 11;// 发送存储消息
	
    private int type;
    private int mainCMD;
    private int subCMD;
    /**
     * Typed as Object, so callers must cast it, and the type code is the only field here that
     * hints at its class.
     */
    private Object needSendBean;
    
	public MsgConverBean(int type,Object needSendBean){
    	this.type = type;
    	this.needSendBean = needSendBean;
    }
	public MsgConverBean(int type,int mainCMD,int subCMD,Object needSendBean){
    	this.type = type;
    	this.mainCMD = mainCMD;
    	this.subCMD = subCMD;
    	this.needSendBean = needSendBean;
		
    }
	public int getType() {
		return type;
	}
	public int getMainCMD() {
		return mainCMD;
	}
	public int getSubCMD() {
		return subCMD;
	}
	public Object getNeedSendBean() {
		return needSendBean;
	}
}
