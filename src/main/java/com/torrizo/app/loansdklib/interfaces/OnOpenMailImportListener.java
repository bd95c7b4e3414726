/*
 * ComJSInterface.openMailImport calls this hook on the UI thread.
 */
package com.torrizo.app.loansdklib.interfaces;

/**
 * 页面要求打开邮箱导入
 */
public interface OnOpenMailImportListener {
    void onOpen();
}
