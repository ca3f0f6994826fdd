/*
 * Console logging gated by one static debug flag: with it off, every method here does nothing.
 */
package com.solrano.common.util;

public class LogUtil  
{
	/**
	 * Off by default; setDebug turns all output on or off at once for the whole process.
	 */
	public static boolean debug = false;
	public static boolean traceEnabled; 
	
	public static void setDebug(boolean val) 
	{
		debug = val;
	} 
	/**
	 * Concatenates the arguments on one line without separators.
	 */
	public static void logAll(Object... objs) 
	{
		if(debug) 
		{
			StringBuilder sb =new StringBuilder();
			for (Object object : objs) 
			{
				// Null arguments are left out rather than printed as "null".
				if(object == null)continue;
				sb.append(object.toString());
			}
			System.out.println(sb.toString());
		} 
	} 
	/**
	 * This is the method most other classes use to log caught exceptions.
	 */
	public static void log(Object obj) 
	{
		if(debug) 
		{
			// A Throwable prints its full stack trace; anything else is printed with toString.
			if (obj instanceof Throwable) 
			{
				((Throwable) obj).printStackTrace();
			} 
			else 
			{
				System.out.println(obj);
			}
		} 
	}
	/**
	 * A null Throwable is ignored.
	 */
	public static void logError(Throwable t) 
	{
		if(debug && t != null) 
		{
			t.printStackTrace();
		} 
	}
}
