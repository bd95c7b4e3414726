/*
 * Covers the report export screen, the settings screen and the about screen. Export tests start
 * the stub server, type an email and click export, then wait for the activity to finish and check
 * the toast and the outbox file the stub writes. Other tests click rows and check the intent each
 * one starts. Dialog-guarded actions go through a shared helper that checks and confirms the
 * latest custom dialog. Network and clipboard state are set or read through Robolectric shadows.
 */
package com.lanmevel.pad.View.Mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanmevel.pad.R;
import com.lanmevel.pad.View.WebViewActivity;
import com.lanmevel.pad.Wait;
import com.lanmevel.pad.models.bean.Login;
import com.lanmevel.pad.xnApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetAboutExportTest {

    /**
     * Opens the export screen for a fixed report and user, types the given email and clicks export
     * at once. It returns the activity so callers can wait on it or click further buttons.
     */
    private static ReportExportActivity export(String email) {
        Intent in = new Intent().putExtra("reportNo", "2016050100001").putExtra("userId", "1");
        ReportExportActivity a = Robolectric.buildActivity(ReportExportActivity.class, in).setup().get();
        ((EditText) a.findViewById(R.id.email)).setText(email);
        a.findViewById(R.id.report_export).performClick();
        return a;
    }

    /** Clicks the latest custom_dialog's confirm button after checking its texts. */
    private static void confirm(String msg, String ok) {
        // Only the most recent dialog is inspected, so callers must trigger the dialog right
        // before calling this.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(msg, ((TextView) d.findViewById(R.id.message)).getText().toString());
        TextView positive = d.findViewById(R.id.positiveButton);
        assertEquals(ok, positive.getText().toString());
        positive.performClick();
    }

    /**
     * Clicks a view, then runs the main looper forward half a second so that delayed posts run. It
     * returns the next started activity, or null when the click only opened a dialog.
     */
    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void exportSubmitsAndPreviewOpensWebScreen() throws Exception {
        StubServer.start();
        // A time-based address makes the outbox line unique to this run, so a line left in the
        // same file by an earlier run cannot satisfy the check.
        String email = "u" + System.nanoTime() + "@example.com";
        ReportExportActivity a = export(email);
        Wait.until(a::isFinishing);
        assertEquals("报告已发送至" + email, ShadowToast.getTextOfLatestToast());
        // The stub writes one tab-separated line per export, holding the user id, the report
        // number and the email; a leading field before them is not pinned.
        assertTrue(Files.readString(Paths.get("target/stub-server/outbox.txt")).contains("\t1\t2016050100001\t" + email + "\n"));

        // Preview works with an empty email, because the empty-email check stops only the export
        // path.
        Intent web = click(export(""), R.id.report_preview);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.reportapi.example//ReportHtml/2016050100001.html", web.getStringExtra("url"));
        assertEquals("报告预览", web.getStringExtra("title"));
    }

    @Test
    public void exportEmailChecksAndQqConfirm() throws Exception {
        StubServer.start();
        // Empty and malformed addresses each stop at a toast, without submitting or finishing.
        export("");
        assertEquals("请先输入您的邮箱！", ShadowToast.getTextOfLatestToast());
        export("a@b");
        assertEquals("邮箱地址不正确，请正确输入您的邮箱！", ShadowToast.getTextOfLatestToast());
        // An address on this domain is not sent at once. The screen stays open and shows a dialog
        // with a retype button and a confirm button, and only confirming submits and finishes.
        ReportExportActivity a = export("me@qq.com");
        assertFalse(a.isFinishing());
        assertEquals("重新输入", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton)).getText());
        confirm("若使用QQ邮箱没有收到邮件，请使用其他邮箱重新导出报告。", "确认提交");
        Wait.until(a::isFinishing);
        assertEquals("报告已发送至me@qq.com", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsVersionCacheRulesAndSignOut() throws Exception {
        xnApplication app = (xnApplication) RuntimeEnvironment.getApplication();
        // A 4096-byte file in the cache directory makes the size label read 4.0KB once the screen
        // is built.
        Files.write(new File(app.getCacheDir(), "c.bin").toPath(), new byte[4096]);
        SetActivity a = Robolectric.buildActivity(SetActivity.class).setup().get();
        TextView cash = a.findViewById(R.id.tv_cash);
        assertEquals("V1.0.0", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("4.0KB", cash.getText().toString());
        // With no user logged in, the sign-out row is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.tv_sign_out).getVisibility());
        a.findViewById(R.id.rl_clear_cash).performClick();
        confirm("确定要清除缓存吗", "确定");
        // Confirming the dialog empties the cache directory; the label then reads 0K, a different
        // format from the non-empty 4.0KB.
        assertEquals(0, app.getCacheDir().list().length);
        assertEquals("0K", cash.getText().toString());

        Intent web = click(a, R.id.rl_user_rules);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("用户协议", web.getStringExtra("title"));

        // Setting any user object logs the app in. A fresh activity is built so the sign-out row's
        // visibility reflects the new login state.
        app.setUser(new Login());
        a = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_sign_out).getVisibility());
        a.findViewById(R.id.tv_sign_out).performClick();
        confirm("确定要退出吗", "确定");
        // Confirming sign-out logs the app out and closes the screen.
        assertFalse(app.isLogin());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aboutVersionWeChatQqCallAndDownload() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V1.0.0", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
        // This row copies the account name to the clipboard and shows a toast naming what it
        // copied.
        a.findViewById(R.id.rl_we_chat).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("demo_wechat_account", cm.getText().toString());
        assertEquals("已复制\"demo_wechat_account\"到剪切板", ShadowToast.getTextOfLatestToast());

        // These two rows start view intents straight away, without a dialog.
        Intent qq = click(a, R.id.rl_qq);
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertTrue(qq.getDataString().startsWith("mqqwpa://im/chat?chat_type=crm&uin=123456789"));
        assertEquals("http://jq.qq.com/?_wv=1027&k=GROUP_KEY", click(a, R.id.rl_qq_group).getDataString());

        // Calling asks first: the click starts nothing, and only after confirming does a call
        // intent with the number follow.
        assertNull(click(a, R.id.rl_phone));
        confirm("确认拨打", "确定");
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());

        // Without a wifi network set, the download row asks before opening the package URL.
        assertNull(click(a, R.id.rl_open_other_app));
        confirm("您当前在非wifi环境下，是否确认下载？", "确定");
        assertEquals("https://downloads.example/soft/app_v3.0.1.apk", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void aboutOnWifiDownloadsWithoutAsking() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Marks the active network as connected wifi, so the download opens at once and no dialog
        // is shown in this test.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        Intent apk = click(a, R.id.rl_open_other_app);
        assertEquals(Intent.ACTION_VIEW, apk.getAction());
        assertEquals("https://downloads.example/soft/app_v3.0.1.apk", apk.getDataString());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
