/*
 * Builds a title-less dialog from its layout and fills in the title, message and button text given
 * to the constructor. A caller can register a callback with setOnBtnDialogClick at any time before
 * the press. Pressing the button runs the callback, if one is set, and then always dismisses the
 * dialog.
 */
package com.galsanex.gfd.tools.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galsanex.gfd.tools.R;

/** One-button dialog; the button calls the listener and closes the dialog. */
public class OperatorAlertDialog extends Dialog {
    /**
     * Null until setOnBtnDialogClick is called; it is read only at click time, so a null listener
     * just closes the dialog.
     */
    private OnBtnDialogClick onBtnDialogClick;

    public OperatorAlertDialog(Context context, String title, String message, String btnStr) {
        super(context);
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tools_dialog_operator);
        ((TextView) findViewById(R.id.tools_tv_operator_title)).setText(title);
        ((TextView) findViewById(R.id.tools_tv_operator_message)).setText(message);
        Button button = (Button) findViewById(R.id.tools_btn_operator);
        button.setText(btnStr);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBtnDialogClick != null) {
                    onBtnDialogClick.onClick();
                }
                dismiss();
            }
        });
    }

    public void setOnBtnDialogClick(OnBtnDialogClick onBtnDialogClick) {
        this.onBtnDialogClick = onBtnDialogClick;
    }

    public interface OnBtnDialogClick {
        void onClick();
    }
}
