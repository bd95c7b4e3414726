/*
 * Thin wrappers over android.util.Log that use the class's simple name, Trace, as the default tag.
 */
package com.obvemex.gjj51sdk.utils;

import android.text.TextUtils;
import android.util.Log;

public class Trace {
	private static final String tag = Trace.class.getSimpleName(); 
	
	public static final void e(String tag, String msg, Throwable tr)
	{
		Log.e(tag, msg, tr);
	}
	
	public static final void e(String tag, String msg)
	{
		Log.e(tag, msg);
	}
	
	public static final void e(String msg)
	{
		Log.e(tag, msg);
	}
	
	public static final void e(Throwable tr)
	{
		Log.e(tag, "", tr);
	}
	
	/**
	 * Null or empty messages are logged as an empty string.
	 */
	public static final void d(String tag, String msg)
	{
		Log.d(tag, TextUtils.isEmpty(msg) ? "" : msg);
	}
	
	public static final void d(String msg)
	{
		Log.d(tag, TextUtils.isEmpty(msg) ? "" : msg);
	}
	
	public static final void d(Throwable tr)
	{
		Log.d(tag, "", tr);
	}
}
