/*
 * Robolectric tests that drive the Mine screen against a stub backend started before each test.
 * They cover the logged-out texts and the screen each row opens, the login dialog's checks and
 * success path, the history report list, and the loan-progress call flow. They also cover avatar
 * changes through album, crop and upload, or through the camera across a recreated activity.
 * Helpers log in with the code the stub issued, click a view and return the intent it started, and
 * read text from an activity, dialog or view.
 */
package com.lanmevel.pad.View.Mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmevel.pad.R;
import com.lanmevel.pad.View.Dialog.LoginDialog;
import com.lanmevel.pad.View.WebViewActivity;
import com.lanmevel.pad.View.views.UserPhotoViewDialog;
import com.lanmevel.pad.Wait;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {
    /**
     * Eleven-digit number that the stub accepts for the login path; the rules test uses a
     * seven-digit one to hit the format check.
     */
    private static final String PHONE = "13800000001";

    @Before
    public void setUp() {
        // The screen's requests go to the stub, so the stub must be running before any activity is
        // built.
        StubServer.start();
    }

    @Test
    public void mineScreenShowsLoggedOutAndOpensItsPages() {
        MineActivity a = Robolectric.buildActivity(MineActivity.class).setup().get();
        // Before login the phone shows the not-set text and the report count is zero.
        assertEquals("未设置", text(a, R.id.tv_phone));
        assertEquals("共0份报告", text(a, R.id.tv_report_count));
        assertEquals(AboutActivity.class.getName(), tap(a, R.id.rl_about).getComponent().getClassName());
        assertEquals(SetActivity.class.getName(), tap(a, R.id.tv_right).getComponent().getClassName());
        assertEquals(LoanProgressSearchActivity.class.getName(), tap(a, R.id.rl_loan_prograss).getComponent().getClassName());
        Intent web = tap(a, R.id.rl_card_prograss);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.creditcard.com.cn/activity/card_inquiry/sk.html", web.getStringExtra("url"));
        assertEquals("办卡进度查询", web.getStringExtra("title"));
        // While logged out, the report row starts nothing and opens the login dialog instead.
        assertNull(tap(a, R.id.rl_report));
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }

    @Test
    public void loginShowsPhoneAndReportCount() throws Exception {
        MineActivity a = loggedIn();
        assertEquals(PHONE, text(a, R.id.tv_phone));
        for (String action : new String[]{"phoneCheck", "login"}) {
            // HttpUtil logs each GET URL, so finding both entries shows that the phone check and
            // the login request were both sent.
            assertTrue(action, ShadowLog.getLogsForTag("HttpUtil").stream()
                    .anyMatch(l -> l.msg.startsWith("baseGet-Intput:https://lender.example/mobile/loan/" + action + ".action?")));
        }
    }

    @Test
    public void loginRulesPhoneLengthEmptyCodeWrongCode() throws Exception {
        MineActivity a = Robolectric.buildActivity(MineActivity.class).setup().get();
        // A seven-digit number fails locally: there is one toast, and the button keeps its text
        // and stays enabled, so no countdown started.
        Dialog d = loginDialog(a, "1380000");
        d.findViewById(R.id.tv_get_message).performClick();
        // The sleep and idle give any request started by mistake time to post a second toast,
        // which shownToastCount would catch.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确的手机号格式", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("获取验证码", text(d, R.id.tv_get_message));
        assertTrue(d.findViewById(R.id.tv_get_message).isEnabled());

        ((TextView) d.findViewById(R.id.et_phone)).setText("13700000007");
        // With a valid number but no code, login stops at the empty-code toast.
        d.findViewById(R.id.positiveButton).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((TextView) d.findViewById(R.id.et_get_message)).setText("123456");
        d.findViewById(R.id.positiveButton).performClick();
        // The stub rejects the wrong code, so the dialog stays open and the phone stays unset.
        Wait.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(d.isShowing());
        assertEquals("未设置", text(a, R.id.tv_phone));
    }

    @Test
    public void historyListsOwnersAndOpensAReport() throws Exception {
        MineActivity a = loggedIn();
        Intent i = tap(a, R.id.rl_report);
        assertEquals(HistoryReportActivity.class.getName(), i.getComponent().getClassName());
        // The logged-in user's id, 1, is passed on as reportuserid.
        assertEquals(1, i.getIntExtra("reportuserid", 0));
        HistoryReportActivity h = Robolectric.buildActivity(HistoryReportActivity.class, i).setup().visible().get();
        ListView list = h.findViewById(R.id.lv_history_report);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        // The stub history has two owners, and each row lists the name, user name, count text,
        // last report number and autoId.
        String[][] rows = {{"张三", "zhangsan", "2份", "2016060100002", "101"}, {"李四", "lisi", "1份", "2016070100003", "102"}};
        for (int r = 0; r < 2; r++) {
            View row = list.getChildAt(r);
            assertEquals(rows[r][0], text(row, R.id.true_name));
            assertEquals(rows[r][1], text(row, R.id.user_name));
            assertEquals(rows[r][2], text(row, R.id.report_count));
            AdapterView<?> grid = row.findViewById(R.id.grid_view);
            // The grid holds one cell per report, matching the count text.
            assertEquals(rows[r][2], grid.getChildCount() + "份");
            int last = grid.getChildCount() - 1;
            assertEquals(rows[r][3], text(grid.getChildAt(last), R.id.tv_report_no));
            // Clicking the last report opens ReportActivity with that report's number, its autoId
            // and user id "1".
            grid.performItemClick(grid.getChildAt(last), last, last);
            Intent report = shadowOf(h).getNextStartedActivity();
            assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
            assertEquals(rows[r][3], report.getStringExtra("reportNo"));
            assertEquals(rows[r][4], report.getStringExtra("autoId"));
            assertEquals("1", report.getStringExtra("userId"));
        }
    }

    @Test
    public void loanProgressListsPlatformsAndCalls() throws Exception {
        MineActivity a = Robolectric.buildActivity(MineActivity.class).setup().get();
        LoanProgressSearchActivity l = Robolectric.buildActivity(LoanProgressSearchActivity.class,
                tap(a, R.id.rl_loan_prograss)).setup().visible().get();
        ListView list = l.findViewById(R.id.list_loan_progress);
        // The list loads asynchronously, so the test waits until the stub's five platforms are
        // shown.
        Wait.until(() -> list.getChildCount() == 5);
        assertEquals("闪电借款", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("信用钱包", text(list.getChildAt(2), R.id.tv_name));
        ShadowActivity s = shadowOf(l);
        // Confirming on a platform that has a number starts ACTION_CALL with a tel: URI. The third
        // platform has none, so confirming it starts nothing and shows a toast.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        Intent call = s.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001001", call.getDataString());
        list.performItemClick(list.getChildAt(2), 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertNull(s.getNextStartedActivity());
        assertEquals("该产品没有提供电话号码!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void avatarAlbumCropUploadShowsRoundAvatar() throws Exception {
        // The avatar flow saves its image to external storage, which must be mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Taken one second early so the modified-time check below tolerates coarse file
        // timestamps.
        long start = System.currentTimeMillis() - 1000;
        MineActivity a = loggedIn();
        a.findViewById(R.id.img_user_head).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof UserPhotoViewDialog);
        assertEquals("拍照", text(d, R.id.call_one));
        assertEquals("相册", text(d, R.id.call_two));
        d.findViewById(R.id.call_two).performClick();
        ShadowActivity s = shadowOf(a);
        ShadowActivity.IntentForResult pick = s.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A content URI back from the album must start the crop intent with request code 3 on that
        // same URI.
        s.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = s.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(3, crop.requestCode);
        assertEquals(picked, crop.intent.getData());
        // The crop result carries a 100x100 bitmap in "data"; the screen saves it and uploads it,
        // and the stub stores the upload.
        s.receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        Wait.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        File stored = new File("target/stub-server/avatar/1.png");
        assertTrue(stored.lastModified() >= start);
        // The stored upload must match, byte for byte, the image the screen wrote to
        // credit/image.png.
        assertArrayEquals(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "credit/image.png").toPath()),
                Files.readAllBytes(stored.toPath()));
        ImageView head = a.findViewById(R.id.img_user_head);
        // After the upload, the head view ends up with a round drawable from the image loader.
        Wait.until(() -> head.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);
    }

    @Test
    public void avatarCameraCancelCropsNothing_recreatedScreenCropsTheTakenPhoto() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Logs in on a separate activity; the rest of the test works on a new one.
        loggedIn();
        ActivityController<MineActivity> c = Robolectric.buildActivity(MineActivity.class).setup();
        c.get().findViewById(R.id.img_user_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.call_one).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(c.get()).getNextStartedActivityForResult();
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(c.get()).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        // A cancelled camera result must not start a crop.
        assertNull(shadowOf(c.get()).getNextStartedActivityForResult());
        c.recreate();
        // After recreation the OK result has null data, so the crop's URI can only come from the
        // camera's EXTRA_OUTPUT carried across the recreation.
        shadowOf(c.get()).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        assertEquals(photo, shadowOf(c.get()).getNextStartedActivityForResult().intent.getData());
    }

    /** Logs user 1 in through the login dialog and waits for the report count. */
    private MineActivity loggedIn() throws Exception {
        MineActivity a = Robolectric.buildActivity(MineActivity.class).setup().get();
        LoginDialog d = loginDialog(a, PHONE);
        d.findViewById(R.id.tv_get_message).performClick();
        // Requesting a code makes the stub record it; the button then counts down and is disabled.
        Wait.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(text(d, R.id.tv_get_message).endsWith("秒后重发"));
        assertFalse(d.findViewById(R.id.tv_get_message).isEnabled());
        ((TextView) d.findViewById(R.id.et_get_message)).setText(StubServer.lastCode(PHONE));
        d.findViewById(R.id.positiveButton).performClick();
        // The stub returns three reports for this user, so waiting for that count confirms that
        // login finished.
        Wait.until(() -> "共3份报告".equals(text(a, R.id.tv_report_count)));
        assertFalse(d.isShowing());
        return a;
    }

    private static LoginDialog loginDialog(MineActivity a, String phone) {
        a.findViewById(R.id.ll_login).performClick();
        LoginDialog d = (LoginDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ((TextView) d.findViewById(R.id.et_phone)).setText(phone);
        return d;
    }

    /**
     * Returns null when the click started no activity, which the logged-out report check relies
     * on.
     */
    private static Intent tap(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * One lookup serves an Activity, a Dialog or a row View; anything else is cast to View.
     */
    private static String text(Object in, int id) {
        Object v = in instanceof Activity ? ((Activity) in).findViewById(id)
                : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
