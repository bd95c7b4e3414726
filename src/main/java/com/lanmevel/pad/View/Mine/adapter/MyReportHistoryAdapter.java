/*
 * List adapter in which each row shows one `ReportUser`: the true name, the user name, a report
 * count with the suffix "份", and a nested `NoScrollGridView` of that user's reports filled by a
 * `ReportAdapter`. Tapping a report in the grid starts `ReportActivity` with a Bundle holding the
 * report number, the user's `autoId` and the `reportUserId` given to the constructor, all as
 * strings. Rows are recycled through a `ViewHolder` stored in the row view's tag.
 */
package com.lanmevel.pad.View.Mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanmevel.pad.R;
import com.lanmevel.pad.View.Mine.ReportActivity;
import com.lanmevel.pad.View.views.NoScrollGridView;
import com.lanmevel.pad.models.bean.Report;
import com.lanmevel.pad.models.bean.ReportUser;

import java.util.List;

public class MyReportHistoryAdapter extends ArrayAdapter<ReportUser> {

    /**
     * Layout resource passed to the constructor and inflated for each new row.
     */
    private int resourceId;

    private Context context;

    /**
     * Reassigned on every `getView` call, so it only refers to the holder of the row bound most
     * recently.
     */
    private ViewHolder viewHolder;

    /**
     * Shared by every row, and sent as the "userId" extra whatever report is tapped.
     */
    private int reportUserId;

    public MyReportHistoryAdapter(Context context, int textViewResourceId, List<ReportUser> objects,int reportuserid) {
        super(context, textViewResourceId, objects);
        this.resourceId = textViewResourceId;
        this.context = context;
        this.reportUserId=reportuserid;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ReportUser reportUser = getItem(position);
        if (convertView == null) {
            this.viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(resourceId,null);
            this.viewHolder.trueNameTextView = (TextView) convertView.findViewById(R.id.true_name);
            this.viewHolder.userNameTextView = (TextView) convertView.findViewById(R.id.user_name);
            this.viewHolder.countTextView = (TextView) convertView.findViewById(R.id.report_count);
            this.viewHolder.gridView = (NoScrollGridView) convertView.findViewById(R.id.grid_view);
            convertView.setTag(this.viewHolder);
        } else {
            this.viewHolder = (ViewHolder) convertView.getTag();
        }

        this.viewHolder.trueNameTextView.setText(reportUser.getTrueName());
        this.viewHolder.userNameTextView.setText(reportUser.getUserName());
        // The count comes from the list size; for example, a user with 3 reports shows "3份".
        this.viewHolder.countTextView.setText(reportUser.getReportList().size()+"份");
        final List<Report> reportList = reportUser.getReportList();
        // A fresh `ReportAdapter` is built on each bind, because a recycled row may previously
        // have shown another user's reports.
        ReportAdapter reportAdapter = new ReportAdapter(this.context,R.layout.my_report_history_item_row,reportList);
        this.viewHolder.gridView.setAdapter(reportAdapter);
        this.viewHolder.gridView.deferNotifyDataSetChanged();
        // The listener is replaced on each bind and captures this position's `reportUser` and
        // `reportList`, so a recycled grid opens the reports of the user it now shows.
        this.viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyReportHistoryAdapter.this.context,ReportActivity.class);
                Bundle bundle = new Bundle();
                // Here `position` is the tapped cell's index in `reportList`, and it shadows the
                // row position of `getView`.
                bundle.putString("reportNo",reportList.get(position).getReportNo());
                // Concatenating with "" turns the number into a String; for example, an `autoId`
                // of 15 is sent as "15".
                bundle.putString("autoId",reportUser.getAutoId()+"");
                bundle.putString("userId",MyReportHistoryAdapter.this.reportUserId+"");
                intent.putExtras(bundle);
                MyReportHistoryAdapter.this.context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView trueNameTextView;

        TextView userNameTextView;

        TextView countTextView;

        NoScrollGridView gridView;
    }
}
