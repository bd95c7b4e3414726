/*
 * WebView subclass that adds only the constructors used for layout inflation; its behavior is
 * WebView's own.
 */
package com.torrizo.app.loansdklib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * base_web_activity 中的 WebView
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
