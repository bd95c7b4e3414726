/*
 * Static factories that build, but never show, preconfigured dialogs: loading spinners, progress
 * bars, confirm and alert boxes, a single-choice list and two custom dialogs. Shorter overloads
 * fill titles, messages and button labels from string resources and delegate to the fullest
 * overload. Every dialog except the loading dialog is made non-cancelable and ignores outside
 * touches, so only its buttons or an explicit dismiss() close it. The loading dialog takes those
 * two flags as arguments, and its short overloads pass false for both.
 */
package com.galsanex.gfd.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galsanex.gfd.tools.R;
import com.galsanex.gfd.tools.widget.OperatorAlertDialog;
import com.galsanex.gfd.tools.widget.VerifyDialog;

public class DialogHelper {

    /**
     * No instances; every member is static.
     */
    private DialogHelper() {
    }

    /**
     * 加载对话框
     */
    public static ProgressDialog loadingDialog(Context context, String msg) {
        return loadingDialog(context, msg, false, false);
    }

    public static ProgressDialog loadingDialog(Context context) {
        return loadingDialog(context, context.getString(R.string.tools_loading_dialog_message), false, false);
    }

    public static ProgressDialog loadingDialog(Context context, String msg, boolean cancelablen, boolean canceledOnTouchOutside) {
        ProgressDialog dialog = new ProgressDialog(context);
        // Any exception while configuring is printed and swallowed, so the caller still receives a
        // dialog, possibly without its message or flags.
        try {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(cancelablen);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    //*************************进度条对话框*************************//

    /**
     * 获取带一个按钮的进度条对话框
     * 可以用来表现 跳过 等待
     */
    public static ProgressDialog progressDialog2(Context context, DialogInterface.OnClickListener listener) {
        // Message, title and OK label come from the tools_loan_repay_ing, tools_loan_repay_confirm
        // and tools_dialog_ok resources, and the button is always shown.
        return progressDialog2(context, context.getResources().getString(R.string.tools_loan_repay_ing),
                context.getResources().getString(R.string.tools_loan_repay_confirm), context.getString(R.string.tools_dialog_ok), listener, true);
    }

    /**
     * 获取带一个按钮的进度条对话框
     * 可以用来表现 跳过 等待
     */
    public static ProgressDialog progressDialog2(Context context, String loadMessage, String title, String btnStr, DialogInterface.OnClickListener listener, boolean showButton) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTitle(title);
        dialog.setMessage(loadMessage);
        // Spinner style shows an indeterminate wheel, unlike the horizontal bar in progressDialog,
        // and here the caller chooses the title and button label.
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // When showButton is false the listener is ignored, and the non-cancelable dialog can then
        // only be closed with dismiss().
        if (showButton) {
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, btnStr, listener);
        }
        return dialog;
    }

    /**
     * 获取对话框
     */
    public static ProgressDialog progressDialog(Context context) {
        // No button is added, so the caller must dismiss this dialog itself.
        return progressDialog(context, context.getString(R.string.tools_uploading), null, false);
    }

    public static ProgressDialog progressDialog(Context context, DialogInterface.OnClickListener listener) {
        return progressDialog(context, context.getString(R.string.tools_uploading), listener, true);
    }


