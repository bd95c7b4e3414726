/*
 * Fills grid cells with each Report's time and number, inflating the cell layout given to the
 * constructor. Recycled cells are rebound through a ViewHolder kept in the view's tag.
 */
package com.lanmevel.pad.View.Mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanmevel.pad.R;
import com.lanmevel.pad.models.bean.Report;

import java.util.List;

/**
 * 一个用户的报告网格：报告时间和报告编号
 */
public class ReportAdapter extends ArrayAdapter<Report> {

    private int resourceId;

    /**
     * Reassigned on each getView call; it only tracks the holder currently being bound.
     */
    private ViewHolder viewHolder;

    public ReportAdapter(Context context, int textViewResourceId, List<Report> objects) {
        super(context, textViewResourceId, objects);
        this.resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Report report = getItem(position);
        // Without a recycled cell, inflate one and tag it with its looked-up views; with one, take
        // the holder back from the tag.
        if (convertView == null) {
            this.viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
            this.viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.tv_report_time);
            this.viewHolder.noTextView = (TextView) convertView.findViewById(R.id.tv_report_no);
            convertView.setTag(this.viewHolder);
        } else {
            this.viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every bind overwrites both texts, so a reused cell cannot keep stale values.
        this.viewHolder.timeTextView.setText(report.getReportTime());
        this.viewHolder.noTextView.setText(report.getReportNo());
        return convertView;
    }

    class ViewHolder {
        TextView timeTextView;

        TextView noTextView;
    }
}
