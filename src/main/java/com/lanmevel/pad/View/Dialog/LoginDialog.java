/*
 * Phone-and-SMS-code login dialog built on BaseDialog. findViews binds the views, wires cancel to
 * dismiss and wires the get-code button, which checks the phone number, starts a 60-second
 * countdown, disables itself and requests a code. Callers call login with a LoginSuccessInterface
 * to wire the confirm button. A successful login response calls CommonUtil.setPPDconfig, passes
 * the response data to the callback and dismisses the dialog. The countdown timer is shared
 * between the get-code click, its own ticks and onStop, which cancels it.
 */
package com.lanmevel.pad.View.Dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanmevel.pad.Interface.LoginSuccessInterface;
import com.lanmevel.pad.Interface.UpdateDataInterface;
import com.lanmevel.pad.R;
import com.lanmevel.pad.Util.BaseDialog;
import com.lanmevel.pad.Util.CommonUtil;
import com.lanmevel.pad.Util.ToastUtil;
import com.lanmevel.pad.models.bean.output.BaseTowOutput;
import com.lanmevel.pad.models.bean.output.LoginOutPut;
import com.lanmevel.pad.services.HttpUtil;

import java.util.HashMap;

public class LoginDialog extends BaseDialog {

    private TextView tvPositive;
    private TextView tvNegative;
    private EditText etPhone;
    private EditText etMessage;
    private TextView tvGetMessage;
    private Context mContext;
    /**
     * Phone number captured at the get-code click; getMessage sends this value, not the field's
     * current text.
     */
    private String phone;

    public LoginDialog(Context context) {
        super(context);
        mContext = context;
    }

    public LoginDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public LoginDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_dialog;
    }

    @Override
    protected void findViews() {
        tvPositive = (TextView) findViewById(R.id.positiveButton);
        tvNegative = (TextView) findViewById(R.id.negativeButton);
        tvGetMessage = (TextView) findViewById(R.id.tv_get_message);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etMessage = (EditText) findViewById(R.id.et_get_message);

        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginDialog.this.dismiss();
            }
        });
        tvGetMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               phone = etPhone.getText().toString().trim();
               // Only the trimmed length is checked: exactly 11 characters is accepted, so an
               // empty or 10-character entry shows the toast and sends nothing.
               if (TextUtils.isEmpty(phone) || phone.length() != 11){
                   ToastUtil.show(mContext, "请输入正确的手机号格式");
               } else {
                   // The countdown starts before the request is sent, and the button stays
                   // disabled until onFinish, blocking repeat requests for 60 seconds.
                   timer.start();
                   getMessage();
                   tvGetMessage.setEnabled(false);
               }
            }
        });
    }

    /**
     * Counts down 60000 ms in 1000 ms ticks, rewriting the get-code button's label; it is created
     * with the dialog, so it exists before any click.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {//初始化定时器60秒,1秒为间隔时间

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 59400 ms left shows 59.
            tvGetMessage.setText(millisUntilFinished / 1000  + "秒后重发"); // 显示剩余时间（单位换算成秒）
        }

        @Override
        public void onFinish() {
            tvGetMessage.setEnabled(true);
            tvGetMessage.setText("获取验证码");// 定时完毕显示的文字
        }
    };

    /**
     * Must be called after findViews has assigned tvPositive; calling it again replaces the
     * previous listener and callback.
     */
    public void login(final LoginSuccessInterface loginSuccessInterface){
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = etMessage.getText().toString().trim();
                String phone = etPhone.getText().toString().trim();
                // An empty code shows a toast; the phone number is not re-validated here.
                if (!TextUtils.isEmpty(code)){
                    getLogin(loginSuccessInterface, code, phone);
                } else {
                    ToastUtil.show(mContext,"请输入验证码");
                }

            }
        });
    }

    /**
     * Sends the phone text and the code as parameters; the response's flag decides between success
     * (config, callback, dismiss) and showing the server's message.
     */
    private void getLogin(final LoginSuccessInterface loginSuccessInterface, String code, String phone) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", etPhone.getText().toString().trim());
        map.put("code", code);
        HttpUtil.baseGet(mContext, "https://lender.example/mobile/loan/login.action", map, false, new UpdateDataInterface() {
            @Override
            public void updateData(Object object) {
                LoginOutPut loginOutPut = new Gson().fromJson(object.toString(), LoginOutPut.class);
                if (loginOutPut.getFlag()){
                    CommonUtil.setPPDconfig(mContext);
                    loginSuccessInterface.loginSuccess(loginOutPut.getData());
                    LoginDialog.this.dismiss();
                } else {
                    ToastUtil.show(mContext,loginOutPut.getMsg());
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the countdown so it no longer updates the button after the dialog stops.
        timer.cancel();
    }

    @Override
    protected void setWindowParam() {
        setWindowParams(Gravity.CENTER);
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
    }

    private void getMessage() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        // The response message is shown without checking any flag, so success and failure both
        // just toast the server text.
        HttpUtil.baseGet(mContext, "https://lender.example/mobile/loan/phoneCheck.action", map, false, new UpdateDataInterface() {
            @Override
            public void updateData(Object object) {
               BaseTowOutput  baseOutput = new Gson().fromJson(object.toString(), BaseTowOutput.class);
               ToastUtil.show(mContext,baseOutput.getMsg());
            }
        });
    }
}