    /**
     * 获取对话框
     */
    public static ProgressDialog progressDialog(Context context, String loadMessage, DialogInterface.OnClickListener listener, boolean showButton) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setMessage(loadMessage);
        // Horizontal style shows a bar the caller advances with setProgress while the dialog is
        // up.
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        if (showButton) {
            // The button carries the cancel label but sits in the positive slot, so the listener
            // receives BUTTON_POSITIVE as its which argument.
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.tools_dialog_cancle), listener);
        }

        return dialog;
    }

    //*************************弹框对话框*************************//

    /***
     * 获取一个带确定取消的弹框
     */
    public static Dialog confrim(Context context, String msg, DialogInterface.OnClickListener positlistener, DialogInterface.OnClickListener negatlistener) {
        // The title defaults to the tools_dialog_title resource.
        return confrim(context, context.getString(R.string.tools_dialog_title), msg, positlistener, negatlistener);
    }

    /***
     * 获取一个带确定取消的弹框
     * @param context  上下文
     * @param title    对话框标题
     * @param msg      对话框信息
     * @param positlistener 确定框的监听
     * @param negatlistener 取消框的监听
     * @return  dialog
     */
    public static Dialog confrim(Context context, String title, String msg, DialogInterface.OnClickListener positlistener, DialogInterface.OnClickListener negatlistener) {
        // The buttons default to the OK and cancel resource labels.
        return confrim(context, title, msg, context.getString(R.string.tools_dialog_ok), context.getString(R.string.tools_dialog_cancle), positlistener, negatlistener);
    }

    /***
     * 获取一个带确定取消的弹框
     * @param context  上下文
     * @param title    对话框标题
     * @param msg      对话框信息
     * @param positlistener 确定框的监听
     * @param negatlistener 取消框的监听
     * @return  dialog
     */
    public static Dialog confrim(Context context, String title, String msg, String positiveBtn, String neativeBtn, DialogInterface.OnClickListener positlistener, DialogInterface.OnClickListener negatlistener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(positiveBtn, positlistener);
        builder.setNegativeButton(neativeBtn, negatlistener);
        Dialog dialog = builder.create();
        // The cancel flags are set on the created dialog, so back presses and outside touches are
        // ignored and one of the two buttons must be tapped.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 获取验证码对话框
     */
    public static VerifyDialog verifyDialog(Context context, String title, String message, String imageBase64, VerifyDialog.OnVerifyOkClick onVerifyOkClick) {
        VerifyDialog dialog = new VerifyDialog(context, title, message, imageBase64);
        // Like the other dialogs here, it closes only through its own controls or dismiss().
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnVerifyOkClick(onVerifyOkClick);
        return dialog;
    }

    //*************************提示信息对话框*************************//

    /**
     * 获取一个alertDialog
     *
     * @param title      对话框标题
     * @param buttonStr  button 内容
     * @param onListener button监听
     */
    public static AlertDialog alert(Context context, String msg, String title, String buttonStr, DialogInterface.OnClickListener onListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        // Tapping the single button calls onListener and then dismisses the dialog. A null
        // listener just dismisses it.
        builder.setPositiveButton(buttonStr, onListener);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * 获取一个alertDialog
     *
     * @param buttonStr  button 内容
     * @param onListener button监听
     */
    public static AlertDialog alert(Context context, String msg, String buttonStr, DialogInterface.OnClickListener onListener) {
        // In the full overload msg comes before title, so the resource title is passed in the
        // third position.
        return alert(context, msg, context.getResources().getString(R.string.tools_dialog_title), buttonStr, onListener);
    }

    /**
     * 获取一个alertDialog
     *
     * @param onListener button监听
     */
    public static AlertDialog alert(Context context, String msg, DialogInterface.OnClickListener onListener) {
        // The button label defaults to the OK resource. The title comes from the
        // tools_dialog_title resource through the chained overload.
        return alert(context, msg, context.getResources().getString(R.string.tools_dialog_ok), onListener);
    }

    /**
     * 单选对话框
     */
    public static AlertDialog singleChoiceItems(Context context, String[] items, DialogInterface.OnClickListener itemClicklistener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // -1 starts with no item checked, and the listener receives the tapped index as which.
        // Tapping an item does not close the dialog by itself.
        builder.setSingleChoiceItems(items, -1, itemClicklistener);
        // A null listener means this button only dismisses, which makes it the usual way out since
        // the dialog is non-cancelable.
        builder.setNegativeButton(R.string.tools_dialog_cancle, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * 获取一个简单的按钮弹框
     *
     * @param context 上下文
     * @param title   标题
     * @param message 内容
     * @param btnStr  按钮 显示内容
     * @return OperatorAlertDialog
     */
    public static OperatorAlertDialog operatorAlertDialog(Context context, String title, String message, String btnStr, OperatorAlertDialog.OnBtnDialogClick onBtnDialogClick) {
        // The texts go into the constructor and the click callback is attached afterwards. The
        // dialog is returned unshown.
        OperatorAlertDialog dialog = new OperatorAlertDialog(context, title, message, btnStr);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnBtnDialogClick(onBtnDialogClick);
        return dialog;
    }
}
