/*
 * Records each visited page URL as the value of an analytics event named "page".
 */
package com.torrizo.app.loansdklib.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class PageTracker {

    /**
     * 通过友盟记录一次页面访问
     */
    public static void trackPage(Context context, String url) {
        MobclickAgent.onEvent(context, "page", url);
    }
}
