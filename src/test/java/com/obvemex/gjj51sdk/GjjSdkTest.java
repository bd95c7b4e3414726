package com.obvemex.gjj51sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmevel.pad.R;
import com.lanmevel.pad.Wait;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.obvemex.gjj51sdk.activity.GjjIdentifyActivity;
import com.obvemex.gjj51sdk.activity.GjjTakePhotoActivity;
import com.obvemex.gjj51sdk.activity.GjjURLActivity;
import com.obvemex.gjj51sdk.entity.GjjDataContext;
import com.obvemex.gjj51sdk.utils.AsyncHttpClientUtil;
import com.obvemex.gjj51sdk.utils.BaseNetRequest;
import com.obvemex.gjj51sdk.utils.CompressImage;
import com.obvemex.gjj51sdk.utils.CustomProgressDialog;
import com.obvemex.gjj51sdk.utils.DataServerRequest;
import com.obvemex.ta.utdid2.device.GjjUTDevice;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Under the Robolectric runner, activities, WebViews, toasts and dialogs are shadows that record
 * calls (loaded URLs, started intents, result codes) instead of rendering, and the tests assert on
 * those records.
 */
@RunWith(RobolectricTestRunner.class)
public class GjjSdkTest {
    /**
     * The tests compare this page with the WebView's last loaded URL to show that the url given to
     * open() reached loadUrl.
     */
    private static final String URL = "http://gjj.example/index.html";

