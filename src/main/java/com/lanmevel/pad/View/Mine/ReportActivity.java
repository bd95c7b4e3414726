/*
 * Shows the summary of one credit report and links to its per-category details. onCreate reads the
 * report number, record id and user id from the launching intent and sends the summary request
 * only when a report number is present. The response handler fills the applicant fields, report
 * number, time and optional notice, then calls buildCategoryView for each entry of
 * content.details. Each entry becomes a tile with a grid of sub-counts. A tile whose counts
 * include a nonzero one opens ReportCategoryDetailActivity with its type code; any other tile only
 * shows a toast. The response writes into the views that findView looks up, so those lookups must
 * be done before it is applied.
 */
package com.lanmevel.pad.View.Mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanmevel.pad.R;
import com.lanmevel.pad.Util.BaseFActivity;
import com.lanmevel.pad.Util.ToastUtil;
import com.lanmevel.pad.View.Mine.adapter.ReportDetailAdapter;
import com.lanmevel.pad.models.ServiceUtil;
import com.lanmevel.pad.models.bean.ReportUserInfo;
import com.lanmevel.pad.services.WebApiClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends BaseFActivity {

    static final String TAG = "ReportActivity";

    /**
     * Report number from the intent. Category clicks forward this field as "reportno". buildReport
     * replaces it with the number in the JSON; the response handler in getReport does not.
     */
    String reportNo;

    /**
     * Record id, passed unchanged to the summary request and to the detail screen.
     */
    String autoId;

    LinearLayout layoutCategories;

    TextView tvReportno;

    TextView tvReportTime;

    TextView trueNameTextView;

    TextView typeTextView;

    TextView idCardTextView;

    TextView maritalStatusTextView;

    TextView tvReportNotice;

    private RelativeLayout rlBack;

    private Context mContext;

    /**
     * Extras of the launching intent, kept so category clicks can add keys to the same bundle and
     * forward everything, including userId, to the detail screen.
     */
    private Bundle bundle;

    /**
     * Category names in type-code order: index 0 is type 1 and index 3 is type 4. Used only when a
     * category object has no type field.
     */
    String[] typeStr = {"信用卡记录", "贷款记录", "公共记录", "查询记录"};
    /**
     * Name of the most recently built category; each buildCategoryView call overwrites it.
     */
    private String typeNmae;
    private String UserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        mContext = this;
        bundle = getIntent().getExtras();
        // The calling screen is expected to supply reportNo, autoId and userId in the extras.
        reportNo = bundle.getString("reportNo");
        autoId = bundle.getString("autoId");
        UserId = bundle.getString("userId");
        // With no report number, or an empty one, no request is made and the screen shows only its
        // static layout.
        if (reportNo != null && reportNo.length() != 0) {
            getReport(reportNo, autoId);
        }
        // Runs after the request has been started; the response is applied to the views found
        // here.
        findView();
        setListener();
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
        layoutCategories = (LinearLayout) findViewById(R.id.layout_categories);
        tvReportno = (TextView) findViewById(R.id.tv_reportno);
        tvReportTime = (TextView) findViewById(R.id.tv_report_time);

        trueNameTextView = (TextView) findViewById(R.id.true_name);
        typeTextView = (TextView) findViewById(R.id.credential_type);
        idCardTextView = (TextView) findViewById(R.id.id_card);
        maritalStatusTextView = (TextView) findViewById(R.id.marital_status);
        tvReportNotice = (TextView) findViewById(R.id.tv_report_notice);

        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        rlBack.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates one category tile from a details entry and appends it to layoutCategories. The
     * entry needs a name and a childlist whose items each have a name and an integer count. A
     * missing key throws JSONException, which is logged, and that tile is then never added.
     */
    private void buildCategoryView(JSONObject category) {
        LayoutInflater layoutInflate = LayoutInflater.from(this);
        try {
            View viewCategory = layoutInflate.inflate(R.layout.report_category_layout, null);
            LinearLayout layoutCategory = (LinearLayout) viewCategory.findViewById(R.id.layout_category);
            TextView tvCategoryTitle = (TextView) viewCategory.findViewById(R.id.tv_category_title);
            ImageView imgHead = (ImageView) viewCategory.findViewById(R.id.img_head);
            typeNmae = category.getString("name");
            // The first substring that matches picks the icon. A name matching none of them keeps
            // the layout's default image.
            if (typeNmae.contains("信用卡")) {
                imgHead.setImageResource(R.drawable.ic_report_xinyongka);
            } else if (typeNmae.contains("公共")) {
                imgHead.setImageResource(R.drawable.ic_report_gonggong);
            } else if (typeNmae.contains("贷款")) {
                imgHead.setImageResource(R.drawable.ic_report_daikuan);
            } else if (typeNmae.contains("查询")) {
                imgHead.setImageResource(R.drawable.ic_report_chaxun);
            }
            tvCategoryTitle.setText(typeNmae);

            // When there is no type field, the trimmed name is matched exactly against typeStr.
            // For example, the second entry gives i = 1, so type = 2. With no match, type stays 0.
            int type = 0;
            if (!category.has("type")) {
                for (int i = 0; i < typeStr.length; i++) {
                    if (typeStr[i].equals(category.getString("name").trim())) {
                        type = i + 1;
                        break;
                    }
                }
            } else {
                type = category.getInt("type");
            }

            // Becomes true as soon as any child count is above zero, and decides which click
            // behaviour the tile gets.
            boolean hasDetail = false;
            JSONArray items = category.getJSONArray("childlist");
            List<ServiceUtil> serviceUtils = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {

                String name = items.getJSONObject(i).getString("name");
                int Count = items.getJSONObject(i).getInt("count");

                // The adapter receives the count as text; for example, count 3 becomes "3".
                ServiceUtil serviceUtil = new ServiceUtil(name, Count + "");
                serviceUtils.add(serviceUtil);

                if (Count > 0) {
                    hasDetail = true;
                }

            }

            GridView gridView = (GridView) viewCategory.findViewById(R.id.gridView);
            gridView.setAdapter(new ReportDetailAdapter(this, R.layout.row_report_item, serviceUtils));


            if (hasDetail) {
                // Copied into a final local so the anonymous listener can capture it.
                final int finalType = type;
                layoutCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Connectivity is checked at click time, so the detail screen does not
                        // open while offline.
                        if (!isNetworkConnected()) {
                            makeToast(getString(R.string.network_connect_fail));
                        } else {
                            Intent intent = new Intent(ReportActivity.this, ReportCategoryDetailActivity.class);
                            // Keys go into the incoming bundle itself, so the detail screen also
                            // receives the original extras such as userId. Repeated clicks
                            // overwrite the same three keys.
                            bundle.putString("reportno", reportNo);
                            bundle.putInt("type", finalType);
                            bundle.putString("autoId", autoId);
                            intent.putExtras(bundle);
                            startActivity(intent);

                        }

                    }
                });
            } else {
                layoutCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tile whose counts are all zero, or which has no children, only shows a
                        // toast saying there are no details.
                        ToastUtil.show(ReportActivity.this, "该项记录为0，暂无明细");
                    }
                });
            }
            // Tiles are appended in call order, so the order on screen follows the details array.
            layoutCategories.addView(viewCategory);
        } catch (JSONException e) {
            Log.e(TAG, "There was an error packaging JSON", e);
        }

    }

    /**
     * Fills the summary views from a report object shaped like the one getReport receives:
     * userInfo is mapped through Gson, then content supplies reporttime, reportno and details.
     * Unlike the response handler, it also stores content.reportno in the reportNo field. A
     * missing key stops the remaining steps and leaves the views set so far as they are.
     */
    private void buildReport(JSONObject report) {
        String reportTime;
        String reportNotice;
        try {
            JSONObject userInfo = report.getJSONObject("userInfo");
            Gson gson = new Gson();
            ReportUserInfo reportUserInfo = gson.fromJson(userInfo.toString(), ReportUserInfo.class);
            trueNameTextView.setText(reportUserInfo.getTrueName());
            typeTextView.setText(reportUserInfo.getCredentialType());
            idCardTextView.setText(reportUserInfo.getIdCard());
            maritalStatusTextView.setText(reportUserInfo.getMaritalStatusString());
            JSONObject content = report.getJSONObject("content");
            reportTime = content.getString("reporttime");
            // notice is optional; without it the notice view keeps whatever text the layout gives
            // it.
            if (report.has("notice")) {
                reportNotice = report.getString("notice");
                tvReportNotice.setText(reportNotice);
            }
            reportNo = content.getString("reportno");
            tvReportno.setText(reportNo);
            tvReportTime.setText(reportTime);
            JSONArray category = content.getJSONArray("details");

            for (int i = 0; i < category.length(); i++) {
                Log.d(TAG, category.getJSONObject(i).toString());
                buildCategoryView(category.getJSONObject(i));
            }

        } catch (JSONException e) {
            Log.e(TAG, "There was an error packaging JSON", e);
            e.printStackTrace();

        }
    }

    /**
     * Builds the query from the record id, report number and the userId field, then shows the
     * progress dialog while the request runs. The reportNo parameter shadows the field, which
     * holds the same value when called from onCreate.
     */
    private void getReport(String reportNo, String autoId) {
        String reportUrl = "getold_creditreportsummary.ashx" + "?autoid="
                + autoId + "&reportno=" + reportNo + "&user_id=" + UserId;
        Log.d(TAG, reportUrl);
        showPD();
        WebApiClient.get(reportUrl, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {

                try {
                    String result = response.toString();
                    Log.d(TAG, result);
                    // View updates are posted to the UI thread. The outer try only guards logging
                    // and posting; JSON errors are caught inside the runnable.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                JSONObject userInfo = response.getJSONObject("userInfo");
                                Gson gson = new Gson();
                                ReportUserInfo reportUserInfo = gson.fromJson(userInfo.toString(), ReportUserInfo.class);
                                trueNameTextView.setText(reportUserInfo.getTrueName());
                                typeTextView.setText(reportUserInfo.getCredentialType());
                                idCardTextView.setText(reportUserInfo.getIdCard());
                                maritalStatusTextView.setText(reportUserInfo.getMaritalStatusString());
                                if (response.has("notice")) {
                                    tvReportNotice.setText(response.getString("notice"));
                                }

                                JSONObject content = response.getJSONObject("content");
                                String reportTime = content.getString("reporttime");
                                // This local shadows the field, so the field keeps the number from
                                // the intent, and that is the value category clicks forward.
                                String reportNo = content.getString("reportno");
                                tvReportno.setText(reportNo);
                                tvReportTime.setText(reportTime);
                                JSONArray category = content.getJSONArray("details");

                                for (int i = 0; i < category.length(); i++) {
                                    Log.d(TAG, category.getJSONObject(i).toString());
                                    buildCategoryView(category.getJSONObject(i));
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                Log.e(TAG, "There was an error packaging JSON", e1);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "There was an error packaging JSON", e);
                }
                // Hides the dialog after the UI work has been posted, whether or not the posting
                // or logging threw.
                dismissPD();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                // On failure the dialog is hidden and a toast asks the user to retry; the screen
                // stays without report data.
                dismissPD();
                Log.e(TAG, "==" + error.getMessage());
                ToastUtil.show(ReportActivity.this, "网络不稳定，请重试！");

            }
        });

    }
}
