/*
 * Shows a captcha prompt with a title, a message, an image decoded from Base64 text and an input
 * field. When OK is pressed, the typed text goes to the OnVerifyOkClick callback if one is set,
 * and the dialog then closes whatever was entered.
 */
package com.galsanex.gfd.tools.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsanex.gfd.tools.R;

/** Captcha dialog: title, message, the base64 image and an input; OK hands the typed code back. */
public class VerifyDialog extends Dialog {
    private OnVerifyOkClick onVerifyOkClick;

    public VerifyDialog(Context context, String title, String message, String imageBase64) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tools_dialog_verify);
        ((TextView) findViewById(R.id.tools_tv_verify_title)).setText(title);
        ((TextView) findViewById(R.id.tools_tv_verify_message)).setText(message);
        // Base64.decode throws IllegalArgumentException on malformed text, which fails the
        // constructor. BitmapFactory returns null for bytes it cannot decode, which leaves the
        // image empty.
        byte[] image = Base64.decode(imageBase64, Base64.DEFAULT);
        ((ImageView) findViewById(R.id.tools_iv_verify)).setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        // Final so the anonymous listener can use it; the text is read when OK is clicked, not at
        // construction.
        final EditText input = (EditText) findViewById(R.id.tools_et_verify);
        findViewById(R.id.tools_btn_verify_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVerifyOkClick != null) {
                    // Passed on untrimmed and possibly empty; checking it is left to the callback.
                    onVerifyOkClick.onOk(input.getText().toString());
                }
                dismiss();
            }
        });
    }

    public void setOnVerifyOkClick(OnVerifyOkClick onVerifyOkClick) {
        this.onVerifyOkClick = onVerifyOkClick;
    }

    public interface OnVerifyOkClick {
        void onOk(String code);
    }
}
