/*
 * Robolectric tests for another app's tool and network helpers, each built on one real activity.
 * They check dialog texts and button callbacks, the popup toast and its timed dismissal, and
 * color, time and notification parsing. They also cover recursive deletion, cache paths and EXIF
 * writing, and how RespListener and VolleyErrorHelper turn replies and errors into callbacks or
 * messages. Callbacks append to the calls list, and assertions read that list as a whole.
 */
package com.galsanex.gfd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.widget.*;

import com.android.volley.*;
import com.galsanex.gfd.network.volley.GFDServerError;
import com.galsanex.gfd.network.volley.net.RespListener;
import com.galsanex.gfd.network.volley.net.VolleyErrorHelper;
import com.galsanex.gfd.tools.*;
import com.galsanex.gfd.tools.model.NotificationModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GfdTest {
    /**
     * JUnit creates a new instance for each test, so every test gets a fresh activity and an empty
     * calls list.
     */
    private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    private String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * The dialog is shown first because an AlertDialog creates its buttons only when shown.
     */
    private ShadowAlertDialog shown(Dialog d) {
        d.show();
        return shadowOf((AlertDialog) d);
    }

    @Test
    public void tools_dialogHelperDialogsShowTheirTexts() throws Exception {
        AlertDialog d = (AlertDialog) DialogHelper.confrim(a, "标题", "内容", "好", "不", (x, w) -> calls.add("ok"), null);
        ShadowAlertDialog s = shown(d);
        // Button ids -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
        assertEquals("标题|内容|好|不", s.getTitle() + "|" + s.getMessage() + "|" + d.getButton(-1).getText() + "|" + d.getButton(-2).getText());
        d.getButton(-1).performClick();
        // Given only a message, alert falls back to a default title and button text.
        d = DialogHelper.alert(a, "消息", null);
        s = shown(d);
        assertEquals("提示|消息|确定", s.getTitle() + "|" + s.getMessage() + "|" + d.getButton(-1).getText());
        s = shown(DialogHelper.loadingDialog(a));
        assertEquals("正在加载...", s.getMessage());
        d = DialogHelper.progressDialog2(a, null);
        s = shown(d);
        assertEquals("确认还款|正在还款...|确定", s.getTitle() + "|" + s.getMessage() + "|" + d.getButton(-1).getText());
        s = shown(DialogHelper.singleChoiceItems(a, new String[]{"甲", "乙"}, (x, w) -> calls.add("item" + w)));
        assertEquals("[甲, 乙]", Arrays.toString(s.getItems()));
        // Clicking index 1 records "item1" for the final check.
        s.clickOnItem(1);

        // The third argument is an encoded image; the test only checks that the dialog set some
        // drawable from it.
        Dialog v = DialogHelper.verifyDialog(a, "验证", "请输入", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", c -> calls.add("code " + c));
        v.show();
        assertEquals("验证|请输入", text(v, R.id.tools_tv_verify_title) + "|" + text(v, R.id.tools_tv_verify_message));
        assertNotNull(((ImageView) v.findViewById(R.id.tools_iv_verify)).getDrawable());
        ((TextView) v.findViewById(R.id.tools_et_verify)).setText("ab12");
        v.findViewById(R.id.tools_btn_verify_ok).performClick();
        Dialog o = DialogHelper.operatorAlertDialog(a, "T", "M", "知道了", () -> calls.add("btn"));
        o.show();
        assertEquals("T|M|知道了", text(o, R.id.tools_tv_operator_title) + "|" + text(o, R.id.tools_tv_operator_message) + "|" + text(o, R.id.tools_btn_operator));
        o.findViewById(R.id.tools_btn_operator).performClick();
        // Runs the posted main-looper work so deferred callbacks and dismissals finish before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The TreeSet sorts and removes duplicates, so the check ignores the order of the four
        // callbacks.
        assertEquals("[btn, code ab12, item1, ok]", new TreeSet<>(calls).toString());
        // Both custom dialogs are expected to close themselves once their button is clicked.
        assertFalse(v.isShowing() || o.isShowing());
    }

    @Test
    public void tools_popupToastShowsTitleAndMessage() {
        PopupWindow p = ToastUtils.showPopupToast(a, a.getWindow().getDecorView(), "余额不足");
        assertTrue(p.isShowing());
        TextView title = p.getContentView().findViewById(R.id.tv_toast_title);
        assertEquals("提示|余额不足", title.getText() + "|" + ((TextView) p.getContentView().findViewById(R.id.tv_toast_msg)).getText());
        assertTrue(title.isShown());
        // Moving the main looper ahead three seconds lets the popup's delayed dismissal run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(p.isShowing());
        // A blank title hides the title view instead of showing spaces.
        p = ToastUtils.showPopupToast(a, a.getWindow().getDecorView(), " ", "m");
        assertFalse(p.getContentView().findViewById(R.id.tv_toast_title).isShown());
    }

    @Test
    public void tools_colorTimeAndNotificationRules() throws Exception {
        // A missing # gives the same color; blank text falls back to 0xFF333333, and an empty
        // string returns the given default, 7.
        assertEquals(ColorUtil.String2Color("#333333"), ColorUtil.String2Color("333333"));
        assertEquals(0xFFFF0000, ColorUtil.String2Color("FF0000"));
        assertEquals(0xFF333333, ColorUtil.String2Color(" "));
        assertEquals(7, ColorUtil.String2Color("", 7));
        // The round trip checks that parsing and formatting use the same pattern.
        Date d = TimeUtils.string2date("2016-05-01 12:30:45");
        assertEquals("2016-05-01 12:30:45", TimeUtils.time2string(d.getTime()));
        // A null object leaves every field null, while keys missing from a real object become
        // empty strings, hence "t|u||".
        NotificationModel n = new NotificationModel(null);
        assertTrue(n.title == null && n.url == null && n.image == null && n.destinationAndroidClass == null);
        n = new NotificationModel(new JSONObject("{\"title\":\"t\",\"url\":\"u\"}"));
        assertEquals("t|u||", n.title + "|" + n.url + "|" + n.image + "|" + n.destinationAndroidClass);
    }

    @Test
    public void tools_fileUtilsDeleteCacheDirsAndExif() throws Exception {
        File dir = new File(a.getFilesDir(), "d/e");
        assertTrue(dir.mkdirs() && new File(dir, "f").createNewFile());
        // Deleting the parent removes nested folder e and its file f as well.
        FileUtils.deleteFile(dir.getParentFile());
        assertFalse(dir.getParentFile().exists());
        // With storage unmounted the internal cache dir is used; once mounted, buildUri points at
        // crop_cache_file.jpg in the external cache.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals(a.getCacheDir(), FileUtils.getCacheDir(a));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(new File(a.getExternalCacheDir(), "crop_cache_file.jpg").getPath(), FileUtils.buildUri(a).getPath());

        File jpg = new File(a.getCacheDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            // A real 16x16 JPEG gives ExifInterface an actual image file to rewrite and read back.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        FileUtils.editExif(jpg.getPath(), 31.2, 121.5, "comment");
        ExifInterface e = new ExifInterface(jpg.getPath());
        assertEquals("comment", e.getAttribute(ExifInterface.TAG_USER_COMMENT));
        // editExif is expected to stamp the DATETIME tag with the current time, checked to within
        // one minute.
        long t = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").parse(e.getAttribute(ExifInterface.TAG_DATETIME)).getTime();
        assertTrue(Math.abs(System.currentTimeMillis() - t) < 60000);
        float[] ll = new float[2];
        assertTrue(e.getLatLong(ll));
        // Latitude and longitude must survive EXIF's rational encoding to within 1e-4.
        assertArrayEquals(new float[]{31.2f, 121.5f}, ll, 1e-4f);
    }

    @Test
    public void network_respListenerSplitsSuccessAndError() {
        // The "ex" value given to the constructor is echoed as the last argument of every
        // callback.
        RespListener l = new RespListener("ex");
        l.onRespSuccess = (r, x) -> calls.add(r + " " + x);
        l.onRespError = (c, err, x) -> calls.add(c + " " + err.getClass().getSimpleName() + " " + err.getMessage() + " " + x);
        // Code 0 passes data, or object when data is absent. A reply with no code and an empty msg
        // still succeeds with "". Code 5 becomes a GFDServerError carrying msg.
        l.onResponse("{\"code\":0,\"data\":{\"a\":1}}");
        l.onResponse("{\"code\":0,\"object\":\"o\"}");
        l.onResponse("{\"msg\":\"\"}");
        l.onResponse("{\"code\":5,\"msg\":\"余额不足\"}");
        // Volley errors report code -1, or the HTTP status such as 503 when a network response is
        // attached.
        l.onErrorResponse(new TimeoutError());
        l.onErrorResponse(new ServerError(new NetworkResponse(503, new byte[0], new HashMap<>(), false)));
        assertEquals("[{\"a\":1} ex, o ex,  ex, 5 GFDServerError 余额不足 ex, -1 TimeoutError null ex, 503 ServerError null ex]", calls.toString());
        calls.clear();
        // Non-JSON text fails to parse and is reported as a ParseError with code -1 that wraps the
        // JSONException.
        l.onResponse("<html>502</html>");
        assertTrue(calls.toString(), calls.size() == 1 && calls.get(0).matches("-1 ParseError org\\.json\\.JSONException: .* ex"));
    }

    @Test
    public void network_volleyErrorHelperMessages() {
        NetworkResponse r = new NetworkResponse(500, new byte[0], new HashMap<>(), false);
        Object[] errors = {new GFDServerError("服务端消息"), new TimeoutError(), new ServerError(r), new ServerError(),
                new AuthFailureError(), new NetworkError(), new NoConnectionError(), new VolleyError(), "x"};
        for (Object e : errors) calls.add(VolleyErrorHelper.getMessage(e, a));
        // A GFDServerError shows its own message. A timeout and a ServerError with a response get
        // the busy text, and network and no-connection errors get the offline text. A ServerError
        // without a response, an auth failure, a plain VolleyError and a non-Volley object get the
        // generic text.
        assertEquals("[服务端消息, 服务器繁忙，请稍后重试, 服务器繁忙，请稍后重试, 网络异常，请稍后重试, 网络异常，请稍后重试, "
                + "网络未连接，请检查网络, 网络未连接，请检查网络, 网络异常，请稍后重试, 网络异常，请稍后重试]", calls.toString());
    }
}
