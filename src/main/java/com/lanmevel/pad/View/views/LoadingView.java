/*
 * Dialog in the shared style whose layout shows a fixed loading text; BaseFActivity shows and
 * hides it.
 */
package com.lanmevel.pad.View.views;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lanmevel.pad.R;

/**
 * 加载中对话框
 */
public class LoadingView extends Dialog {

    public LoadingView(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialig_loading);
        ((TextView) findViewById(R.id.dialog_loading_text)).setText("加载中...");
    }
}
