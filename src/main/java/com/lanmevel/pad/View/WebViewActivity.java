/*
 * Gives the base web activity its page and title from the launching intent's extras, and paints
 * the loading image's background white.
 */
package com.lanmevel.pad.View;

import android.graphics.Color;
import android.webkit.WebView;
import android.widget.ImageView;

import com.torrizo.app.loansdklib.BaseWebActivity;

/**
 * 应用的网页页面: extras "url" 为地址, "title" 为标题
 */
public class WebViewActivity extends BaseWebActivity {

    @Override
    public void setWebviewUrl(WebView webView) {
        // Stored in the inherited mEntryUrl before loading; a missing extra leaves it null.
        mEntryUrl = getIntent().getStringExtra("url");
        showTitle(getIntent().getStringExtra("title"));
        webView.loadUrl(mEntryUrl);
    }

    @Override
    public void setLoadingBg(ImageView imageView) {
        imageView.setBackgroundColor(Color.WHITE);
    }
}
