/*
 * Turns a protobuf message's text form into one line for logs, returning null for a null message
 * or when toString throws.
 */
package com.solrano.common.util;

import com.google.protobuf.AbstractMessageLite;

public class ProtoUtil  
{
	public static String toSingleLine(AbstractMessageLite msg)
    {
    	if(msg == null)return null;
        try
		{
        	// Only line feeds are replaced, so each field boundary becomes a single space.
        	return msg.toString().replace("\n", " ");
		}
		catch (Exception e)
		{
			LogUtil.log(e);
		}
		return null;
    }
}
