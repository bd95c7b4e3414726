/*
 * Keeps one shared AsyncHttpClient with a persistent cookie store. It also copies that store's
 * cookies into the WebView CookieManager, so requests made by WebViews send them too.
 */
package com.obvemex.gjj51sdk.utils;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.obvemex.gjj51sdk.entity.GjjDataContext;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.params.HttpConnectionParams;

public class AsyncHttpClientUtil {
    private static AsyncHttpClient httpClient = null;
    public static PersistentCookieStore myCookieStore;
    
    /**
     * Built once on the first call, with at most 100 connections, a 20 s read timeout and a 10 s
     * connect timeout. GjjDataContext.appContext must already be set for the cookie store.
     */
    public static synchronized AsyncHttpClient getInstance() {
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
            httpClient.setMaxConnections(100);
            httpClient.getHttpClient().getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 20 * 1000);
            httpClient.getHttpClient().getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10 * 1000);
            myCookieStore = new PersistentCookieStore(GjjDataContext.appContext);
            httpClient.setCookieStore(myCookieStore);
        }
        return httpClient;
    }
    
    /**
     * Needs getInstance to have run first, because myCookieStore stays null until then.
     */
    public static void syncCookieToWebview() {
        CookieSyncManager.createInstance(GjjDataContext.appContext);
        CookieSyncManager.getInstance().startSync();
        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        List<Cookie> cookies = myCookieStore.getCookies();
        for (Cookie c : cookies) {
            String cookieString = new StringBuilder(String.valueOf(c.getName())).append("=").append(c.getValue()).append(";" ).append("domain" ).append("=")
            .append(c.getDomain()).append(";" ).append("path" ).append("=").append(c.getPath()).toString();
            cookieManager.setCookie("http://" + c.getDomain() + c.getPath(), cookieString);
            Trace.d("main after" + c.getName(), c.getDomain());
        }
    }

}
