/*
 * Fills list rows with the name and phone of each LoanProductProgress, using the row layout passed
 * to the constructor. Recycled rows keep their two TextViews in a ViewHolder stored as the view's
 * tag, so lookups happen only once per row.
 */
package com.lanmevel.pad.View.Mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanmevel.pad.R;
import com.lanmevel.pad.models.bean.LoanProductProgress;

import java.util.List;

/**
 * 贷款平台列表：名称和电话
 */
public class LoanProgressAdapter extends ArrayAdapter<LoanProductProgress> {

    private int resourceId;

    /**
     * Holds whichever holder was bound last; getView reassigns it on every call, so it carries
     * nothing from row to row.
     */
    private ViewHolder viewHolder;

    public LoanProgressAdapter(Context context, int textViewResourceId, List<LoanProductProgress> objects) {
        super(context, textViewResourceId, objects);
        this.resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LoanProductProgress progress = getItem(position);
        // A null convertView means no recycled row is available: inflate one and cache its views
        // in the tag. Otherwise the holder comes back from the tag, with no findViewById.
        if (convertView == null) {
            this.viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
            this.viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.tv_name);
            this.viewHolder.telTextView = (TextView) convertView.findViewById(R.id.tv_tel);
            convertView.setTag(this.viewHolder);
        } else {
            this.viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every bind, so a reused row never shows the previous item's
        // values.
        this.viewHolder.nameTextView.setText(progress.getName());
        this.viewHolder.telTextView.setText(progress.getTel());
        return convertView;
    }

    class ViewHolder {
        TextView nameTextView;

        TextView telTextView;
    }
}
