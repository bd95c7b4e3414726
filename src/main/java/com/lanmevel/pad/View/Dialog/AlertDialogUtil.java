/*
 * Shared singleton that opens two kinds of dialog: the login dialog, whose result arrives through
 * LoginSuccessInterface, and a two-button confirm dialog with optional custom labels. The confirm
 * dialog closes itself before it reports which button was pressed.
 */
package com.lanmevel.pad.View.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanmevel.pad.Interface.LoginSuccessInterface;
import com.lanmevel.pad.R;

public class AlertDialogUtil {

    private static final AlertDialogUtil instance = new AlertDialogUtil();

    public static AlertDialogUtil getInstance() {
        return instance;
    }

    /**
     * 登录对话框；login() 需要 onCreate 里找到的控件，所以在 show() 之后调用
     */
    public void customLoginDialog(Context context, LoginSuccessInterface loginSuccessInterface) {
        LoginDialog dialog = new LoginDialog(context, R.style.MyDialog);
        dialog.show();
        dialog.login(loginSuccessInterface);
    }

    public void customDialogDouble(Context context, String title, String msg, AlertDialogDoubleInterface doubleInterface) {
        // The short form fills in the Chinese labels for confirm and cancel.
        customDialogDouble(context, title, msg, "确定", "取消", doubleInterface);
    }

    public void customDialogDouble(Context context, String title, String msg, String confirmText, String cancelText,
                                   final AlertDialogDoubleInterface doubleInterface) {
        // Each call makes a new dialog; it is final so the click listener can dismiss it.
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(R.layout.custom_dialog);
        ((TextView) dialog.findViewById(R.id.title)).setText(title);
        ((TextView) dialog.findViewById(R.id.message)).setText(msg);
        TextView positive = (TextView) dialog.findViewById(R.id.positiveButton);
        TextView negative = (TextView) dialog.findViewById(R.id.negativeButton);
        positive.setText(confirmText);
        negative.setText(cancelText);
        // One listener serves both buttons and tells them apart by view id; anything other than
        // the positive button counts as cancel.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back, so the dialog is already closing when the
                // callback runs.
                dialog.dismiss();
                if (v.getId() == R.id.positiveButton) {
                    // Both callbacks receive null, and doubleInterface must be non-null or the
                    // click throws.
                    doubleInterface.confirmClick(null);
                } else {
                    doubleInterface.cancelClick(null);
                }
            }
        };
        positive.setOnClickListener(listener);
        negative.setOnClickListener(listener);
        dialog.show();
    }
}
