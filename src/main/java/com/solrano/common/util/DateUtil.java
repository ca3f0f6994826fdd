/*
 * Date helpers: a current-time stamp for file names, timestamp formatting, and age and zodiac sign
 * derived from a "year-month-day" birthday string. Birthday parsing splits on "-" and reads the
 * fields by position; parsing errors are caught and turned into -1 or an empty string.
 */
package com.solrano.common.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtil  
{
	public static String getCurrentTime()
    {
        String photoDate = "";     
        // Produces a sortable stamp such as 20240131_142500, in the device time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");  
        long currentTime=System.currentTimeMillis();  
        Date date=new Date(currentTime);  
        photoDate = dateFormat.format(date); 
        return photoDate;
    }
	/**
	 * synchronized serializes callers, so one SimpleDateFormat passed in by several threads is not
	 * used by two of them at once through this method.
	 */
	public static synchronized String formatTimestamp(SimpleDateFormat dateFormat,long timestamp) 
	{ //将时间戳转换为时间
		GregorianCalendar calendar = new GregorianCalendar();
		// The timestamp is in seconds, hence the *1000. Subtracting the zone offset at that
		// instant shifts the value so that formatting in the local zone shows the UTC wall-clock
		// time; in UTC+8, 0 formats as 1970-01-01 00:00 instead of 08:00.
		calendar.setTimeInMillis(timestamp*1000-calendar.getTimeZone().getOffset(timestamp*1000));
		return dateFormat.format(calendar.getTime()); 
	}
	public static SimpleDateFormat newDateFormat(String formatStr) 
	{
		return new SimpleDateFormat(formatStr);
	}
	/**
	 * Returns -1 for an empty string, for input without "-", or when the year part is not a
	 * number.
	 */
	public static int getAge(String birthday)
	{
		try
		{
			int result = -1;	
	    	if(TextUtils.isEmpty(birthday))
	    		return result;
	    	if(birthday.contains("-"))
	    	{
	        	String[] spList = birthday.split("-");
	        	Calendar cal = Calendar.getInstance();
	        	// Only the year field is used, so for "1990-05-12" the result is the current year
	        	// minus 1990, whatever the month and day.
	        	result = cal.get(Calendar.YEAR) - Integer.valueOf(spList[0]);
	    	}
	    	return result;
		}
		catch (Throwable e)
		{
			LogUtil.log(e);
			return -1;
		}
    	
	}
	/**
	 * Returns "" for empty input, input without "-", or a date that cannot be parsed or indexed.
	 */
	public static String getConstellation(String birthday)
	{
		if(TextUtils.isEmpty(birthday))return "";
		try
		{
	    	if(TextUtils.isEmpty(birthday))
	    		return "";
	    	if(birthday.contains("-"))
	    	{
	        	String[] spList = birthday.split("-");
	        	// For "1990-03-25" this reads month 3 and day 25; fewer than three fields or a
	        	// non-numeric field falls to the catch.
	        	int month = Integer.valueOf(spList[1]);
	        	int date = Integer.valueOf(spList[2]);
	        	return getConstellationName(month, date);
	    	}
		}catch(Throwable e) {
			LogUtil.log(e);
		}
		return "";
	}
	
	/**
	 * Each entry is the first day of the next sign within that month. The names list has 13
	 * entries so that December days past the 22nd wrap to the first sign again.
	 */
	private final static int constellationDays[] = { 20,19,21,20,21,22,23,23,23,24,23,22};
	private final static String constellationNames[] = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座","天蝎座", "射手座", "摩羯座"};
	private static String getConstellationName(int month, int date)
	{  
		// Days before the boundary belong to the sign indexed month-1, later days to the next one.
		// March 25: 25 >= 21, so names[3] is returned; March 10 gives names[2]. A month outside
		// 1..12 throws, and getConstellation catches it.
		return date < constellationDays[month-1] ? constellationNames[month-1] : constellationNames[month];  
	}  
}
