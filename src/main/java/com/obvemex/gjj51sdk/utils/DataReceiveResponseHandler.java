/*
 * No-op callbacks that callers override to receive a result or error string and progress counts.
 */
package com.obvemex.gjj51sdk.utils;

public class DataReceiveResponseHandler{
	@SuppressWarnings({ "rawtypes" })
	public void onResult(String errorString,Object result ){}
	public void onProgress(int progress,int total){}
	public void onProgress(long progress, long total){}
}
