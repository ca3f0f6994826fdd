/*
 * String helpers for file names and extensions, URL query parsing, number formatting, random digit
 * strings and HTML entity decoding. Methods generally return an empty string or an empty map for
 * empty input rather than throwing.
 */
package com.solrano.common.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil
{
	/**
	 * Returns the text after the last dot: "a.tar.gz" gives "gz", "README" gives "", and "name."
	 * gives "".
	 */
	public static String getFileExtension(String fname)
	{
		if(TextUtils.isEmpty(fname))return "";
		String extension = "";
		int i = fname.lastIndexOf('.');
		if (i != -1) 
			extension = fname.substring(i+1);
		return extension;
	}
	/**
	 * Returns null if the runtime does not support GBK.
	 */
	public static String bytesToGbkString(byte[] bytes)
    {
        String str = null;
        try
        {
            str = new String(bytes, "GBK");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return str;
    }
	
	public static Map<String, String> parseUrlParams(String url)
	{
		Map<String, String>result = new HashMap<String, String>();
		try
		{
			if(TextUtils.isEmpty(url))
				return result;
			String tempStr = null;
			String[] tempArr, urlArr, urlParmArr;
			// Only the first "?" separates the query; any later "?" stays in the parameter text.
			urlArr = url.split("\\?");
			result.put("head", urlArr[0]);
			if(urlArr.length > 1)
			{
				urlParmArr = urlArr[1].split("\\&");
				for(int iPos=0; iPos<urlParmArr.length; iPos++)
				{
					tempStr = urlParmArr[iPos];
					// A pair like "k=a=b" keeps only "a" as the value, and a pair without "=" or
					// with an empty value is skipped.
					tempArr = tempStr.split("\\=");
					if(tempArr.length >= 2)
					{
						// Repeated names keep the last value seen.
						result.put(tempArr[0], tempArr[1]);
					}
				}
			}
		}
		catch(Exception ex){}
		return result;
	}
	/**
	 * 小数点
	 */
	public static String formatDecimal(double num)
	{  
		// At most one decimal place is kept and a zero fraction is dropped: 3.14 gives "3.1" and
		// 2.0 gives "2".
		DecimalFormat df = new DecimalFormat("#.#");
		return df.format(num);  
	}  
	/**
	 * 取文件名
	 */
	public static String extractFileName(String url)
	{
		if(TextUtils.isEmpty(url))
			return "";
		String fileName = "";
		// Alternatives are tried left to right, so "docx" is matched before "doc" and "jpeg"
		// before "jpg".
		String suffixes = "avi|mpeg|3gp|mp3|mp4|wav|jpeg|gif|jpg|png|apk|exe|pdf|rar|zip|docx|doc";
		// The url is passed through Md5Utils.decodeUrl before matching, and the decoded string is
		// also used for the fallback below.
		url = Md5Utils.decodeUrl(url);
		Pattern pat = Pattern.compile("[\\w]+[\\.](" + suffixes + ")");// 正则判断
		Matcher mc = pat.matcher(url);// 条件匹配
		// The first non-empty match is kept.
		while(mc.find())
		{
			String substring = mc.group();// 截取带后缀名的文件名
			if(!TextUtils.isEmpty(substring))
			{
				fileName = substring;
				break;
			}
		}
		if(TextUtils.isEmpty(fileName))
		{
			if(url.contains("?"))
				url = url.substring(0,url.indexOf("?"));// 去掉问号后的参数
			int start = url.lastIndexOf("/") + 1;// 起始位置是最后一个/的后一位
			int end = url.length();// 结束位置是地址长度
			fileName = url.substring(start, end);
		}
		LogUtil.log("filename ==" + fileName);
		return fileName;
	}
	/**
	 * A length of 0 or less gives "".
	 */
	public static String randomDigits(int length)
	{
		StringBuffer sb = new StringBuffer();  
		for(int i = 0;i<length;i++)
		{  
			// Each digit is in 0..9, so leading zeros are possible, e.g. "0427".
			sb.append(new Random().nextInt(10));
		}
		return sb.toString();
	}
	/**
	 * 还原 html 转义：&lt; &gt; &quot; &#39; &apos; &nbsp; &amp; 以及 &#数字; &#x十六进制;
	 */
	public static String unescape(String text)
	{
		// Text with no "&" is returned as is, without running the pattern.
		if(TextUtils.isEmpty(text) || text.indexOf('&') < 0)
			return text;
		// Only the seven named entities and decimal or hex character numbers are matched; any
		// other "&...;" is left untouched. Decoding is one pass, so "&amp;lt;" becomes "&lt;", not
		// "<".
		Matcher matcher = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|lt|gt|quot|apos|nbsp|amp);").matcher(text);
		StringBuffer sb = new StringBuffer();
		while(matcher.find())
		{
			String entity = matcher.group(1);
			String value;
			if(entity.startsWith("#"))
			{
				try
				{
					// "&#65;" and "&#x41;" both decode to "A". A number too large for int or
					// beyond the Unicode range throws IllegalArgumentException and is caught, so
					// the entity is kept as written.
					boolean hex = entity.startsWith("#x") || entity.startsWith("#X");
					value = new String(Character.toChars(Integer.parseInt(entity.substring(hex ? 2 : 1), hex ? 16 : 10)));
				}
				catch (IllegalArgumentException e)
				{
					// 不是有效的字符编号：原样保留
					value = matcher.group(0);
				}
			}
			else if(entity.equals("lt"))
				value = "<";
			else if(entity.equals("gt"))
				value = ">";
			else if(entity.equals("quot"))
				value = "\"";
			else if(entity.equals("apos"))
				value = "'";
			else if(entity.equals("nbsp"))
				value = " ";
			else
				value = "&";
			// quoteReplacement is needed because a decoded "$" (from "&#36;") or backslash would
			// otherwise be read as a group reference or escape by appendReplacement.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(value));
		}
		// Copies the text after the last match.
		matcher.appendTail(sb);
		return sb.toString();
	}
}
