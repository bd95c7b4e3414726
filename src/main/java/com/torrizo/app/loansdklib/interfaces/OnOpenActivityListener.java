/*
 * ComJSInterface.openActivity forwards the page's type and URL to this hook on the UI thread.
 */
package com.torrizo.app.loansdklib.interfaces;

/**
 * 页面要求打开某类本地页面
 */
public interface OnOpenActivityListener {
    void onOpen(int type, String url);
}
