/*
 * ComJSInterface.openFuyou forwards the page's URL to this hook on the UI thread.
 */
package com.torrizo.app.loansdklib.interfaces;

/**
 * 页面要求打开富友页面
 */
public interface OnOpenFuyouListener {
    void onOpenFuyou(String url);
}