    /** The README's two-line SDK example from a host screen; returns the GjjURLActivity it opens. */
    private static GjjURLActivity openGjj() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears the WebView held through the static setWebView, so this screen starts without one
        // left by an earlier test.
        GjjURLActivity.setWebView(null);
        // The cid and passport are stored before any SDK screen or request runs; every test that
        // opens a screen or sends a request sets them first.
        GjjDataContext.setYYS_CID(host, "cid-001", "passport-001");
        GjjURLActivity.open(host, "公积金", URL);
        // open() only starts an intent on the host, which Robolectric records rather than
        // launches, so the SDK screen is built from that same intent to keep its extras.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(GjjURLActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(GjjURLActivity.class, open).setup().get();
    }

    /**
     * The activity's root view is the WebView itself, so its shadow exposes loaded URLs, extra
     * headers and registered JavaScript interfaces.
     */
    private static ShadowWebView web(GjjURLActivity a) {
        return shadowOf((WebView) a.getRootView());
    }

    /**
     * Calls notify on the object registered as "os", as the page's script would, without running
     * any JavaScript.
     */
    private static void os(GjjURLActivity a, String cmd) {
        ((GjjURLActivity.ComJS) web(a).getJavascriptInterface("os")).notify(cmd);
    }

    /**
     * Builds a command whose id keys the answer in the call queue and whose args are a URL-encoded
     * JSON array naming the action first. For id 7 and type album, args decode to
     * ["uploadPicture",{"zip":true,"type":"album"}].
     */
    private static String upload(String id, String type) throws Exception {
        return "app://action?id=" + id + "&args="
                + URLEncoder.encode("[\"uploadPicture\",{\"zip\":true,\"type\":\"" + type + "\"}]", "UTF-8");
    }

    /**
     * Starts GjjIdentifyActivity the way uploadPicture does, with QueueId 7, isZip true and the
     * given type. The controller is returned so a test can drive pause and resume itself.
     */
    private static ActivityController<GjjIdentifyActivity> identify(String type) {
        // Storage must report mounted, because the compressed photo is written under the external
        // storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GjjDataContext.setYYS_CID(RuntimeEnvironment.getApplication(), "cid-001", "passport-001");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GjjIdentifyActivity.class)
                .putExtra("QueueId", "7").putExtra("isZip", true).putExtra("type", type);
        return Robolectric.buildActivity(GjjIdentifyActivity.class, i).setup();
    }

    /**
     * Writes a blank w×h JPEG into the cache directory and tags its EXIF orientation, so scaling
     * and rotation can be checked on known sizes. Orientation 1 leaves the image upright;
     * ORIENTATION_ROTATE_90 makes the compressor swap width and height.
     */
    private static File jpeg(Context c, int w, int h, int orientation) throws Exception {
        File f = new File(c.getCacheDir(), "p" + w + "x" + h + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // ExifInterface rewrites the file in place on saveAttributes, so the returned file carries
        // the tag.
        ExifInterface exif = new ExifInterface(f.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return f;
    }

    @Test
    public void gjjWebContainer_headers_uploadPictureThroughIdentify_delOsCallQueue() throws Exception {
        // Granting READ_EXTERNAL_STORAGE up front lets uploadPicture go straight to
        // GjjIdentifyActivity; the next test covers the branch where the permission is requested
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        GjjURLActivity a = openGjj();
        assertEquals(URL, web(a).getLastLoadedUrl());
        // Each load carries two extra headers: Gjj-UUID holds the device utdid and Gjj-CLIENT
        // holds the host package name.
        assertEquals(GjjUTDevice.getUtdid(a), web(a).getLastAdditionalHttpHeaders().get("Gjj-UUID"));
        assertEquals(a.getPackageName(), web(a).getLastAdditionalHttpHeaders().get("Gjj-CLIENT"));
        os(a, upload("7", "album"));
        // The command becomes a startActivityForResult to GjjIdentifyActivity that carries the
        // queue id, isZip from zip:true, and the type.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(GjjIdentifyActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals("7", r.intent.getStringExtra("QueueId"));
        assertTrue(r.intent.getBooleanExtra("isZip", false));
        assertEquals("album", r.intent.getStringExtra("type"));
        String reply = "{\"url\":\"http://b.upload.example/files/1_identifytopost.jpeg\"}";
        // Feeds back what GjjIdentifyActivity returns on success: result code 110, the QueueId,
        // and the server JSON as a string.
        shadowOf(a).receiveResult(r.intent, 110, new Intent().putExtra("QueueId", "7").putExtra("result", reply));
        // A numeric id stays unquoted. The expected text uses new JSONObject(reply) rather than
        // reply because the JSON is re-serialised, and org.json escapes each slash in the URL as
        // \/.
        assertEquals("javascript:window.Bridge && Bridge.delOsCallQueue(7," + new JSONObject(reply) + ")",
                web(a).getLastLoadedUrl());
    }

    @Test
    public void gjjCommands_permissionAsked_appSchemeOnly_delQueueQuoting() throws Exception {
        GjjURLActivity a = openGjj();
        os(a, upload("q1", "album").substring("app://".length()));
        os(a, "app://action?id=8&args=" + URLEncoder.encode("[\"other\",{}]", "UTF-8"));
        os(a, "app://action?id=8");
        // A null here shows that none of the three commands reached the permission check.
        assertNull(shadowOf(a).getLastRequestedPermission());
        os(a, upload("q1", "album"));
        // Without the grant, uploadPicture asks for READ_EXTERNAL_STORAGE. Robolectric records
        // that request as an ACTION_REQUEST_PERMISSIONS activity, which is cleared so the next
        // started intent is the identify screen.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        shadowOf(a).clearNextStartedActivities();
        // Delivering the grant resumes the pending upload, which then starts GjjIdentifyActivity
        // for queue q1.
        a.onRequestPermissionsResult(0x7c, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        Intent r = shadowOf(a).getNextStartedActivityForResult().intent;
        // A result with a QueueId but no result extra yields a call with only the id, and the
        // non-numeric id q1 is double-quoted.
        shadowOf(a).receiveResult(r, 110, new Intent().putExtra("QueueId", "q1"));
        assertEquals("javascript:window.Bridge && Bridge.delOsCallQueue(\"q1\")", web(a).getLastLoadedUrl());
        // delQueue is private, so it is called by reflection to check how it formats its
        // arguments.
        Method del = GjjURLActivity.class.getDeclaredMethod("delQueue", String.class, Object.class);
        del.setAccessible(true);
        // The id " 9 " is trimmed and, being numeric, left bare. A string result is single-quoted,
        // with the apostrophe, newline and backslash escaped and the double quotes kept as they
        // are: it's "ok", newline, C:\x becomes 'it\'s "ok"\nC:\\x'.
        del.invoke(a, " 9 ", "it's \"ok\"\nC:\\x");
        assertEquals("javascript:window.Bridge && Bridge.delOsCallQueue(9,'it\\'s \"ok\"\\nC:\\\\x')",
                web(a).getLastLoadedUrl());
    }

    @Test
    public void gjjWebView_recreatedActivityGetsLiveWebView() {
        GjjURLActivity.setWebView(null);
        // The intent carries only a url and has no host screen. After recreate(), the new activity
        // must show a WebView that was never destroyed and that still has that url loaded.
        GjjURLActivity a = Robolectric.buildActivity(GjjURLActivity.class, new Intent().putExtra("url", URL)).setup().recreate().get();
        assertFalse(web(a).wasDestroyCalled());
        assertEquals(URL, web(a).getLastLoadedUrl());
    }

    @Test
    public void gjjIdentify_albumPhotoCompressedShownUploadedWithProgress() throws Exception {
        // The upload goes to b.upload.example, which needs the server that StubServer.start()
        // runs.
        StubServer.start();
        GjjIdentifyActivity a = identify("album").get();
        // The album type opens the system picker with ACTION_PICK as soon as setup finishes.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the picker with the file URI of an 80×60 JPEG whose orientation tag is 1.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(a, 80, 60, 1))));
        // With isZip set, the photo is compressed to this fixed name under gjj_ads/gjj_identify in
        // external storage.
        File zipped = new File(Environment.getExternalStorageDirectory(), "gjj_ads/gjj_identify/identifytopost.jpeg");
        assertTrue(zipped.isFile());
        ImageView shown = a.findViewById(R.id.image_identify);
        // The preview is 40 wide, half the 80-pixel source, matching the halving seen in the
        // rotation test.
        assertEquals(40, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        a.findViewById(R.id.upload_sure).performClick();
        TextView progress = a.findViewById(R.id.progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The upload runs asynchronously; once the activity finishes, the progress text must read
        // 100% and the custom view must stay visible.
        Wait.until(a::isFinishing);
        assertEquals("100%", progress.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.customView).getVisibility());
        // 110 is the code that GjjURLActivity's result handling above is fed. The returned url is
        // https, with a number prefix before the file name.
        assertEquals(110, shadowOf(a).getResultCode());
        Intent res = shadowOf(a).getResultIntent();
        assertEquals("7", res.getStringExtra("QueueId"));
        assertTrue(new JSONObject(res.getStringExtra("result")).getString("url").matches("https://b\\.upload\\.example/files/\\d+_identifytopost\\.jpeg"));
    }

    @Test
    public void gjjIdentify_percentMaths_exifRotation_cancelledPickCloses() throws Exception {
        ActivityController<GjjIdentifyActivity> c = identify("album");
        GjjIdentifyActivity a = c.get();
        // 37 of 200 is 18.5 and gives 18, while 199 of 200 is 99.5 and gives 100%. The pair rules
        // out both plain truncation and half-up rounding and matches half-even.
        assertEquals(18, a.getPercentForShadow(37, 200));
        assertEquals("18%", a.getPercent(37, 200));
        assertEquals("100%", a.getPercent(199, 200));
        // An 80×40 photo tagged ROTATE_90 comes out 20 wide and 40 high: halved to 40×20, then
        // turned a quarter so the sides swap.
        String out = new CompressImage(a).compressToFile(jpeg(a, 80, 40, ExifInterface.ORIENTATION_ROTATE_90).getPath(), "t", "r.jpeg");
        Bitmap rotated = BitmapFactory.decodeStream(new FileInputStream(out));
        assertEquals(20, rotated.getWidth());
        assertEquals(40, rotated.getHeight());
        // Cancelling the picker does not finish the screen at once; the screen closes on the next
        // resume, which pause().resume() triggers.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(a.isFinishing());
        c.pause().resume();
        assertTrue(a.isFinishing());
    }

    @Test
    public void gjjIdentify_pickWithoutFilePathToasts_layoutCanSwitch() {
        GjjIdentifyActivity a = identify("album").get();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gjj.example/photo/1")));
        assertEquals("获取图片路径失败，请检查SD卡是否是否安装", ShadowToast.getTextOfLatestToast());
        // The activity can take the progress dialog's layout, which holds the loading-message
        // view.
        a.setContentView(R.layout.custom_progress_dialog);
        assertNotNull(a.findViewById(R.id.id_tv_loadingmsg));
    }

    @Test
    public void gjjCamera_takePhotoReturnsFileUri_cancelReturnsNothing() {
        // Type camera starts GjjTakePhotoActivity with request code 0 and passes isZip on to it.
        GjjIdentifyActivity a = identify("camera").get();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(GjjTakePhotoActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(0, r.requestCode);
        assertTrue(r.intent.getBooleanExtra("isZip", false));
        // Built from that same intent, GjjTakePhotoActivity launches IMAGE_CAPTURE with
        // EXTRA_OUTPUT pointing into gjj_ads/gjj_identify.
        GjjTakePhotoActivity t = Robolectric.buildActivity(GjjTakePhotoActivity.class, r.intent).setup().get();
        Intent cap = shadowOf(t).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cap.getAction());
        Uri out = cap.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "gjj_ads/gjj_identify").getPath(),
                new File(out.getPath()).getParent());
        // The camera returns no data, so the screen answers RESULT_OK with the EXTRA_OUTPUT URI it
        // chose itself and then finishes.
        shadowOf(t).receiveResult(cap, Activity.RESULT_OK, null);
        assertTrue(t.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
        assertEquals(out, shadowOf(t).getResultIntent().getData());
        // A fresh instance checks cancel: the result is RESULT_CANCELED with no result intent.
        t = Robolectric.buildActivity(GjjTakePhotoActivity.class, r.intent).setup().get();
        shadowOf(t).receiveResult(shadowOf(t).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(t).getResultCode());
        assertNull(shadowOf(t).getResultIntent());
    }

    @Test
    public void gjjHelpers_progressDialogMessage_cookiesPersistAndSync() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // setMessage is static, takes the context, and runs before show(), yet the text still
        // reaches the dialog's id_tv_loadingmsg view.
        CustomProgressDialog d = CustomProgressDialog.createDialog(host);
        CustomProgressDialog.setMessage(host, "上传中");
        d.show();
        assertSame(d, ShadowDialog.getLatestDialog());
        assertTrue(d.isShowing());
        assertEquals("上传中", ((TextView) d.findViewById(R.id.id_tv_loadingmsg)).getText().toString());

        // httpClient is a static field; nulling it by reflection makes getInstance build the
        // client again within this test's application.
        Field client = AsyncHttpClientUtil.class.getDeclaredField("httpClient");
        client.setAccessible(true);
        client.set(null, null);
        Context app = RuntimeEnvironment.getApplication();
        GjjDataContext.setYYS_CID(app, "cid-001", "passport-001");
        AsyncHttpClientUtil.getInstance();
        BasicClientCookie cookie = new BasicClientCookie("sid", "abc");
        cookie.setDomain("b.upload.example");
        cookie.setPath("/");
        // A new PersistentCookieStore on the same context reads the cookie back, showing it was
        // written to storage and not only kept in memory.
        AsyncHttpClientUtil.myCookieStore.addCookie(cookie);
        assertEquals("abc", new PersistentCookieStore(app).getCookies().get(0).getValue());
        // syncCookieToWebview copies the store into CookieManager, so that domain answers with
        // sid=abc.
        AsyncHttpClientUtil.syncCookieToWebview();
        assertEquals("sid=abc", CookieManager.getInstance().getCookie("http://b.upload.example/"));
    }

    @Test
    public void gjjUpload_nonJsonAnswerReportsError() throws Exception {
        StubServer.start();
        GjjDataContext.setYYS_CID(RuntimeEnvironment.getApplication(), "cid-001", "passport-001");
        // Puts a non-JSON body in the folder from which the server serves /files/page.html.
        Files.write(Paths.get("target/stub-server/files/page.html"), "<html>".getBytes());
        // The one-element array lets the anonymous handler store a value that the waiting test
        // reads.
        String[] error = {null};
        DataServerRequest.sendFileRequest(BaseNetRequest.RequestType.Post, "http://b.upload.example/files/page.html",
                new RequestParams(), new DataServerRequest.FileRequestHandler() {
                    public void onResult(String errorString, Object result) { error[0] = errorString; }
                    public void onProgress2(int count, int totalSize) { }
                });
        Wait.until(() -> error[0] != null);
        // A 200 reply that is not JSON is still reported through errorString, with the status code
        // in the text.
        assertEquals("网络异常(200)，请稍后重试", error[0]);
    }
}
