/*
 * Template for dialogs: onCreate inflates getLayoutId(), then calls findViews(), then
 * setWindowParam(). Because of this order, views exist before the window is sized. Subclasses can
 * call setWindowParams from setWindowParam to set the gravity and the width.
 */
package com.lanmevel.pad.Util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    public BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        findViews();
        setWindowParam();
    }

    protected abstract int getLayoutId();

    protected abstract void findViews();

    protected abstract void setWindowParam();

    /**
     * 按 gravity 放置窗口，宽度为屏幕的 90%
     */
    protected void setWindowParams(int gravity) {
        getWindow().setGravity(gravity);
        // Uses integer arithmetic on screen pixels, e.g. 1080 * 9 / 10 = 972; the height wraps the
        // content.
        getWindow().setLayout(ScreenUtil.getInstance(getContext()).getWidth() * 9 / 10, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
