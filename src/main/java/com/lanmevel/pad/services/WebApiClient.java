/*
 * Static helpers that send GET and POST requests through one shared asynchronous HTTP client,
 * resolving each relative path against a fixed base address. Each request method clears the
 * client's headers, adds the session id and signature headers it needs, and hands the response to
 * the caller's handler. Because headers live on the shared client, every request depends on that
 * clear-then-add order. timeLog measures elapsed seconds since a start time and logs a report
 * address.
 */
package com.lanmevel.pad.services;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WebApiClient
{
    /**
     * One client shared by all methods, so its timeout and headers are common state.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    static
    {
        // 20 seconds, applied to every request sent through this class.
        client.setTimeout(20 * 1000);
    }
    
    /**
     * log记录
     * @param logType 出错类型 参考api文档
     * @param startTime 用于统计操作时长
     * @param userId 记录UserID
     */
    public static void timeLog(int logType, Date startTime, String userId, AsyncHttpResponseHandler responseHandler){
	    
	    Date nowTime = new Date();
	    
	    Log.d("=====", "startTime==" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(startTime));
	    Log.d("=====", "nowTime==" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(nowTime));
	    
	    long time = 0;
	    
        // Each timestamp is truncated to whole seconds before subtracting, e.g. start 10.9 s and
        // now 11.1 s give 1, not 0.
        time = nowTime.getTime()/1000 - startTime.getTime()/1000;
	    
        // 只拼接并打印日志地址，不发送请求
        String httpString = "http://www.service.example//V4/addapplog.ashx?logtype="+logType+"&logparam="+time+"&user_id="+userId;
        Log.d("======", "====="+httpString);
	}

    public static void get(String url, RequestParams params, JsonHttpResponseHandler responseHandler) 
    {
        // Clears headers left by an earlier sessionid or sign request so they are not sent here.
        client.removeAllHeaders();
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler)
    {
        client.removeAllHeaders();
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void getValide(String url,String sessionid,String sign, RequestParams params,
                                    AsyncHttpResponseHandler responseHandler)
    {
        client.removeAllHeaders();
        client.addHeader("sessionid", sessionid);
        client.addHeader("sign",sign);
        // Unlike the other methods, this one resolves against the code host.
        client.get(getValideAbsoluteUrl(url), params, responseHandler);
    }

    public static void get(String url,String sessionid, RequestParams params,
            AsyncHttpResponseHandler responseHandler)
    {
        client.removeAllHeaders();
        client.addHeader("sessionid", sessionid);
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void get(String url,String sessionid,String sign, RequestParams params,
            AsyncHttpResponseHandler responseHandler)
    {
        client.removeAllHeaders();
        client.addHeader("sessionid", sessionid);
        client.addHeader("sign",sign);
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url,String sessionid, RequestParams params,
            AsyncHttpResponseHandler responseHandler)
    {
        client.removeAllHeaders();
        client.addHeader("sessionid", sessionid);
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl)
    {
        return "https://www.service.example/" + relativeUrl;
    }

    private static String getValideAbsoluteUrl(String relativeUrl)
    {
        // The relative part is appended straight after the path, so it needs its own separator,
        // e.g. "?id=1" gives "niuniucode.do?id=1".
        return "https://code.service.example/niuniucode.do" + relativeUrl;
    }
}
