/*
 * Lets the user email a report to an address they enter, or preview it in a web view. initData
 * reads the report number and user id from the intent, looks up the views, sets the title and
 * wires the back, export and preview buttons. Export checks the address, asks for confirmation for
 * one mail domain, then submits it. Any server message is shown as a toast, and success closes the
 * screen.
 */
package com.lanmevel.pad.View.Mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.lanmevel.pad.Interface.UpdateDataInterface;
import com.lanmevel.pad.R;
import com.lanmevel.pad.Util.BaseActivity;
import com.lanmevel.pad.Util.CommonUtil;
import com.lanmevel.pad.Util.ToastUtil;
import com.lanmevel.pad.View.Dialog.AlertDialogDoubleInterface;
import com.lanmevel.pad.View.Dialog.AlertDialogUtil;
import com.lanmevel.pad.View.WebViewActivity;
import com.lanmevel.pad.models.bean.output.BaseTowOutput;
import com.lanmevel.pad.services.HttpUtil;

import java.util.HashMap;

public class ReportExportActivity extends BaseActivity {
    private static final String TAG = "ReportExportActivity";

    TextView titleTextView;

    EditText emailEditText;

    RelativeLayout rlBack;


    TextView tvReportExport;

    TextView tvReportPreview;

    private String title = "导出报告";

    private String reportNo;
    private String userId;

    @Override
    protected int layoutId() {
        return R.layout.report_export_activity;
    }

    @Override
    protected void initData() {
        // Both values come from the launching intent and are used later by preview and export.
        reportNo = getIntent().getStringExtra("reportNo");
        userId = getIntent().getStringExtra("userId");

        // findView must run before the title is set and the listeners are attached, since both use
        // the fields it fills.
        findView();
        titleTextView.setText(title);
        setListener();
    }

    private void findView() {
        titleTextView = (TextView) findViewById(R.id.tv_center);
        emailEditText = (EditText) findViewById(R.id.email);

        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        rlBack.setVisibility(View.VISIBLE);

        tvReportExport = (TextView) findViewById(R.id.report_export);
        tvReportPreview = (TextView) findViewById(R.id.report_preview);
    }

    private void setListener() {
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actFinishLeft();
            }
        });

        tvReportExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickExport();
            }
        });

        tvReportPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPreview();
            }
        });
    }


    /**
     * Checks run in order: empty, then invalid format per CommonUtil.checkEmail, then the domain.
     * Only the first failing check shows its toast. The input is trimmed first, so spaces alone
     * count as empty.
     */
    public void clickExport() {
        final String email = emailEditText.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            ToastUtil.show(this, "请先输入您的邮箱！");
        } else if (!CommonUtil.checkEmail(email)) {
            ToastUtil.show(this, "邮箱地址不正确，请正确输入您的邮箱！");
        } else if (email.contains("@qq.com")) {

            AlertDialogUtil.getInstance().customDialogDouble(this, "温馨提示", "若使用QQ邮箱没有收到邮件，请使用其他邮箱重新导出报告。", "确认提交",
                    "重新输入", new AlertDialogDoubleInterface() {
                        @Override
                        public void confirmClick(Object object) {
                            submitExport(email);
                        }

                        @Override
                        public void cancelClick(Object object) {

                        }
                    });

        } else {
            submitExport(email);
        }
    }

    public void clickPreview() {
        // Records the same preview event with two analytics agents before opening the page.
        MobclickAgent.onEvent(this, "reportPreview");
        TCAgent.onEvent(this, "reportPreview");
        Intent intent = new Intent(this, WebViewActivity.class);
        // The page address is the report number with an .html suffix, shown under a preview title.
        intent.putExtra("url", "https://www.reportapi.example//ReportHtml/"+reportNo+".html");
        intent.putExtra("title","报告预览");
        startActivity(intent);
    }

    /**
     * Sends userId as e.appId together with the report number and the address. The reply is parsed
     * as BaseTowOutput: code 0 shows its message and closes the screen, and any other code shows
     * the message and stays.
     */
    private void submitExport(String email) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("e.appId", userId);
        params.put("e.reportNo", reportNo);
        params.put("email", email);

        HttpUtil.baseGet(this, "http://www.service.example/zxbbs/sendEmailExportReport.action", params, true, new UpdateDataInterface() {
            @Override
            public void updateData(Object object) {
                Gson gson = new Gson();
                BaseTowOutput output = gson.fromJson(object.toString(), BaseTowOutput.class);
                try {
                    if (output.getCode() == 0) {
                        ToastUtil.show(ReportExportActivity.this, output.getMsg());
                        actFinishLeft();
                    } else {
                        ToastUtil.show(ReportExportActivity.this, output.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
