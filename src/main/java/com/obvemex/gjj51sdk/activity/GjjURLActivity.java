package com.obvemex.gjj51sdk.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvemex.gjj51sdk.entity.GjjDataContext;
import com.obvemex.gjj51sdk.utils.Trace;
import com.obvemex.ta.utdid2.device.GjjUTDevice;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GjjURLActivity extends BaseActivity {
    private String TAG = GjjURLActivity.class.getSimpleName();
    /**
     * Request code for GjjIdentifyActivity; onActivityResult only forwards a result when this code
     * arrives together with GjjIdentifyActivity.RESULT_CODE.
     */
    public int H5ToIndefiyCode = 16;
    /**
     * Static, so it outlives this activity; setupWebView reuses it when non-null, and every exit
     * path sets it back to null.
     */
    private static WebView webView;
    /**
     * Only read by Webclient: while this is null or empty, each page title the WebView reports
     * becomes the activity title.
     */
    private static String titleBar;
    /**
     * Becomes true on the first onPageFinished; onResume checks the reload anchor only after that.
     */
    private boolean loaded;
    private boolean isZip;
    /**
     * Set by action and read by gotoIdentify, which may run later from onRequestPermissionsResult,
     * so they must be kept in fields rather than passed along.
     */
    private String type, QueueId;
    private ValueCallback<Uri> mUploadMessage;
    private final static int FILE_CHOOSER_RESULT_CODE = 1;
    private int ADD_CODE = 1000;
    private final int REQUEST_PERMISSION_CAMERA_CODE = 0x7c;
    /**
     * isRect and isback are read by shouldOverrideUrlLoading to decide whether it starts its own
     * load with the custom headers.
     */
    private boolean isRect = false;
    private boolean isback = false;

    /**
     * Volatile because TimeThread sets it back to true from its own thread.
     */
    private volatile boolean processFlag = true;

    private synchronized void setProcessFlag(){
        processFlag = false;
    }

    @Override
    protected void back_to_before() {
        // Repeat calls within about one second are ignored: the flag is cleared here and restored
        // by TimeThread after its sleep.
        if(processFlag){
            setProcessFlag();
            goBack();
            new TimeThread().start();
        }
    }

    @Override
    protected void goto_next() {
        finish();
        // Clearing the static reference makes the next open create a fresh WebView instead of
        // reusing this one.
        webView = null;
    }

    public static void open(Context context, String title, String url) {
        Intent intent = new Intent(context, GjjURLActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Lets a caller supply the instance that setupWebView will then reuse instead of creating one.
     */
    public static void setWebView(WebView v) {
        webView = v;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before loadUrl, which sends this value as the Gjj-UUID header.
        GjjDataContext.utdid = GjjUTDevice.getUtdid(this);

        // setupWebView has to run first because the two client setups below install their clients
        // on the WebView it provides.
        setupWebView();

        setupWebViewClient();

        setupWebChromeClient();

        setBackBar(true);



        /* check and load default url*/
        Bundle bundle = getIntent().getExtras();
        // Without a url extra there is nothing to show, so the activity closes at once.
        if (bundle != null && bundle.containsKey("url")) {
            String defaultUrl = bundle.getString("url");
            loadUrl(defaultUrl);
        } else {
            finish();
        }
    }

    @Override
    protected void reload() {
        webView.reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, an original URL ending in "#reload_list" yields the anchor "#reload_list",
        // which contains "reload", so the page is reloaded each time the activity resumes.
        if (loaded) {
            String url = webView.getOriginalUrl();
            String anchor = getAnchor(url);
            if (anchor != null && anchor.contains("reload")) {
                webView.reload();
            }
        }
    }

    /**
     * Every load started here carries the device id from GjjDataContext and the host application's
     * package name as headers.
     */
    public void loadUrl(String url) {
        Map<String, String> header = new HashMap<String, String>();
        header.put("Gjj-UUID", GjjDataContext.utdid);
        header.put("Gjj-CLIENT", this.getApplication().getPackageName());
        webView.loadUrl(url, header);
    }

    /**
     * 初始化webView
     */
    private void setupWebView() {
        // A reused WebView may still be attached to the previous activity's layout; a view that
        // already has a parent cannot be passed to setContentView, so it is detached first.
        if (webView != null) {
            // reuse the webview instance
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
        } else {
            // create global webView
            webView = new WebView(this);
        }

        // 开启硬件加速
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        settingWebView();
        webView.addJavascriptInterface(new ComJS(), "os");
        setContentView(webView);

    }

    /**
     * 设置web view 的配置
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void settingWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);                               //支持缩放
        webSettings.setBuiltInZoomControls(false);                   //不显示缩放控件
        // Network images stay blocked until onPageFinished clears this setting.
        webSettings.setBlockNetworkImage(true);
        // android 4.4或以上 图片自动加载
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);

        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
    }

    /**
     * 接受javascript 代码
     */
    public class ComJS {
        /**
         * Methods marked JavascriptInterface are called on a WebView background thread, not the UI
         * thread, so command and everything it calls run there.
         */
        @JavascriptInterface
        public void notify(String cmd) {
            command(cmd);
        }
    }

    /**
     * 执行 javascript 传入的代码
     *
     * @param url 形如 app://action?id=...&args=... 的命令
     */
    private void command(String url) {
        if (url == null || url.startsWith("app://") == false) {
            return;
        }
        url = url.substring("app://".length(), url.length());
        String[] ap = url.split("\\?");
        String action = null;
        JSONArray args = null;
        Map<String, String> dic = new HashMap<String, String>();
        if (ap != null) {
            if (ap.length > 0) {
                action = ap[0];
                if (ap.length >= 2) {
                    String params[] = ap[1].split("&");
                    for (String param : params) {
                        String[] key = param.split("=");
                        // Pairs without "=" or with a value that itself contains "=" are skipped,
                        // and a repeated key keeps its last value.
                        if (key != null && key.length == 2) {
                            try {
                                dic.put(key[0], java.net.URLDecoder.decode(key[1], "UTF-8"));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        String QueueId = dic.get("id");
        String args_dic = dic.get("args");

        try {
            Trace.d(TAG+" com js", action + ",dic:" + dic.toString() + ",args:" + args);
            if (args_dic != null) {
                try {
                    // args has already been decoded once above, so this second decode requires the
                    // page to encode it twice for a literal % or + to survive.
                    args_dic = java.net.URLDecoder.decode(args_dic, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return;
                }
                args = new JSONArray(args_dic);
                Trace.d(TAG, args.toString());
            }

            // 执行操作逻辑
            if (action != null
                    && action.equalsIgnoreCase("action")
                    && args != null && args.length() > 0) {
                JSONObject action_params = null;
                if (args.length() > 1 && args.isNull(1) == false) {
                    action_params = new JSONObject(args.getString(1));
                }
                action(args.getString(0), action_params, QueueId);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 回调javascript 代码
     *
     * @param QueueId 回调队列 id
     * @param result  回调结果
     */
    private void delQueue(String QueueId, Object result) {
        // Without a queue id the page cannot match a callback, so none is sent.
        if (QueueId == null) {
            return;
        }
        // Builds the optional second argument of the script call; a null result or any type not
        // listed below leaves it empty, so only the id is passed.
        StringBuffer sb = new StringBuffer();
        if (result != null) {
            if (result instanceof String) {
                String result_value = (String) result;
                // Backslashes are escaped first so the escapes added for quotes and line breaks
                // are not doubled. For example, it's becomes 'it\'s'.
                result_value = result_value.replace("\\", "\\\\");
                result_value = result_value.replace("'", "\\'");
                result_value = result_value.replace("\n", "\\n");
                result_value = result_value.replace("\r", "\\r");
                sb.append(",'");
                sb.append(result_value);
                sb.append("'");
            } else if (result instanceof Integer) {
                sb.append(",");
                sb.append(((Integer) result).intValue());
            } else if (result instanceof Float) {
                sb.append(",");
                sb.append(((Float) result).floatValue());
            } else if (result instanceof JSONObject) {
                sb.append(",");
                // A JSONObject is inserted as an object literal, so the page receives an object
                // rather than a string.
                sb.append(((JSONObject) result).toString());
            }
        }

        // The window.Bridge check keeps the call from raising an error on pages that define no
        // Bridge.
        String script = "window.Bridge && Bridge.delOsCallQueue("
                + toScriptValue(QueueId) + sb + ")";
        webView.loadUrl("javascript:" + script);
    }

    /**
     * 将回调队列 id 转为 javascript 字面量：数字原样输出，其余作为字符串
     *
     * @param value 回调队列 id
     * @return javascript 字面量
     */
    private String toScriptValue(String value) {
        // Numeric ids are emitted as numbers and anything else as a quoted JSON string: " 12 "
        // gives 12, "3.50" gives 3.50, and abc gives "abc". Callers pass a non-null value.
        try {
            return new BigDecimal(value.trim()).toString();
        } catch (NumberFormatException e) {
            return JSONObject.quote(value);
        }
    }


    /**
     * action 执行
     *
     * @param action 操作名
     * @param params 操作参数
     */
    private boolean action(String action, JSONObject params, String queueID) {
        // Returns true once the name is uploadPicture and false for any other name. Exceptions,
        // such as null params or a missing zip or type key, are printed and swallowed.
        boolean ok = false;
        try {
            if (action.equals("uploadPicture")) {
                ok = true;
                Trace.d("uploadPicture params", params.toString());
                this.QueueId = queueID;
                isZip = params.getBoolean("zip");
                type = params.getString("type");

                // Runtime permission checks apply only from API 23 on; older versions go straight
                // to gotoIdentify. On 23 or later, a type other than album or camera does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (type.equals("album")) {
                        int hasReadStoragePermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                        // When the permission is missing, a request is sent, and gotoIdentify
                        // waits for onRequestPermissionsResult.
                        if (hasReadStoragePermission != PackageManager.PERMISSION_GRANTED) {
                            if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                requestAlbumPermission();
                            }
                            requestAlbumPermission();
                        } else {
                            gotoIdentify();
                        }

                    } else if (type.equals("camera")) {
                        int hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
                        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                            if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                                requestCameraPermission();
                            }
                            requestCameraPermission();
                        } else {
                            gotoIdentify();
                        }
                    }

                } else {
                    gotoIdentify();
                }


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ok;
    }

    private void requestCameraPermission() {
        requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA_CODE);
    }

    //请求读写权限
    private void requestAlbumPermission() {
        // This uses the same request code as the camera request, so onRequestPermissionsResult
        // treats both grants alike.
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CAMERA_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked; a denial ends the flow without any callback to
        // the page.
        if (requestCode == REQUEST_PERMISSION_CAMERA_CODE && grantResults.length > 0) {
            int grantResult = grantResults[0];
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                gotoIdentify();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void gotoIdentify() {
        Intent intent = new Intent(GjjURLActivity.this, GjjIdentifyActivity.class);
        // The queue id travels with the intent so it comes back in the result, and
        // onActivityResult reads it from there rather than from the field.
        intent.putExtra("QueueId", QueueId);
        intent.putExtra("isZip", isZip);
        intent.putExtra("type", type);
        startActivityForResult(intent, H5ToIndefiyCode);
    }

    /**
     * 加载网页时，改变 title
     */
    private void setupWebChromeClient() {
        webView.setWebChromeClient(new Webclient());
    }

    /**
     * 启动activity 回调值
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param intent      intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // The callback gets the picked Uri, or null on cancel or when no intent comes back, and is
        // then cleared so it is used once.
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == mUploadMessage) return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }

        if (requestCode == H5ToIndefiyCode && resultCode == GjjIdentifyActivity.RESULT_CODE) {
            String result_params = intent.getStringExtra("result");
            JSONObject object_result = null;
            if (result_params != null) {
                try {
                    // If the result is not valid JSON, object_result stays null and delQueue
                    // passes only the id to the page.
                    object_result = new JSONObject(result_params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String QueueId = intent.getStringExtra("QueueId");
            if (QueueId != null) {
                delQueue(QueueId, object_result);
            }
        }
        // Returning from the ADD_CODE request always reloads the current page.
        if (requestCode == ADD_CODE) {
            webView.reload();
        }
    }

    /**
     * 自定义WebViewClient
     */
    private void setupWebViewClient() {

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null hit test result, or one where no element was identified under the last
                // touch, sets isRect.
                WebView.HitTestResult result = view.getHitTestResult();

                if (result == null) {
                    isRect = true;
                } else {
                    int type = result.getType();
                    if (type == WebView.HitTestResult.UNKNOWN_TYPE)
                        isRect = true;
                    else
                        isRect = false;
                }

                // The "http" prefix also covers https URLs; other schemes are left entirely to the
                // WebView.
                if (url.startsWith("http") || url.startsWith("https")) {
                    Map<String, String> header = new HashMap<String, String>();
                    header.put("Gjj-UUID", GjjDataContext.utdid);
                    header.put("Gjj-CLIENT", GjjURLActivity.this.getApplication().getPackageName());
                    // After a back navigation or with isRect set, the URL is not reloaded here and
                    // isback is reset; otherwise it is reloaded with the custom headers. Returning
                    // false also lets the WebView continue its own load.
                    if (isback || isRect) {
                        isback = false;
                    } else {
                        webView.loadUrl(url, header);
                    }
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loaded = true;
                if (webView != null) {
                    // This lifts the image block set in settingWebView, so network images load
                    // once the page has finished.
                    webView.getSettings().setBlockNetworkImage(false);
                    if (webView.getTitle() != null)
                        setTitle(webView.getTitle());
                }
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * 获取 url 中的anchor
     *
     * @param url 网址
     * @return url 中的anchor
     */
    private String getAnchor(String url) {
        String anchor = null;
        if (url != null) {
            // Matches letters and underscores after a final "#". For example, "x#reload" returns
            // "#reload", while "x#page1" returns null because of the digit.
            Pattern p = Pattern.compile("#([a-zA-Z_]+)$");
            Matcher m = p.matcher(url);
            if (m.find()) {
                anchor = m.group();
            }
        }
        return anchor;
    }

    /**
     * 返回按钮
     *
     * @param event 事件
     * @return 是否拦截返回
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of the back key is intercepted; since goBack always returns true, that
        // event never reaches the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return goBack();
        }
        return super.dispatchKeyEvent(event);
    }

    public boolean goBack() {
        // Marks the next navigation as a back navigation, so shouldOverrideUrlLoading does not
        // start its own headered load for it.
        isback = true;
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            //清空webView，再次打开时重新创建
            webView = null;
            finish();
        }
        return true;
    }

    /**
     * Activity 结束，释放资源
     */
    @Override
    public void onDestroy() {
        // Destroys the root view and then clears the static reference, so no later instance reuses
        // a destroyed WebView.
        WebView view = (WebView) getRootView();
        if (view != null) {
            view.removeAllViews();
            view.destroy();
        }
        webView = null;
        super.onDestroy();
    }

    /**
     * Sleeps one second and then re-enables back_to_before by setting processFlag back to true.
     */
    private class TimeThread extends Thread{
        @Override
        public void run() {
            try{
                sleep(1000);
                processFlag = true;
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * 修改title
     */
    public class Webclient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Page titles are applied only while titleBar is empty.
            if (TextUtils.isEmpty(titleBar)) {
                setTitle(title);
                super.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Passes each progress value from 0 to 100 to pb and hides it once loading reaches
            // 100.
            pb.setProgress(newProgress);
            if (newProgress == 100) {
                pb.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
