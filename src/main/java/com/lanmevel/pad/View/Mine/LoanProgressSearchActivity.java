/*
 * Loads page 1 of the loan platform list from the server and shows it; tapping an entry offers to
 * call that platform's phone number. arrayList is shared: getListData appends the parsed rows and
 * builds the adapter on it, and the item click handler reads the same list by position, so list
 * positions match rows. initData binds views before the request and the listeners, which both use
 * them.
 */
package com.lanmevel.pad.View.Mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanmevel.pad.Interface.UpdateDataInterface;
import com.lanmevel.pad.R;
import com.lanmevel.pad.Util.BaseActivity;
import com.lanmevel.pad.Util.ToastUtil;
import com.lanmevel.pad.View.Dialog.AlertDialogDoubleInterface;
import com.lanmevel.pad.View.Dialog.AlertDialogUtil;
import com.lanmevel.pad.View.Mine.adapter.LoanProgressAdapter;
import com.lanmevel.pad.models.bean.LoanProductProgress;
import com.lanmevel.pad.models.bean.output.LoanProgressOutput;
import com.lanmevel.pad.services.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LoanProgressSearchActivity extends BaseActivity {

    private RelativeLayout rlBack;
    private TextView tvTitle;
    private ListView listView;
    private Context context;
    private LoanProgressAdapter loanProgressAdapter;
    /**
     * Backing list for the adapter; filled only by getListData, which runs once per initData.
     */
    private ArrayList<LoanProductProgress> arrayList = new ArrayList<>();

    @Override
    protected int layoutId() {
        return R.layout.activity_loan_progress;
    }

    @Override
    protected void initData() {
        context = this;
        initView();
        getListData();
        listener();
    }

    private void getListData() {
        HashMap<String, Object> map = new HashMap<>();
        // The parameter map is empty and the page is fixed at 1 in the URL, so only the first page
        // is requested.
        HttpUtil.baseGet(context, "http://lender.example/mobile/loan/platforms.action?page=1", map,true, new UpdateDataInterface() {
            @Override
            public void updateData(Object object) {
                LoanProgressOutput loanProgressOutput = new Gson().fromJson(object.toString(), LoanProgressOutput.class);
                // Rows are shown only when flag is true and at least one row came back; an empty
                // but successful result shows the server message instead.
                if (loanProgressOutput.getFlag() && loanProgressOutput.getdataRows().size() > 0){
                    arrayList.addAll(loanProgressOutput.getdataRows());
                    // The adapter is built on arrayList after the rows are appended.
                    loanProgressAdapter = new LoanProgressAdapter(context, R.layout.loan_progress_list_item,arrayList);
                    listView.setAdapter(loanProgressAdapter);
                } else {
                    ToastUtil.show(context,loanProgressOutput.getMsg());
                }
            }
        });
    }

    private void listener() {

        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoanProgressSearchActivity.this.finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The number is read at tap time and kept final for the dialog callback.
                final String phoneNum = arrayList.get(position).getTel();
                AlertDialogUtil.getInstance().customDialogDouble(context, "提示", "确认拨打", new AlertDialogDoubleInterface() {
                    @Override
                    public void confirmClick(Object object) {
                        // A null or empty number shows a toast rather than placing a call to a
                        // bare "tel:".
                        if (phoneNum != null && !"".equals(phoneNum)){
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + phoneNum));
                            startActivity(intent);
                        } else {
                            ToastUtil.show(context,"该产品没有提供电话号码!");
                        }
                    }

                    @Override
                    public void cancelClick(Object object) {

                    }
                });
            }
        });
    }

    private void initView() {
        listView = findViewById(R.id.list_loan_progress);
        tvTitle = findViewById(R.id.tv_center);
        rlBack = findViewById(R.id.rl_back);
        rlBack.setVisibility(View.VISIBLE);
        tvTitle.setText("贷款进度查询");
    }
}
