/*
 * List adapter that shows each `ServiceUtil` item as a name and a value in two `TextView`s. The
 * value is colored red when it parses to a positive integer and dark grey otherwise. Rows are
 * recycled through a `ViewHolder` kept in the row view's tag, so each bind must set both the text
 * and the color.
 */
package com.lanmevel.pad.View.Mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanmevel.pad.R;
import com.lanmevel.pad.models.ServiceUtil;

import java.util.List;

public class ReportDetailAdapter extends ArrayAdapter<ServiceUtil> {

    /**
     * Row layout given to the constructor; it must contain `tv_item_title` and `tv_item_count`.
     */
    private int resourceId;

    private Context context;

    /**
     * Reassigned on every `getView` call, so it refers only to the holder of the row bound most
     * recently.
     */
    private ViewHolder viewHolder;

    public ReportDetailAdapter(Context context, int textViewResourceId, List<ServiceUtil> objects) {
        super(context, textViewResourceId, objects);
        this.resourceId = textViewResourceId;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceUtil service = getItem(position);
        if (convertView == null) {
            this.viewHolder = new ViewHolder();
            // Inflated without a parent, so the layout's own root layout parameters are not
            // applied here.
            convertView = LayoutInflater.from(getContext()).inflate(resourceId,null);
            this.viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.tv_item_title);
            this.viewHolder.valueTextView = (TextView) convertView.findViewById(R.id.tv_item_count);
            convertView.setTag(this.viewHolder);
        } else {
            this.viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both fields are read once and reused for the text and the color check.
        String name = service.getName();
        String value = service.getValue();
        this.viewHolder.nameTextView.setText(name);
        this.viewHolder.valueTextView.setText(value);
        if("逾期数".equals(name)
                || "欠税记录".equals(name)
                || "民事判决记录".equals(name)
                || "强制执行记录".equals(name)
                || "行政处罚记录".equals(name)
                || "电信欠费记录".equals(name)){
        }
        // value must be a decimal integer string, otherwise parseInt throws NumberFormatException
        // and the row cannot bind. A count above zero, such as "2", turns red; "0" gets the
        // row's own #333333 back (a recycled row may have been red).
        if(Integer.parseInt(value)>0){
            this.viewHolder.valueTextView.setTextColor(Color.RED);
        } else {
            this.viewHolder.valueTextView.setTextColor(Color.parseColor("#333333"));
        }
        return convertView;
    }

    class ViewHolder {
        TextView nameTextView;

        TextView valueTextView;
    }

}
