/*
 * Robolectric tests for WebViewActivity, a titled WebView screen opened with url, title and an
 * optional from-type extra. They cover loading, the net-error panel and retry, geolocation
 * prompts, and the comjs interface: photo picking, title and loading-image toggles, and the EC
 * exit flag. They also cover back-key handling and the WebChromeClient file chooser for camera,
 * image menu, other types and cancel. Answers to the page are read from the WebView's last loaded
 * URL, in the form javascript:PGCallback(id, url-encoded JSON).
 */
package com.torrizo.app.loansdklib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanmevel.pad.View.WebViewActivity;
import com.lanmevel.pad.Wait;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String URL = "http://agreement-host.example/h5/a.html";

    /**
     * Reports storage as mounted, then builds and shows the screen. A null fromType gives the
     * plain screen; FROM_TYPE_EC is used wherever the exit toasts and the EC back-key rule are
     * checked.
     */
    private static WebViewActivity start(String fromType) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", URL).putExtra("title", "用户协议").putExtra(BaseWebActivity.EXTRA_FROM_TYPE, fromType);
        return Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
    }

    private static WebView wv(Activity a) {
        return a.findViewById(R.id.CustomWebView_Main);
    }

    private static ShadowWebView web(Activity a) {
        return shadowOf(wv(a));
    }

    /** The page's PGCallback(id, result): the url-decoded JSON result. */
    private static JSONObject answer(Activity a, String id) throws Exception {
        String u = web(a).getLastLoadedUrl(), head = "javascript:PGCallback(\"" + id + "\",\"";
        assertTrue(u, u.startsWith(head) && u.endsWith("\")"));
        return new JSONObject(URLDecoder.decode(u.substring(head.length(), u.length() - 2), "UTF-8"));
    }

    /**
     * openFileChooser(ValueCallback, String, String) is looked up on the client's own class by
     * reflection and invoked as the WebView would call it.
     */
    private static void choose(Activity a, ValueCallback<Uri> cb, String type, String capture) throws Exception {
        WebChromeClient c = web(a).getWebChromeClient();
        Method m = c.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class);
        m.setAccessible(true);
        m.invoke(c, cb, type, capture);
    }

    @Test
    public void webScreen_loadsUrlShowsTitle_netErrorRetry_leaves() {
        WebViewActivity a = start(null);
        assertEquals(URL, web(a).getLastLoadedUrl());
        assertEquals("用户协议", ((TextView) a.findViewById(R.id.TextView_Title)).getText().toString());
        View err = a.findViewById(R.id.RelativeLayout_NetError);
        assertEquals(View.GONE, err.getVisibility());
        // An error for the ?p=2 URL shows the panel. Retry hides it and reloads that failing URL,
        // not the start URL.
        web(a).getWebViewClient().onReceivedError(wv(a), WebViewClient.ERROR_CONNECT, "net", URL + "?p=2");
        assertEquals(View.VISIBLE, err.getVisibility());
        a.findViewById(R.id.Button_Retry).performClick();
        assertEquals(View.GONE, err.getVisibility());
        assertEquals(URL + "?p=2", web(a).getLastLoadedUrl());
        // Both Exit on the error panel and the left title icon finish the screen.
        a.findViewById(R.id.Button_Exit).performClick();
        assertTrue(a.isFinishing());
        WebViewActivity b = start(null);
        b.findViewById(R.id.ImageView_Left).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void webScreen_geolocationAsksTheUser() {
        WebViewActivity a = start(null);
        List<String> got = new ArrayList<>();
        // Each pass raises a fresh prompt and presses one button; the callback fires only on the
        // click, so the count before the clicks is 0, then 1.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            web(a).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://map.example",
                    (origin, allow, retain) -> got.add(origin + " " + allow + " " + retain));
            assertEquals(button == AlertDialog.BUTTON_NEGATIVE ? 0 : 1, got.size());
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            // Idling the main looper runs the click handling that the dialog posts.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Denying gives allow false and accepting gives allow true; retain is false both times.
        assertEquals("[https://map.example false false, https://map.example true false]", got.toString());
    }

    @Test
    public void comjs_photoPickAnswersBase64Image_titleLoadingEcExit() throws Exception {
        WebViewActivity a = start(BaseWebActivity.FROM_TYPE_EC);
        ComJSInterface js = (ComJSInterface) web(a).getJavascriptInterface("comjs");
        // With these arguments selectPhoto opens the gallery picker, and its answer is keyed by
        // callback id cb1.
        js.selectPhoto(true, 0, 0, 100, "cb1");
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = new File(a.getCacheDir(), "p.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The answer arrives asynchronously, so the test waits for a PGCallback URL for cb1.
        Wait.until(() -> web(a).getLastLoadedUrl().startsWith("javascript:PGCallback(\"cb1\""));
        JSONObject r = answer(a, "cb1");
        // Code 0 marks success, and Image.base64 decodes to a 12×8 bitmap, the size of the picked
        // PNG.
        assertEquals(0, r.getInt("code"));
        byte[] img = Base64.decode(r.getJSONObject("Image").getString("base64"), Base64.DEFAULT);
        Bitmap bm = BitmapFactory.decodeByteArray(img, 0, img.length);
        assertEquals(12, bm.getWidth());
        assertEquals(8, bm.getHeight());

        View title = a.findViewById(R.id.TitleLayout_Title), bg = a.findViewById(R.id.ImageView_Bg);
        js.setTitleVisible(false);
        assertEquals(View.GONE, title.getVisibility());
        js.setTitleVisible(true);
        assertEquals(View.VISIBLE, title.getVisibility());
        js.setLoadingImageVisible(true);
        assertEquals(View.VISIBLE, bg.getVisibility());
        js.setLoadingImageVisible(false);
        assertEquals(View.GONE, bg.getVisibility());
        // With the EC flag set, finish() shows the success exit toast.
        js.setEcExitFlag(true);
        a.finish();
        assertEquals("抓取成功,退出", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void comjs_cancelledPickAnswersCode1_backKeyByPageState_ecFailToast() throws Exception {
        WebViewActivity a = start(BaseWebActivity.FROM_TYPE_EC);
        a.getComJs().selectPhoto(true, 0, 0, 0, "cb2");
        // Cancelling the picker answers code 1 straight away.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, answer(a, "cb2").getInt("code"));
        a.getComJs().selectPhoto(true, 0, 0, 0, "cb3");
        File bad = new File(a.getCacheDir(), "bad.png");
        // A file that is not an image also gets code 1, and the loading dialog is no longer
        // showing afterwards.
        Files.write(bad.toPath(), "not an image".getBytes());
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bad)));
        Wait.until(() -> web(a).getLastLoadedUrl().startsWith("javascript:PGCallback(\"cb3\""));
        assertEquals(1, answer(a, "cb3").getInt("code"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Once a page has finished, back is handed to the page as PGCallback("onBackKeyPress","")
        // and the screen stays open. On a fresh EC screen, back closes it with the failure toast.
        web(a).getWebViewClient().onPageFinished(wv(a), URL);
        a.onBackPressed();
        assertEquals("javascript:PGCallback(\"onBackKeyPress\",\"\")", web(a).getLastLoadedUrl());
        assertFalse(a.isFinishing());
        WebViewActivity b = start(BaseWebActivity.FROM_TYPE_EC);
        b.onBackPressed();
        assertTrue(b.isFinishing());
        assertEquals("抓取失败,退出", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileChooser_cameraCaptureHandsFileUriToPage() throws Exception {
        WebViewActivity a = start(null);
        List<Uri> got = new ArrayList<>();
        choose(a, got::add, "image/*", "camera");
        ShadowActivity.IntentForResult cap = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", cap.intent.getAction());
        assertEquals(BaseWebActivity.FILECHOOSER_TAKEPICTURE, cap.requestCode);
        // The camera returns only a bitmap in the data extra; the activity writes it to a file and
        // hands that file's URI to the callback, so its width of 6 survives.
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888));
        shadowOf(a).receiveResult(cap.intent, Activity.RESULT_OK, data);
        File f = new File(got.get(0).getPath());
        assertEquals(6, BitmapFactory.decodeFile(f.getPath()).getWidth());
    }

    @Test
    public void fileChooser_imageMenu_otherTypesChooser_cancelGivesNull() throws Exception {
        WebViewActivity a = start(null);
        List<Uri> got = new ArrayList<>();
        choose(a, got::add, "image/*", null);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("拍照", shadowOf(menu).getItems()[0].toString());
        shadowOf(menu).clickOnItem(1);
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, inner.getAction());
        assertEquals("image/*", inner.getType());
        Uri picked = Uri.parse("content://media/external/images/media/1");
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, got.get(0));

        // Any other type skips the menu and opens the chooser directly, and cancelling hands the
        // callback null.
        choose(a, got::add, "application/pdf", null);
        chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("application/pdf", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(a).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(got.get(1));
        // With no type, cancelling the latest dialog also answers null, so the three calls leave
        // three values.
        choose(a, got::add, null, null);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, got.size());
        assertNull(got.get(2));
    }
}
