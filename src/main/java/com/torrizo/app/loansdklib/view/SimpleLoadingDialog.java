/*
 * Title-less dialog built from a single-text layout; callers can change that text.
 */
package com.torrizo.app.loansdklib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.torrizo.app.loansdklib.R;

/**
 * 只有一行提示文字的加载框
 */
public class SimpleLoadingDialog extends Dialog {
    private final TextView mContent;

    public SimpleLoadingDialog(Context context) {
        super(context);
        // Android requires window features to be requested before setContentView and throws
        // otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dailog_simple_loading);
        mContent = (TextView) findViewById(R.id.TextView_Loading);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }
}
