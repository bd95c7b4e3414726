/*
 * Drives the credit report screen and its category detail screen against the stub HTTP server,
 * which is started before every test. The helper builders launch an activity with intent extras.
 * They then idle the main looper until the network answer has filled the category or group
 * container. Tests read texts back from child views, click headers or categories, and inspect the
 * next started activity or the latest toast. Reflection reaches the private category builder so
 * that a category with no type field can be added by hand.
 */
package com.lanmevel.pad.View.Mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmevel.pad.R;
import com.lanmevel.pad.Wait;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    /**
     * Runs before every test because the builders below block until the stub server answers.
     */
    @Before
    public void server() {
        StubServer.start();
    }

    /**
     * Starts the report screen for the given report number with fixed auto and user ids. It
     * returns the category container once the answer has added exactly four children; any other
     * count keeps Wait polling until it times out.
     */
    private static ViewGroup categories(String reportNo) throws Exception {
        Intent in = new Intent().putExtra("reportNo", reportNo).putExtra("autoId", "101").putExtra("userId", "1");
        ViewGroup cats = Robolectric.buildActivity(ReportActivity.class, in).setup().get().findViewById(R.id.layout_categories);
        // Waiting for exactly four children, rather than any child, lets tests index children 0 to
        // 3 without racing a half-filled container.
        Wait.until(() -> cats.getChildCount() == 4);
        return cats;
    }

    /**
     * Opens the detail screen for one category type on a fixed report number and returns the group
     * container once it holds at least one group. The extra key here is lower-case reportno, the
     * same key the report screen puts on its detail intent in the first test.
     */
    private static ViewGroup groups(int type) throws Exception {
        Intent in = new Intent().putExtra("reportno", "2016050100001").putExtra("type", type)
                .putExtra("autoId", "101").putExtra("userId", "1");
        Activity a = Robolectric.buildActivity(ReportCategoryDetailActivity.class, in).setup().get();
        ViewGroup groups = a.findViewById(R.id.layout_category_details);
        Wait.until(() -> groups.getChildCount() > 0);
        return groups;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Expands a group by clicking its header, checks that the list became visible, and returns the
     * value entry of row i. The list adapter's items are maps.
     */
    private static String row(View group, int i) {
        group.findViewById(R.id.layout_category_detail_item_header).performClick();
        ListView lv = group.findViewById(R.id.lv_category_detail_item);
        assertEquals(View.VISIBLE, lv.getVisibility());
        return (String) ((Map<?, ?>) lv.getAdapter().getItem(i)).get("value");
    }

    @Test
    public void reportShowsUserAndCategoriesAndOpensDetail() throws Exception {
        // This report number gets the full data set; the user fields sit outside the category
        // container, so they are read from the root view.
        ViewGroup cats = categories("2016050100001");
        View root = cats.getRootView();
        assertEquals("张三", text(root, R.id.true_name));
        assertEquals("身份证", text(root, R.id.credential_type));
        assertEquals("110101198001011234", text(root, R.id.id_card));
        assertEquals("已婚", text(root, R.id.marital_status));
        assertEquals("2016050100001", text(root, R.id.tv_reportno));
        assertEquals("2016-05-01 10:00:00", text(root, R.id.tv_report_time));
        assertEquals("本报告仅供参考", text(root, R.id.tv_report_notice));
        String[] names = {"信用卡记录", "贷款记录", "公共记录", "查询记录"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], text(cats.getChildAt(i), R.id.tv_category_title));
        }
        // Grid cell 1 of the first category carries a count of 2, shown in red. The title is
        // looked up through the count view's parent, so both values come from the same cell.
        GridView grid = cats.getChildAt(0).findViewById(R.id.gridView);
        TextView count = grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_item_count);
        assertEquals("未结清账户", text((View) count.getParent(), R.id.tv_item_title));
        assertEquals("2", count.getText().toString());
        assertEquals(Color.RED, count.getCurrentTextColor());

        // Clicking child 3 must start the detail screen with type 4, so the type is not the child
        // index; the report number and both ids pass through unchanged.
        cats.getChildAt(3).findViewById(R.id.layout_category).performClick();
        Intent next = shadowOf((Activity) cats.getContext()).getNextStartedActivity();
        assertEquals(ReportCategoryDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2016050100001", next.getStringExtra("reportno"));
        assertEquals(4, next.getIntExtra("type", 0));
        assertEquals("101", next.getStringExtra("autoId"));
        assertEquals("1", next.getStringExtra("userId"));
    }

    @Test
    public void categoryWithoutDetailsOrOfflineOpensNothing() throws Exception {
        // The second report number yields data in which category 1 has no records, so clicking it
        // shows a toast instead of navigating.
        ViewGroup cats = categories("2016060100002");
        Activity a = (Activity) cats.getContext();
        cats.getChildAt(1).findViewById(R.id.layout_category).performClick();
        assertEquals("该项记录为0，暂无明细", ShadowToast.getTextOfLatestToast());
        // Clearing the active network makes a click on category 0 show the connection-failure
        // toast; the null check below shows neither click started an activity.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        cats.getChildAt(0).findViewById(R.id.layout_category).performClick();
        assertEquals(a.getString(R.string.network_connect_fail), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void categoryWithoutTypeIsFoundByName() throws Exception {
        ViewGroup cats = categories("2016050100001");
        // The builder is private and takes one JSON object. Invoking it on the activity adds the
        // new view to the same container as a fifth child.
        Method build = ReportActivity.class.getDeclaredMethod("buildCategoryView", JSONObject.class);
        build.setAccessible(true);
        // The JSON has a name and a child list but no type field. The click below shows that this
        // name maps to type 3.
        build.invoke(cats.getContext(), new JSONObject("{\"name\":\"公共记录\",\"childlist\":[{\"name\":\"欠税记录\",\"count\":1}]}"));
        assertEquals(5, cats.getChildCount());
        cats.getChildAt(4).findViewById(R.id.layout_category).performClick();
        assertEquals(3, shadowOf((Activity) cats.getContext()).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void detailShowsGroupsWithTheirRows() throws Exception {
        // Type 4 is the category clicked in the first test; its title, two groups and their counts
        // all come from the stub answer.
        ViewGroup groups = groups(4);
        assertEquals("查询记录明细", text(groups.getRootView(), R.id.tv_center));
        assertEquals(2, groups.getChildCount());
        assertEquals("机构查询记录", text(groups.getChildAt(0), R.id.tv_item_title));
        assertEquals("2", text(groups.getChildAt(0), R.id.tv_item_count));
        assertEquals("1", text(groups.getChildAt(1), R.id.tv_item_count));
        // Groups start collapsed: the second group's list stays gone until its header is clicked.
        assertEquals(View.GONE, groups.getChildAt(1).findViewById(R.id.lv_category_detail_item).getVisibility());
        // Row 1 of the first group joins date, institution and reason with runs of spaces, and is
        // compared character for character.
        assertEquals("2016-03-02        中国银行    贷款审批", row(groups.getChildAt(0), 1));
    }

    @Test
    public void detailRowsOfValueAndCourtCaseRecords() throws Exception {
        // Type 1 rows hold a single descriptive value, while type 3 court cases join labelled
        // fields with newlines. Only the start and end are checked, so the middle fields are not
        // pinned.
        assertEquals("2015年1月工商银行发放的贷记卡，额度8000元", row(groups(1).getChildAt(1), 1));
        String court = row(groups(3).getChildAt(0), 0);
        assertTrue(court, court.startsWith("法院：北京市朝阳区人民法院\n案号：(2015)朝执字第123号\n执行案由：借款合同纠纷"));
        assertTrue(court, court.endsWith("结案方式：执行完毕\n结案时间：2015-09-01"));
    }
}
