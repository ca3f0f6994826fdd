/*
 * Holds two independent static helpers: one shortens a count with 万 or 亿 and at most one decimal,
 * the other checks for an 11-digit number starting with 1.
 */
package com.solrano.common.util;

import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 *  格式化工具类
 */


public class FormatUtils {

	/**
	 * 格式化个数（万，亿）
	 */
	public static String formatCount(Long count) {
		String formatStr = "";
		DecimalFormat decimalFormat = new DecimalFormat(".#");
		// 亿
		if (count > 100000000) {
			float z = count / 100000000f;
			formatStr = decimalFormat.format(z) + "亿";
		}
		// 万
		else if (count > 10000) {
			float z = count / 10000f;
			formatStr = decimalFormat.format(z) + "万";
		}
		// 万以内
		else {
			formatStr = "" + count;
		}
		return formatStr;
	}

	//判断是不是手机号
	public static boolean isPhoneNumber(String phone){
		if (TextUtils.isEmpty(phone)){
			return false;
		}
		// matches() requires the whole string: a 1, then one of 3, 4, 5, 7 or 8, then nine more
		// digits.
		return phone.matches("[1][34578]\\d{9}");
	}

}
