package com.solrano.lxmessage.bean;

import com.solrano.common.base.BaseJsonBean;

/**
 * 获取消息免打扰设置状态返回bean
 * 
 */
public class GetDisturbJsonBean extends BaseJsonBean {
		
	/**
	 * 是否免打扰   0-否；1-是
	 */
	public int isnotdisturb = 0;
		
}
