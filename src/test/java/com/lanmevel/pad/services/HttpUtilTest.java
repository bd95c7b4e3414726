/*
 * Exercises HttpUtil's GET, encrypted GET, multipart upload and error GET helpers, and
 * WebApiClient's request builders. Requests go to the stub server and to a local capture server.
 * setUp starts the stub, builds a plain activity and clears the two-slot result array the
 * callbacks write into. On first use it also starts a JDK HttpServer that stores each request's
 * decoded query and answers 200 with no body. Tests wait on that array, the captured query or the
 * latest toast, and recompute expected signatures and ciphertexts from the same inputs.
 */
package com.lanmevel.pad.services;

import android.app.Activity;
import android.app.Dialog;

import com.lanmevel.pad.Interface.UpdateDataWithErrorInterface;
import com.lanmevel.pad.View.views.LoadingView;
import com.lanmevel.pad.Wait;
import com.lanmevel.pad.Util.MapUtil;
import com.lanmevel.pad.wangyal.common.AESOperator;
import com.loopj.android.http.*;
import com.sun.net.httpserver.HttpServer;

import net.tsz.afinal.http.AjaxParams;

import org.apache.http.*;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;

import javax.crypto.Cipher;
import javax.crypto.spec.*;

import stubserver.StubServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    /**
     * Toast text the helpers show on a failed or empty answer.
     */
    private static final String NET_ERR = "网络不稳定，请稍后重试！";
    /**
     * Written on the capture server's thread and read from the test thread inside Wait, hence
     * volatile.
     */
    private static volatile String query;
    /**
     * Base URL of the capture server, null until the first setUp. It is static so one server
     * serves every test in the run.
     */
    private static String capture;
    private Activity activity;
    /**
     * Slot 0 receives the data or success status and slot 1 the error flag or failure status; both
     * are reset before each test.
     */
    private Object[] got;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        got = new Object[2];
        if (capture == null) {
            // Port 0 lets the system pick a free port, which is read back below to build the URL.
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.createContext("/", ex -> {
                // Decoding the raw query keeps non-ASCII values readable for the contains checks.
                query = URLDecoder.decode(ex.getRequestURI().getRawQuery(), "UTF-8");
                // Length -1 sends 200 with no body, which the helpers answer with the network
                // toast, as the signing test shows.
                ex.sendResponseHeaders(200, -1);
                ex.close();
            });
            s.start();
            capture = "http://127.0.0.1:" + s.getAddress().getPort() + "/api";
        }
        // Cleared per test, so a wait on query only sees this test's request.
        query = null;
    }

    private UpdateDataWithErrorInterface cb() {
        return new UpdateDataWithErrorInterface() {
            public void updateData(Object o) { got[0] = o; }
            public void errorData() { got[1] = true; }
        };
    }

    /**
     * Hex MD5 of the UTF-8 bytes, zero-padded to 32 characters so leading zero bytes are kept.
     */
    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void httpUtil_baseGetShowsLoadingAndHandsBodyToUpdateData_overlappingRequestsCloseTheirOwn() throws Exception {
        // Each request shows its own loading dialog. Once both answers arrive, both dialogs must
        // be closed, not only the latest.
        HttpUtil.baseGet(activity, "http://lender.example/mobile/loan/platforms.action?page=1", new HashMap<>(), true, cb());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingView && loading.isShowing());
        HttpUtil.baseGet(activity, "http://lender.example/mobile/loan/platforms.action?page=1", new HashMap<>(), true, o -> got[1] = o);
        Dialog second = ShadowDialog.getLatestDialog();
        // The second callback is a lambda writing slot 1, so both slots being filled means both
        // answers arrived.
        Wait.until(() -> got[0] != null && got[1] != null);
        assertTrue(new JSONObject(got[0].toString()).getJSONArray("dataRows").length() > 0);
        assertFalse(loading.isShowing());
        assertFalse(second.isShowing());
    }

    @Test
    public void httpUtil_signsParamsTrimsAreaLeavesOutSignAndFormat_emptyBodyToasts() throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("area", "上海市");
        map.put("sign", "s");
        map.put("format", "json");
        // The capture server's empty body ends in the network toast and never reaches updateData.
        // The map passed in is changed in place, and the asserts below read it.
        HttpUtil.baseGet(activity, capture, map, false, cb());
        Wait.until(() -> NET_ERR.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("上海", map.get("area"));
        // Rebuilds the signed set from sorted keys, minus sign, format and the signature itself.
        // MapUtil joins it and the sign key is appended before hashing.
        TreeMap<String, Object> signed = new TreeMap<>(map);
        signed.keySet().removeAll(Arrays.asList("sign", "format", "zxSign"));
        assertEquals(md5(MapUtil.getInit().mapToStringByKey(signed) + "YOUR_ZX_SIGN_KEY"), map.get("zxSign"));
        // Wrapping the query in ampersands makes the area check match one whole parameter and its
        // exact trimmed value.
        assertTrue(query.contains("zxSign=" + map.get("zxSign")) && ("&" + query + "&").contains("&area=上海&"));
        assertNull(got[0]);

        HashMap<String, Object> bare = new HashMap<>();
        // An empty map gets defaults filled in, areaId 0 and an empty area; the second toast marks
        // this request as done.
        HttpUtil.baseGet(activity, capture, bare, false, cb());
        Wait.until(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(0, bare.get("areaId"));
        assertEquals("", bare.get("area"));
    }

    @Test
    public void httpUtil_encryptBaseGetSendsAesOfQuotedJson() throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", "张三");
        HttpUtil.encryptBaseGet(activity, capture, map, false, cb());
        Wait.until(() -> query != null);
        // Pulls the v parameter's value out of the captured query.
        String v = query.replaceAll(".*(^|&)v=([^&]*).*", "$2");
        // c=0 must appear as a whole parameter next to v.
        assertTrue(query.matches("(.*&)?c=0(&.*)?"));
        // The map is sent as single-quoted JSON encrypted by AESOperator. The test also decrypts
        // it directly with AES/CBC/PKCS5Padding and the same key and IV, to confirm the plaintext.
        assertEquals(AESOperator.getInstance().encrypt("{'name':'张三'}"), v);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES"),
                new IvParameterSpec("YOUR_AES_IV_16BY".getBytes()));
        assertEquals("{'name':'张三'}", new String(c.doFinal(java.util.Base64.getDecoder().decode(v)), StandardCharsets.UTF_8));
    }

    @Test
    public void httpUtil_fileUploadPostsMultipart() throws Exception {
        // A three-byte file in the cache directory is enough for a file part; the stub answers the
        // upload with a success message.
        File pic = new File(activity.getCacheDir(), "pic.png");
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        AjaxParams params = new AjaxParams();
        params.put("id", "1");
        params.put("pic", pic);
        HttpUtil.fileUpload(activity, "http://loan.service.example/mobile/loan/fullfillProfiles.action", params, false, cb());
        Wait.until(() -> got[0] != null);
        assertEquals("上传成功", new JSONObject(got[0].toString()).getString("msg"));
    }

    @Test
    public void httpUtil_baseErrorGetToClosedPortCallsErrorDataAndToasts() throws Exception {
        // Port 9 on loopback refuses the connection here, so errorData runs and the failure toast
        // shows, while updateData is never called.
        HttpUtil.baseErrorGet(activity, "http://127.0.0.1:9/x", new HashMap<>(), false, cb());
        Wait.until(() -> got[1] != null);
        assertEquals(NET_ERR, ShadowToast.getTextOfLatestToast());
        assertNull(got[0]);
    }

    @Test
    public void webApiClient_getReachesServiceHostAsJson() throws Exception {
        String rel = "getold_creditreportsummary.ashx?autoid=101&reportno=2016050100001&user_id=1";
        JsonHttpResponseHandler h = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, JSONObject json) { got[0] = json; }
        };
        // A relative path is resolved against the service host; the handler's request URI shows
        // the full address used.
        WebApiClient.get(rel, null, h);
        Wait.until(() -> got[0] != null);
        assertEquals("张三", ((JSONObject) got[0]).getJSONObject("userInfo").getString("trueName"));
        assertEquals("https://www.service.example/" + rel, h.getRequestURI().toString());
    }

    @Test
    public void webApiClient_headersValideUrlAndTimeLog() throws Exception {
        AsyncHttpResponseHandler h = handler(), valide = handler(), log = handler();
        // This overload sends the session id and sign as headers. The static client's context is
        // read by reflection to see the last request it sent.
        WebApiClient.get("getold_records.ashx?type=1", "sid1", "sg1", null, h);
        Wait.until(() -> got[0] != null);
        Field f = WebApiClient.class.getDeclaredField("client");
        f.setAccessible(true);
        HttpRequest sent = (HttpRequest) ((AsyncHttpClient) f.get(null)).getHttpContext().getAttribute("http.request");
        assertEquals("sid1", sent.getFirstHeader("sessionid").getValue());
        assertEquals("sg1", sent.getFirstHeader("sign").getValue());
        // getValide targets a different host and path; the stub answers 404, which lands in
        // onFailure.
        WebApiClient.getValide("?phone=13800000001", "sid2", "sg2", null, valide);
        Wait.until(() -> got[1] != null);
        assertEquals(404, got[1]);
        assertEquals("https://code.service.example/niuniucode.do?phone=13800000001", valide.getRequestURI().toString());

        // timeLog writes a log line holding the built URL, and the handler never gets a request
        // URI. A start time 5 s back gives logparam 5 or 6, depending on rounding and elapsed
        // time.
        WebApiClient.timeLog(3, new Date(System.currentTimeMillis() - 5000), "7", log);
        String logged = ShadowLog.getLogsForTag("======").get(0).msg;
        assertTrue(logged, logged.matches("=====http://www.service.example//V4/addapplog.ashx\\?logtype=3&logparam=[56]&user_id=7"));
        assertNull(log.getRequestURI());
    }

    /**
     * Success stores the status in slot 0 and failure in slot 1, so tests can tell which path ran
     * and with which code.
     */
    private AsyncHttpResponseHandler handler() {
        return new AsyncHttpResponseHandler() {
            public void onSuccess(int status, Header[] h, byte[] body) { got[0] = status; }
            public void onFailure(int status, Header[] h, byte[] body, Throwable e) { got[1] = status; }
        };
    }
}
