/*
 * Lists a user's past credit reports handed in by the launching Intent. initData binds views and
 * the back button first, then reads the report list under "content" and an id under "reportuserid"
 * and passes both to MyReportHistoryAdapter.
 */
package com.lanmevel.pad.View.Mine;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmevel.pad.R;
import com.lanmevel.pad.Util.BaseActivity;
import com.lanmevel.pad.View.Mine.adapter.MyReportHistoryAdapter;
import com.lanmevel.pad.models.bean.ReportUser;

import java.util.ArrayList;
import java.util.List;

public class HistoryReportActivity extends BaseActivity {

    private TextView tvTitle;
    private RelativeLayout rlBack;
    private ListView lvHistoryReport;
    private MyReportHistoryAdapter myReportHistoryAdapter;

    @Override
    protected int layoutId() {
        return R.layout.history_report_activity;
    }

    @Override
    protected void initData() {
        findView();
        setListener();
        setData();
        // The Intent must carry extras, since getExtras() is dereferenced directly; a missing
        // "reportuserid" reads as 0.
        List<ReportUser> reportUserList = (ArrayList) getIntent().getExtras().getSerializable("content");
        int reportUserId = getIntent().getExtras().getInt("reportuserid");
        // The adapter receives the list as passed in; this screen does not fetch or reload it.
        myReportHistoryAdapter = new MyReportHistoryAdapter(this,R.layout.my_report_history_item,reportUserList,reportUserId);
        lvHistoryReport.setAdapter(myReportHistoryAdapter);
    }

    private void findView() {
        tvTitle = findViewById(R.id.tv_center);
        rlBack = findViewById(R.id.rl_back);
        lvHistoryReport = findViewById(R.id.lv_history_report);
        rlBack.setVisibility(View.VISIBLE);
    }

    private void setListener() {
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryReportActivity.this.finish();
            }
        });
    }

    private void setData() {
        tvTitle.setText("征信报告");
    }
}
