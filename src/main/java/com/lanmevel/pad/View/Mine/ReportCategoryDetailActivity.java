/*
 * Shows the records of one report category. It reads reportno, type, autoId and userId from the
 * extras that ReportActivity forwards. setCategoryTitle maps type 1 to 4 onto reportItemName and
 * sets the titles before the request starts, so they show while it loads. getCategory then fetches
 * that category's records, and when the response code is 0, buildItemView turns each group into a
 * collapsible header with a count and a numbered list.
 */
package com.lanmevel.pad.View.Mine;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanmevel.pad.R;
import com.lanmevel.pad.Util.BaseFActivity;
import com.lanmevel.pad.services.WebApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportCategoryDetailActivity extends BaseFActivity {

    static final String TAG = "CategoryDetailActivity";

    String reportNo;

    /**
     * Category code from the summary screen; setCategoryTitle needs it in the range 1 to 4.
     */
    int type;
    String autoId;

    TextView titleTextView;

    TextView tvCategoryTitle;

    TextView tvReportNo;

    LinearLayout layoutCategorySummary;

    LinearLayout layoutCategoryDetails;

    private RelativeLayout rlBack;

    private Bundle bundle;

    /**
     * Same order as the summary screen's list, so type n maps to entry n - 1.
     */
    String[] reportItemName = {"信用卡记录", "贷款记录", "公共记录", "查询记录"};
    private String TypeName;
    private String UserId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_category_detail);

        bundle = getIntent().getExtras();
        // The key is lower-case "reportno", as written by the summary screen's category click.
        reportNo = bundle.getString("reportno");
        type = bundle.getInt("type");
        autoId = bundle.getString("autoId");
        UserId = bundle.getString("userId");
        findView();
        setListener();
        setCategoryTitle();
        getCategory();
    }

    private void setListener() {
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void findView() {
        titleTextView = (TextView) findViewById(R.id.tv_center);
        tvCategoryTitle = (TextView) findViewById(R.id.tv_category_title);
        tvReportNo = (TextView) findViewById(R.id.tv_reportno);
        layoutCategorySummary = (LinearLayout) findViewById(R.id.layout_category_summary);
        layoutCategoryDetails = (LinearLayout) findViewById(R.id.layout_category_details);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        rlBack.setVisibility(View.VISIBLE);
    }

    private void setCategoryTitle() {
        // For example, type 3 reads index 2, the third name. The bar title appends a word meaning
        // "details" to it.
        TypeName = reportItemName[type - 1];
        tvCategoryTitle.setText(TypeName);
        tvReportNo.setText(reportNo);
        titleTextView.setText(TypeName + "明细");
    }

    /**
     * Adds one expandable block per group to layoutCategoryDetails. Each group needs a name and a
     * childlist. A JSONException stops the loop, but blocks already added stay on screen.
     */
    private void buildItemView(JSONArray items) {
        LayoutInflater layoutInflate = LayoutInflater.from(this);

        try {
            for (int i = 0; i < items.length(); i++) {
                View viewCategoryItem = layoutInflate.inflate(R.layout.row_category_detail_item, null);
                LinearLayout layoutCategoryDetailItemHeader = (LinearLayout) viewCategoryItem
                        .findViewById(R.id.layout_category_detail_item_header);

                final ImageView arrowImageView = (ImageView) viewCategoryItem.findViewById(R.id.iv_arrow);
                TextView tvItemTitle = (TextView) viewCategoryItem.findViewById(R.id.tv_item_title);
                TextView tvItemCount = (TextView) viewCategoryItem.findViewById(R.id.tv_item_count);

                final ListView lvCategoryItem = (ListView) viewCategoryItem.findViewById(R.id.lv_category_detail_item);
                // Lists start collapsed, and the header click toggles them.
                lvCategoryItem.setVisibility(View.GONE);

                layoutCategoryDetailItemHeader.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A list that is GONE becomes visible with the down arrow; any other state
                        // hides it and shows the up arrow.
                        if (lvCategoryItem.getVisibility() == View.GONE) {
                            lvCategoryItem.setVisibility(View.VISIBLE);
                            arrowImageView.setImageResource(R.drawable.ic_arrow_down_2);
                        } else {
                            lvCategoryItem.setVisibility(View.GONE);
                            arrowImageView.setImageResource(R.drawable.ic_arrow_up_2);
                        }
                    }
                });

                JSONObject item = items.getJSONObject(i);

                tvItemTitle.setText(item.getString("name"));
                JSONArray childList = item.getJSONArray("childlist");
                // The count is the number of child records, not a server field. A nonzero count is
                // drawn in the red colour resource.
                int Count = childList.length();
                if (Count > 0) {
                    tvItemCount.setTextColor(getResources().getColor(R.color.btn_red_normal));
                }
                tvItemCount.setText(String.valueOf(Count));



                // One display string per child. A child with none of value, searchtime or case_no
                // leaves its slot null.
                String[] values = new String[childList.length()];
                for (int j = 0; j < childList.length(); j++) {

                    JSONObject child = childList.getJSONObject(j);
                    // Keys are checked in this order, so a child that has both value and
                    // searchtime shows only value.
                    if (child.has("value")) {
                        values[j] = child.getString("value");
                    } else if (child.has("searchtime")) {
                        // Query record: time, operator and reason joined with runs of spaces. A
                        // missing operator or reason throws and ends the whole loop.
                        values[j] = child.getString("searchtime") + "        " + child.getString("searchoperator") + "    " + child.getString("searchreason");
                        Log.i(TAG, values[j]);
                    } else if (child.has("case_no")) {
                        // Court case: eleven labelled fields, one per line. Any missing field
                        // throws, so this group and every later one are not added.
                        values[j] = "法院：" + child.getString("case_court") + "\n"
                                + "案号：" + child.getString("case_no") + "\n"
                                + "执行案由：" + child.getString("case_reason") + "\n"
                                + "立案时间：" + child.getString("case_start_time") + "\n"
                                + "申请执行标的金额：" + child.getString("case_apply_target_money") + "\n"
                                + "案件状态：" + child.getString("case_status") + "\n"
                                + "申请执行标的：" + child.getString("case_apply_target") + "\n"
                                + "已执行标的：" + child.getString("case_target") + "\n"
                                + "已执行标的金额：" + child.getString("case_target_money") + "\n"
                                + "结案方式：" + child.getString("case_way") + "\n"
                                + "结案时间：" + child.getString("case_end_time");
                    }
                }

                // The keys num and value map to tv_num and tv_value in each row.
                SimpleAdapter adapter = new SimpleAdapter(this,
                        getDate(values),
                        R.layout.category_detail_item,
                        new String[]{
                                "num", "value"}, // 对应map的Key
                        new int[]{R.id.tv_num, R.id.tv_value});
                lvCategoryItem.setAdapter(adapter);


                layoutCategoryDetails.addView(viewCategoryItem);
            }
        } catch (JSONException e) {
            Log.e(TAG, "There was an error packaging JSON", e);
        }
    }

    /**
     * Wraps each string in a map with its 1-based position. For example, ["a","b"] gives {num=1,
     * value=a} and {num=2, value=b}. An empty array gives an empty list.
     */
    private List<Map<String, Object>> getDate(String[] value) {
        List<Map<String, Object>> list = new ArrayList<>();

        for (int i = 0; i < value.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("num", i + 1);
            map.put("value", value[i]);
            list.add(map);
        }
        return list;
    }

    private void getCategory() {
        // The type is sent as a decimal number alongside the record id, report number and user id.
        String detailURL = "getold_records.ashx" + "?autoid=" + autoId
                + "&reportno=" + reportNo + "&type=" + Integer.toString(type) + "&user_id=" + UserId;
        Log.i(TAG, detailURL);
        showPD();
        WebApiClient.get(detailURL, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {

                try {
                    String result = response.toString();

                    Log.i(TAG, result);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                int code = response.getInt("code");
                                // A nonzero code builds nothing, so the detail area stays empty
                                // with no message.
                                if (code == 0) {
                                    buildItemView(response.getJSONArray("content"));
                                }
                            } catch (JSONException e1) {
                                Log.e(TAG, "There was an error packaging JSON", e1);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "There was an error packaging JSON", e);
                }
                // Hides the dialog once the UI work has been posted.
                dismissPD();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failure only hides the dialog and logs; the user gets no toast.
                dismissPD();
                Log.e(TAG, "Error");
            }
        });
    }
}
