/*
 * Callback pair a two-button dialog invokes on confirm or cancel.
 */
package com.lanmevel.pad.View.Dialog;

public interface AlertDialogDoubleInterface {

    /**
     * 确定回调方法
     */
    void confirmClick(Object  object);
    /**
     * 取消回调方法
     */
    void cancelClick(Object object);
}
