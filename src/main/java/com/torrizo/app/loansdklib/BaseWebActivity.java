/*
 * Hosts a WebView page and links it to native code through a bridge object registered as "comjs".
 * onCreate inflates the layout, sets up the WebView clients and the bridge, then lets subclasses
 * supply the loading background and the page URL through the two abstract methods. Native results
 * reach the page as JSON strings built by ResponseBuilder, sent either through ComJSInterface or
 * through callbackJsMethod, which calls the page's PGCallback function. These results come from
 * activity results for several request codes, picked or captured photos, and a check made in
 * onResume. The flags mInited and mNetworkError are set by the WebViewClient and decide how the
 * back key and the retry button behave. mUploadMessage holds a pending file-input callback from
 * the moment a chooser is launched until onActivityResult or a dialog cancel answers it.
 */
package com.torrizo.app.loansdklib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hxcr.chinapay.b.b;
import com.torrizo.app.loansdklib.photo.PhotoCallbacks;
import com.torrizo.app.loansdklib.photo.PhotoPicker;
import com.torrizo.app.loansdklib.util.AppUtils;
import com.torrizo.app.loansdklib.util.BitmapUtils;
import com.torrizo.app.loansdklib.util.LocalPathFinder;
import com.torrizo.app.loansdklib.util.Logger;
import com.torrizo.app.loansdklib.util.PageTracker;
import com.torrizo.app.loansdklib.util.ResponseBuilder;
import com.torrizo.app.loansdklib.util.ResultParser;
import com.torrizo.app.loansdklib.util.UrlEncoder;
import com.torrizo.app.loansdklib.mode.LocalPathInfo;
import com.torrizo.app.loansdklib.mode.ResponseResult;
import com.torrizo.app.loansdklib.interfaces.OnOpenActivityListener;
import com.torrizo.app.loansdklib.interfaces.OnOpenFuyouListener;
import com.torrizo.app.loansdklib.interfaces.OnOpenMailImportListener;
import com.torrizo.app.loansdklib.view.CustomWebView;
import com.torrizo.app.loansdklib.view.SimpleLoadingDialog;
import com.torrizo.app.loansdklib.view.TitleLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses implement setLoadingBg and setWebviewUrl, and onCreate calls both after the bridge is
 * registered, so a page loaded from setWebviewUrl can already reach "comjs". Clicks on exit, retry
 * and the title's left image come back through onClick, and PhotoPicker results arrive through
 * onInageSelected.
 */
public abstract class BaseWebActivity extends Activity implements View.OnClickListener, PhotoCallbacks.ImageSelectListener {
    public static final String EXTRA_TITLE_NAME = "title_name";
    /**
     * onCreate copies this extra into mFromType, and finish() shows an exit toast only when it
     * equals FROM_TYPE_EC.
     */
    public static final String EXTRA_FROM_TYPE = "extra_from_type";//该字段区别于不同的入口
    protected CustomWebView mWebView;
    /**
     * onPageFinished sets this true on the first finish that does not follow a network error.
     * Until then the back key simply finishes the activity; after that, back presses are forwarded
     * to the page.
     */
    protected boolean mInited = false;
    /**
     * onReceivedError sets this for connect, timeout and host-lookup errors, and the retry button
     * clears it. While it is set, onPageFinished will not mark the page as initialised.
     */
    protected boolean mNetworkError = false;
    private TitleLayout mTitleLayout;
    private boolean isHideTitle = false;
    private String mTitleName = "";
    /**
     * Does nothing. onCreate hands this object to the bridge as is.
     */
    private OnOpenActivityListener mOnOpenActivityListener = new OnOpenActivityListener() {

        @Override
        public void onOpen(int type, String url) {
        }
    };
    protected ComJSInterface mComJs;
    /**
     * Time of the last press that only armed twiceBackKeyExit. It starts at 0, so the first call
     * can only record the time.
     */
    private long exitTimes;
    protected PhotoPicker mPhotoHandler;
    /**
     * Receives page start, page finish and URL-override notifications from the WebViewClient. Its
     * shouldOverrideUrlLoading return value plays no part in the decision made there.
     */
    OnWebViewClientListener mOnWebViewClientListener;
    private static final String TAG = "MainActivity";

    protected ProgressBar mProgressBar;
    protected ImageView mImgBg;
    protected TitleLayout mViewTitle;
    protected RelativeLayout mLayoutNetError;
    protected Button mBtnRetry;
    protected String mEntryUrl;
    /**
     * Set through setCPPayCallBackId. Nothing in this class resets it, so every onResume after it
     * is set repeats the check and the reply to the page.
     */
    protected String mCPPayCallBackId;
    /**
     * Compression quality for picked photos. A value of 0 is replaced by 100 when compressing.
     */
    protected int mImgQuality;

    public ComJSInterface getComJs() {
        return mComJs;
    }

    public void setCPPayCallBackId(String CPPayCallBackId) {
        this.mCPPayCallBackId = CPPayCallBackId;
    }

    /**
     * Called at the end of onCreate, after the WebView and the bridge are set up. The retry button
     * falls back to mEntryUrl, and this class only reads that field, so implementations that want
     * a fallback must assign it.
     */
    public abstract void setWebviewUrl(WebView webView);

    /**
     * Receives mImgBg before any URL is loaded. hideDefaultImage and showDefaultImage toggle that
     * same view later.
     */
    public abstract void setLoadingBg(ImageView imageView);

    /**
     * A no-op listener handed to the bridge in onCreate.
     */
    private OnOpenMailImportListener mOnOpenMailImportListener = new OnOpenMailImportListener() {

        @Override
        public void onOpen() {
        }
    };

    /**
     * A no-op listener handed to the bridge in onCreate.
     */
    private OnOpenFuyouListener mOnOpenFuyouListener = new OnOpenFuyouListener() {

        @Override
        public void onOpenFuyou(final String url) {
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra makes getStringExtra return null. The title is normalised right below;
        // mFromType may stay null, which finish() allows for.
        if (getIntent() != null) {
            mTitleName = getIntent().getStringExtra(EXTRA_TITLE_NAME);
            mFromType = getIntent().getStringExtra(EXTRA_FROM_TYPE);
        }
        if (null == mTitleName)
            mTitleName = "";
        // The ids looked up below are used without null checks, so this layout must contain every
        // one of them.
        setContentView(R.layout.base_web_activity);
        testMethodShowBottomStatus();
        mWebView = (CustomWebView) findViewById(R.id.CustomWebView_Main);
        mViewTitle = (TitleLayout) findViewById(R.id.TitleLayout_Title);
        mProgressBar = (ProgressBar) findViewById(R.id.ProgressBar_Main);
        mImgBg = (ImageView) findViewById(R.id.ImageView_Bg);
        // mViewTitle and mTitleLayout, the latter set in initTitle, are looked up by the same id,
        // so both fields refer to the same view.
        mViewTitle.setTitle(mTitleName + "");
        mLayoutNetError = (RelativeLayout) findViewById(R.id.RelativeLayout_NetError);
        findViewById(R.id.Button_Exit).setOnClickListener(this);
        initTitle();
        mBtnRetry = (Button) findViewById(R.id.Button_Retry);
        mBtnRetry.setOnClickListener(this);
        // Assigned before initWebview so the chrome client's progress callbacks find the bar.
        topProgressBar = (ProgressBar) findViewById(R.id.webview_top_progressbar);
        topProgressBar.setProgress(0);
        // Settings and clients are configured before the bridge is added and the URL is set, so
        // the first page load already runs with them.
        initWebview();
        mComJs = new ComJSInterface(this, mWebView);
        mWebView.addJavascriptInterface(mComJs, "comjs");
        setLoadingBg(mImgBg);
        setWebviewUrl(mWebView);
        mComJs.setOnOpenMailImportListener(mOnOpenMailImportListener);
        mComJs.setOnOpenFuyouListener(mOnOpenFuyouListener);
        mComJs.setOnOpenActivityListener(mOnOpenActivityListener);
    }

    private void testMethodShowBottomStatus() {
    }

    /**
     * When this runs from onCreate, mTitleName is already non-null. The left image is made visible
     * and its clicks are routed to this activity's onClick.
     */
    private void initTitle() {
        mTitleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
        if (null == mTitleName) {
            mTitleName = "";
        }
        mTitleLayout.setTitle("" + mTitleName);
        mTitleLayout.getLeftImage().setVisibility(View.VISIBLE);
        mTitleLayout.getLeftImage().setOnClickListener(this);
    }

    public void setOnWebViewClientListener(final OnWebViewClientListener onWebViewClientListener) {
        this.mOnWebViewClientListener = onWebViewClientListener;
    }

    public TitleLayout getmTitleLayout() {
        return mTitleLayout;
    }

    /**
     * Besides setting the text, this re-shows a title that hideTitle may have hidden and rewires
     * the back image to onClick.
     */
    protected void showTitle(String title) {
        mViewTitle.setVisibility(View.VISIBLE);
        mViewTitle.setTitle(title);
        mViewTitle.getLeftImage().setOnClickListener(this);
    }

    /**
     * Called by onReceivedTitle for every non-empty page title, so the page's title replaces the
     * one passed in the intent.
     */
    final void setTitleText(String title) {
        if (mViewTitle != null) {
            mViewTitle.setTitle(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs only after the page has stored a callback id through setCPPayCallBackId.
        if( !TextUtils.isEmpty(mCPPayCallBackId) ){
            // The string returned by b.a() is forwarded only when it is neither null nor empty.
            // getResultJosn first turns it into a JSON reply.
            if (null != b.a() && !b.a().equals("")) {
                callbackJsMethod(mCPPayCallBackId, getResultJosn(b.a()));
            }
            // This call runs whenever the callback id is set, even when nothing was forwarded
            // above.
            com.hxcr.chinapay.b.a.a();
        }
    }

    /**
     * Results may come from background threads, but loadUrl has to run on the UI thread, hence the
     * post. The script looks like javascript:PGCallback("id","encoded"). Only the result is passed
     * through UrlEncoder, so the id must not contain a double quote. If the page defines no
     * PGCallback, the resulting console error is handled in onConsoleMessage.
     */
    public void callbackJsMethod(final String jsCallBackId, final String result) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.d(TAG, "callback js : " + jsCallBackId + ", " + result);
                // After onDestroy mWebView is null, and late callbacks are dropped here.
                if (null != mWebView) {
                    mWebView.loadUrl("javascript:PGCallback(\"" + jsCallBackId + "\",\"" + UrlEncoder.encode(result)
                                             + "\")");
                }
            }
        });
    }

    /**
     * ResultParser turns the raw string into a code and a description, and these become the fields
     * respCode and respDesc. The object is wrapped by ResponseBuilder with code 0, message
     * "success" and key "Result". If put throws, the partly filled object is still sent.
     */
    private String getResultJosn(String resultparam) {
        ResponseResult result = ResultParser.parse(resultparam);
        JSONObject json = new JSONObject();
        try {
            json.put("respCode", result.getRespCode());
            json.put("respDesc", result.getRespDesc());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return ResponseBuilder.build(0, "success",
                                                       "Result", "Result", json);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once mComJs is null, the null checks in the photo and back-key paths skip bridge calls
        // that arrive after destruction.
        mComJs.onDestroy();
        mComJs = null;
        mPhotoHandler = null;
        // Drops any delayed SHOW_TOP_PROGRESS_MSG so the handler does not touch the progress bar
        // after teardown.
        mainThreadHandler.removeCallbacksAndMessages(null);
        if (mWebView != null) {
            ((ViewGroup) findViewById(R.id.RelativeLayout_Content)).removeView(mWebView);//这里mWebView是CustomWebView
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    public static final int RES_CODE_EXIT_APP = 1002;
    public static final int REQUEST_CODE_WEIBO_SHARE = 201;
    public static final int REQ_CODE_ONE_KEY_IMPORT = 101;


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // Every result is first offered to the advert listener, the photo handler and the bridge.
        // After that, this class handles its own request codes as well, so a code used by one of
        // them must not collide with those below.
        super.onActivityResult(requestCode, resultCode, intent);
        if (null != mWebAdverResultListener) {
            mWebAdverResultListener.onActivityRefult(requestCode, resultCode, intent);
        }

        if (mPhotoHandler != null) {
            mPhotoHandler.onActivityResult(requestCode, resultCode, intent);
        }
        if (mComJs != null) {
            mComJs.onActivityResult(requestCode, resultCode, intent);
        }
    	// For request 1011, the callback id, code, message and result come from extras. A missing
    	// code defaults to 1. The result string is sent under the key "data".
    	if (requestCode == 1011) {
    		if (resultCode == RESULT_OK) {
    			if (intent != null) {
	    			String callbackId = intent.getStringExtra("call_back_id");
	    			int code = intent.getIntExtra("call_back_code", 1);
	    			String msg = intent.getStringExtra("call_back_msg");
	    			String cardInfoJsonStr = intent.getStringExtra("call_back_result");
	                try {
	    				mComJs.callbackJsMethod(callbackId,
	    						ResponseBuilder.build(code, msg,
	    								"data",
	    								cardInfoJsonStr));
	    			} catch (Exception e) {
	    				e.printStackTrace();
	    			}
	    			}
	    		}
    		}
    	
    	// For request 100, a missing or empty "bank_token" or "cmd_id" extra becomes an empty
    	// string, and a missing "result_code" defaults to 1. The JSON is sent through the bridge's
    	// alipayLoginCallBack under the key "alipay_account".
    	if (requestCode == 100 && resultCode == RESULT_OK) {
    	    if (mComJs != null && intent != null) {
                String callbackId = intent.getStringExtra("call_back_id");
                int loginResultCode = intent.getIntExtra("result_code", 1);
                String account = "";
                String order_id = "";
                if (!TextUtils.isEmpty(intent.getStringExtra("bank_token"))) {
                    account = intent.getStringExtra("bank_token");
                }
                if (!TextUtils.isEmpty(intent.getStringExtra("cmd_id"))) {
                    order_id = intent.getStringExtra("cmd_id");
                }
                JSONObject json;
                try {
                    json = new JSONObject();
                    json.put("bank_token", account);
                    json.put("cmd_id", order_id);
                    String result = ResponseBuilder.build(loginResultCode, "", "alipay_account",
                            json);
                    mComJs.alipayLoginCallBack(callbackId, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // For request 1010, the "call_back_result" extra is placed in a JSON object and sent as
        // is, not wrapped by ResponseBuilder.
        if (requestCode == 1010 && resultCode == RESULT_OK && intent != null) {
            String callbackId = intent.getStringExtra("call_back_id");
            String unionPayCode = intent.getStringExtra("call_back_result");
            try {
                JSONObject json = new JSONObject();
                json.put("error", null);
                json.put("unionPayCode", unionPayCode);
                mComJs.callbackJsMethod(callbackId, json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    	// A chooser result must always answer the pending callback, with null when the user
    	// cancelled or no data came back. Returning early here is safe only because this is the
    	// last block of the method.
    	if (requestCode == FILECHOOSER_CHOOSERFILE) {
            if (mUploadMessage == null)
                return;
            Uri result = intent != null && resultCode == RESULT_OK ? intent.getData() : null;
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_TAKEPICTURE) {
            if (mUploadMessage == null)
                return;
            FileOutputStream fos = null;
            Uri result = null;
            if (resultCode == RESULT_OK && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            	try {
                    File dcim = Environment.getExternalStorageDirectory();
                    File dir = new File(dcim, "51zhangdan/temp");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File temp = new File(dir, "filechoosertmp.png");
                    Bitmap bm = (Bitmap) intent.getExtras().get("data");
                    fos = new FileOutputStream(temp);
                    bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    // fos is closed and nulled here so the finally block closes it only when an
                    // exception came first.
                    fos.close();
                    fos = null;
                    result = Uri.fromFile(temp);
                }
                catch (Exception e) {
                    Logger.error(TAG, String.format("处理TakePicture图片数据出错.%s", e.getMessage()));
                }
                finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        }
                        catch (IOException e) {
                            Logger.error(TAG, String.format("关闭TakePicture图片数据出错.%s", e.getMessage()));
                        }
                    }
                }
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
        
    }

    /**
     * 获取本地图片路径信息
     */
    public LocalPathInfo getLocalPath() {
        // Returns null when the finder gives a null or empty list or has no camera-type entry. If
        // several entries are camera-type, the last one wins: for types [other, camera, camera]
        // the loop ends with cameraIndex 2.
        List<LocalPathInfo> localPathInfos = LocalPathFinder.getLocalPaths(this);
        LocalPathInfo localPathInfo = null;
        if (null == localPathInfos || localPathInfos.size() == 0) {
            return localPathInfo;
        }
        int cameraIndex = -1;

        for (int i = 0; i < localPathInfos.size(); i++) {
            LocalPathInfo currentLocalPath = localPathInfos.get(i);
            if (currentLocalPath.getType() == LocalPathFinder.TYPE_CAMERA) {
                cameraIndex = i;
            }
        }
        if (cameraIndex != -1 && cameraIndex < localPathInfos.size()) {
            localPathInfo = localPathInfos.get(cameraIndex);
        }
        return localPathInfo;
    }

    @Override
    public void onBackPressed() {
        // Before the first page has finished loading without error, back just closes the activity.
        if (!mInited) {
            finish();
        }
        else if (mInited && mComJs != null) {
            mComJs.callbackJsMethod("onBackKeyPress", "");
        }
        else {
            finish();
        }
    }

    /**
     * The first call only records the time; a second call within 2000 ms finishes. Example: calls
     * at t=5000 and t=6500 differ by 1500, so the activity finishes. Had the second call come at
     * t=8000, the difference of 3000 would only re-arm the timer.
     */
    final void twiceBackKeyExit() {
        if ((System.currentTimeMillis() - exitTimes) > 2000) {
            exitTimes = System.currentTimeMillis();
        }
        else {
            finish();
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.Button_Exit) {
            finish();
        }
        else if (v.getId() == R.id.Button_Retry) {
            // The tag holds the failing URL stored by onReceivedError, and mEntryUrl is the
            // fallback. If both are empty, only the error layout is hidden.
            mLayoutNetError.setVisibility(View.GONE);
            String url = (String) v.getTag();
            if (AppUtils.isEmpty(url)) {
                url = mEntryUrl;
            }
            if (null != url) {
                mWebView.loadUrl(url);
            }
            // Clearing the flag lets the next onPageFinished mark the page as initialised.
            mNetworkError = false;
        }else if (v.getId() == R.id.ImageView_Left){
            //左上角按键添加返回事件
            finish();
        }
    }

    ProgressBar topProgressBar;
    private static final int  SHOW_TOP_PROGRESS_MSG = 11;
    /**
     * Built with the looper of the thread that creates the activity, so messages are handled on
     * the UI thread, where the progress bar can be changed.
     */
    Handler mainThreadHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(final android.os.Message msg) {
            switch (msg.what) {
                case SHOW_TOP_PROGRESS_MSG:
                    // Several delayed show messages may be queued while the bar is hidden. When
                    // the first one fires, the rest are removed.
                    removeMessages(SHOW_TOP_PROGRESS_MSG);
                    showTopProgress();
                    break;
                default:
                    break;
            }
        };
    };

    final void showTopProgress() {
        if (topProgressBar != null) {
            if (topProgressBar.getVisibility() != View.VISIBLE) {
                topProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    final void hideTopProgress() {
        // Cancelling the pending show stops a delay queued at low progress from revealing the bar
        // after loading has reached 99.
        mainThreadHandler.removeMessages(SHOW_TOP_PROGRESS_MSG);
        if (topProgressBar != null ) {
            if (View.GONE != topProgressBar.getVisibility()) {
                topProgressBar.setVisibility(View.GONE);
            }
        }
    }

    public void showTitle(){
        if (mViewTitle != null){
            mViewTitle.setVisibility(View.VISIBLE);
        }
    }
    public void hideTitle(){
        if (mViewTitle != null){
            mViewTitle.setVisibility(View.GONE);
        }
    }

    private void initWebview() {
        AppUtils.initWebView(getApplicationContext(), mWebView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }
        // Downloads are not handled by the WebView; the URL goes to AppUtils.openUrl.
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(final String url, final String userAgent,
                    final String contentDisposition, final String mimetype, final long contentLength) {
                AppUtils.openUrl(BaseWebActivity.this, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Below 99 the bar is updated, and if it is hidden a show is scheduled 1200 ms
                // later. From 99 upward the bar is hidden. Example: progress 10 at t=0 and 40 at
                // t=300 queue shows for t=1200 and t=1500; the first fires and removes the second,
                // and if 100 arrives before t=1200, both are cancelled and the bar never appears.
                int maxProgressValue = 99;
                if (newProgress < maxProgressValue) {
                    if (topProgressBar != null) {
                        topProgressBar.setProgress(newProgress);
                        if (topProgressBar.getVisibility() != View.VISIBLE) {
                            mainThreadHandler.sendEmptyMessageDelayed(SHOW_TOP_PROGRESS_MSG, 1200);
                        }
                    }
                } else {
                    hideTopProgress();
                }
            }

            // 配置权限: 先问用户
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                    final GeolocationPermissions.Callback callback) {
                AlertDialog.Builder b = new AlertDialog.Builder(BaseWebActivity.this);
                b.setMessage(origin + " 请求获取您的位置");
                DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog cannot be cancelled, so the callback is invoked once, by
                        // whichever button is pressed. The grant is not retained, so the prompt
                        // can come back on the next request.
                        callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
                    }
                };
                b.setPositiveButton("允许", answer).setNegativeButton("拒绝", answer);
                b.setCancelable(false).create().show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
                // Each console level is mapped to the matching Logger method. Returning true marks
                // the message as handled by this client.
                if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.DEBUG) {
                    Logger.debug(TAG, String.format("%s -- From line %s of %s",
                                                  consoleMessage.message(),
                                                  consoleMessage.lineNumber(),
                                                  consoleMessage.sourceId()));
                } else if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.LOG
                        || consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.TIP) {
                    Logger.info(TAG, String.format("%s -- From line %s of %s",
                                                  consoleMessage.message(),
                                                  consoleMessage.lineNumber(),
                                                  consoleMessage.sourceId()));
                } else if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.WARNING) {
                    Logger.warn(TAG, String.format("%s -- From line %s of %s",
                                                  consoleMessage.message(),
                                                  consoleMessage.lineNumber(),
                                                  consoleMessage.sourceId()));
                } else if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    Logger.error(TAG, String.format("%s -- From line %s of %s",
                                                  consoleMessage.message(),
                                                  consoleMessage.lineNumber(),
                                                  consoleMessage.sourceId()));
                    // The page produces this exact error when a native callback reaches it without
                    // PGCallback defined, for example after a back press. Two such errors within 2
                    // seconds close the activity through twiceBackKeyExit.
                    if ("Uncaught ReferenceError: PGCallback is not defined".equals(consoleMessage.message())) {
                        twiceBackKeyExit();
                    }
                }
                return true;
            }

            @Deprecated
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
            }

            @Override
            public boolean onJsAlert(WebView view, String url,
                    String message, final JsResult result) {
                // A dialog that cannot be cancelled guarantees result.confirm() is called, so
                // script execution paused by the alert always resumes. Returning true tells the
                // WebView the alert has been shown.
                AlertDialog.Builder b = new AlertDialog.Builder(BaseWebActivity.this);
                b.setMessage(message);
                b.setPositiveButton(R.string.ok, new AlertDialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                b.setCancelable(false).create().show();
                return true;
            }

            @Override
            public void onReceivedTitle(final WebView view, final String title) {
                super.onReceivedTitle(view, title);
                // An empty title keeps the current text.
                if (!TextUtils.isEmpty(title)) {
                    setTitleText(title);
                }
            }

            // These overloads carry no @Override because the WebView looks them up by name on
            // older platform versions. The two shorter ones pass null for the missing arguments.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg, acceptType, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, null, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                    String capture) {
                Logger.debug("BankkaActivity", "acceptType=" + acceptType + ",capture="
                        + capture);
                // Stored before anything is launched, so onActivityResult or the menu's cancel
                // listener can answer it later.
                mUploadMessage = uploadMsg;

                // capture "camera" with mounted storage opens the camera directly. No capture
                // hint, with either no accept type or an "image/" one, shows the camera-or-gallery
                // menu. Anything else opens the generic chooser. Example: "image/png" with capture
                // null shows the menu; "application/pdf" goes to the chooser.
                if ("camera".equalsIgnoreCase(capture)
                        && Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                    takePicture4InputFile();
                }
                else if (capture == null
                        && (acceptType == null || acceptType.startsWith("image/"))
                        && Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                    showMenu4InputFile(acceptType);
                }
                else {
                    chooseFile4InputFile(acceptType);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.debug("BankkaActivity", "onPageStarted: " + url);
                // The spinner shown here is hidden again in onPageFinished. Each started URL is
                // also reported to PageTracker.
                mProgressBar.setVisibility(View.VISIBLE);
                if (null != mWebAdverListener) {
                    mWebAdverListener.onAdvertise(view, url);
                }
                if (mOnWebViewClientListener != null) {
                    mOnWebViewClientListener.onPageStarted(view, url, favicon);
                }
                PageTracker.trackPage(BaseWebActivity.this, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.debug("BankkaActivity", "onPageFinished : " + url);
                mProgressBar.setVisibility(View.GONE);
                // onReceivedError loads blank data, and that blank page also finishes. The flag
                // check keeps such a finish from counting as a successful first load.
                if (!mInited && !mNetworkError) {
                    mInited = true;
                }
                if (mOnWebViewClientListener != null) {
                    mOnWebViewClientListener.onPageFinished(view, url);
                }
            }

            /* 处理https证书问题 */
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.debug("BankaError", "onReceivedSslError");
          // Cancelling aborts the load for any certificate error; there is no prompt or exception.
          handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.debug("BankaError", "onReceivedError errorCode=" + errorCode
                        + ",description=" + description + ",failingUrl=" + failingUrl);
                // Only connect, timeout and host-lookup errors switch to the retry layout. Other
                // error codes are just logged.
                if (errorCode == WebViewClient.ERROR_CONNECT
                        || errorCode == WebViewClient.ERROR_TIMEOUT
                        || errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                    // Replaces the WebView's own error page with empty content behind the retry
                    // layout.
                    mWebView.loadData("", "text/html", "utf_8");
                    mLayoutNetError.setVisibility(View.VISIBLE);
                    mBtnRetry.setTag(failingUrl);
                    mNetworkError = true;

                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                    boolean ret = false;
                    if (mOnWebViewClientListener != null) {
                        mOnWebViewClientListener.shouldOverrideUrlLoading(view, url);
                    }
                    // Schemes starting with "file" or "http" (which includes https) and
                    // about:blank stay in the WebView. Any other scheme, such as tel:, is handed
                    // to AppUtils.openUrl and true is returned, so the WebView does not try to
                    // load it.
                    Uri uri = Uri.parse(url);
                    if (uri.getScheme().startsWith("file")
                        || uri.getScheme().startsWith("http")
                        || "about:blank".equals(url)) {
                        ret = false;
                    }
                    else {
                        AppUtils.openUrl(BaseWebActivity.this, url);
                        ret = true;
                    }

                return ret;
            };
        });
    }

    public void hideDefaultImage() {
        mImgBg.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }

    public void showDefaultImage() {
        mImgBg.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 添加相册
     * @param x
     * @param y
     */
    public void pickPhotoFromGallery(final int x, final int y, final int imgQuality) {
        // Without an SD card, a toast is shown and no picker is opened.
        if (!AppUtils.hasSdcard()) {
            AppUtils.showToast(BaseWebActivity.this, getString(R.string.no_sdcard));
            return;
        }

        mImgQuality = imgQuality;
        // The PhotoPicker is created on first use only, so x and y from later calls are ignored,
        // while mImgQuality is updated on every call.
        if (mPhotoHandler == null) {
            mPhotoHandler = new PhotoPicker(this, x, y);
            mPhotoHandler.setImageSelectListener(this);
        }
        mPhotoHandler.pickFromGallery();
    }

    /**
     * Same flow as the overload below, but it sets the photo type on the picker before showing the
     * dialog.
     */
    public void showGetPhotoDiaog(final int x, final int y, final int imgQuality, final int photoType) {
        if (!AppUtils.hasSdcard()) {
            AppUtils.showToast(BaseWebActivity.this, getString(R.string.no_sdcard));
            return;
        }

        mImgQuality = imgQuality;
        if (mPhotoHandler == null) {
            mPhotoHandler = new PhotoPicker(this, x, y);
            mPhotoHandler.setImageSelectListener(this);
        }
        mPhotoHandler.setPhotoType(photoType);
        mPhotoHandler.showPhotoDialog();
    }

    public void showGetPhotoDiaog(final int x, final int y, final int imgQuality) {
        if (!AppUtils.hasSdcard()) {
            AppUtils.showToast(BaseWebActivity.this, getString(R.string.no_sdcard));
            return;
        }

        mImgQuality = imgQuality;
        if (mPhotoHandler == null) {
            mPhotoHandler = new PhotoPicker(this, x, y);
            mPhotoHandler.setImageSelectListener(this);
        }
        mPhotoHandler.showPhotoDialog();
    }

    /**
     * mPhotoHandler is only created by the picker-opening methods, so one of them must have run
     * before this is called.
     */
    public void setTakePhoneType(int photoType) {
        mPhotoHandler.setPhotoType(photoType);
    }

    @Override
    public void onInageSelected(Intent data, final File file) {
        // A returned file that exists is decoded and resized off the UI thread. Otherwise the
        // Bitmap in the intent's "data" extra is encoded right here on the calling thread. When
        // neither exists, the page gets no reply.
        if (file != null && file.exists()) {
            jsCallBackImage(file);
        } else {
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap bitmap = (Bitmap) extras.get("data");
                if (bitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, mImgQuality == 0 ? 100 : mImgQuality, baos);
                    byte[] byteArray = baos.toByteArray();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", "png");
                        // NO_WRAP keeps the Base64 text on a single line, so it stays a plain JSON
                        // string value. The reply is built with code 0 and key "Image".
                        json.put("base64", new String(Base64.encode(byteArray,Base64.NO_WRAP)));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    String message = ResponseBuilder.build(0, "", "Image", json);

                    if (mComJs != null) {
                        mComJs.callbackSelectPhoto(message);
                    }
                }
            }
        }

    }

    private void jsCallBackImage(final File file) {
        final SimpleLoadingDialog dialog = new SimpleLoadingDialog(this);
        dialog.setContent("正在处理中...");
        // Decoding and encoding run on a new thread. Only showing the dialog, calling the bridge
        // and dismissing the dialog are posted to the UI thread.
        new Thread() {
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override public void run() {
                        if (dialog != null) {
                            dialog.show();
                        }

                    }
                });
                // The target size comes from the picker that produced the file. A null result
                // means the file could not be read and leads to the code 1 reply below.
                Bitmap resizeBitmap = BitmapUtils.decodeFile(file, mPhotoHandler.getImageSize());
                if (resizeBitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    resizeBitmap.compress(Bitmap.CompressFormat.PNG, mImgQuality == 0 ? 100 : mImgQuality, baos);
                    byte[] byteArray = baos.toByteArray();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("type", "png");
                        json.put("base64", new String(Base64.encode(byteArray,Base64.NO_WRAP)));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    if ( resizeBitmap != null ) {
                        // The Bitmap is recycled once its bytes are encoded, so its memory is
                        // released before the reply is sent.
                        resizeBitmap.recycle();
                        resizeBitmap = null;
                    }
                    final String message = ResponseBuilder.build(0, "", "Image", json);

                    runOnUiThread(new Runnable() {

                        @Override public void run() {
                            if (mComJs != null) {
                                mComJs.callbackSelectPhoto(message);
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });


                } else {
                    runOnUiThread(new Runnable() {

                        @Override public void run() {
                            if (mComJs != null) {
                                mComJs.callbackSelectPhoto(ResponseBuilder.build(1, "图片读取失败", "Image", null));
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        }.start ();
    }

    /**
     * Both codes are matched in onActivityResult; they must stay distinct from the other request
     * codes handled there.
     */
    public static final int FILECHOOSER_CHOOSERFILE = 10001;
    public static final int FILECHOOSER_TAKEPICTURE = 10002;

    /**
     * Only one file-input request can be pending at a time; a new one overwrites the previous
     * callback.
     */
    ValueCallback<Uri> mUploadMessage;


    final void chooseFile4InputFile(String acceptType) {
        Intent intentt = new Intent(Intent.ACTION_GET_CONTENT);
        intentt.addCategory(Intent.CATEGORY_OPENABLE);
        // An empty accept type lets the chooser offer every type.
        intentt.setType(AppUtils.isEmpty(acceptType) ?
                "*/*" : acceptType);
        startActivityForResult(Intent.createChooser(intentt, "File Chooser"),
                FILECHOOSER_CHOOSERFILE);
    }



    final void takePicture4InputFile() {
        // No output Uri is set, so the result carries only the Bitmap in the "data" extra that
        // onActivityResult saves.
        Intent intentt = new Intent("android.media.action.IMAGE_CAPTURE");
        /* 指定开启系统相机的Action */
        startActivityForResult(intentt, FILECHOOSER_TAKEPICTURE);
    }

    final void showMenu4InputFile(final String acceptType) {
        String[] items = new String[] { "拍照", "相册" };
        Dialog dialog = new AlertDialog.Builder(this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Item 0 opens the camera; every other index opens the chooser with the
                        // original accept type.
                        switch (i) {
                        case 0:
                            takePicture4InputFile();
                            break;
                        default:
                            chooseFile4InputFile(acceptType);
                        }
                    }
                }).create();

        // Picking an item does not count as a cancel. Back or an outside touch does, and then the
        // page receives null so its file input is released.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        });
        dialog.show();
    }

    /**
     * Only shouldOverrideUrlLoading, onPageFinished and onPageStarted are invoked, from the
     * WebViewClient, after this class's own handling begins.
     */
    public interface OnWebViewClientListener {
        boolean shouldOverrideUrlLoading(final WebView view, final String url);

        void onPageFinished(final WebView view, final String url);

        void onPageStarted(final WebView view, final String url, final Bitmap favicon);


    }

    public static final String FROM_TYPE_EC = "ec_from_type";

    /**
     * Set through setOnEcExitFlag and read only by finish() to choose the toast text.
     */
    private boolean isECSuccess ;
    private String mFromType;

    public void setOnEcExitFlag(boolean flag){
        isECSuccess = flag;
    }

    @Override
    public void finish() {
        // Every exit path, including the exit button, back key, title back and twiceBackKeyExit,
        // goes through here, so the toast appears on any close for this entry type.
        if (!TextUtils.isEmpty(mFromType) && mFromType.equals(FROM_TYPE_EC) ) {
            if (isECSuccess){
                Toast.makeText(BaseWebActivity.this,"抓取成功,退出",Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(BaseWebActivity.this,"抓取失败,退出",Toast.LENGTH_SHORT).show();
            }
        }
        super.finish();
    }

//----------广告页面-------
    OnWebAdvertiseListener mWebAdverListener;
    /**
     * Receives every activity result before the photo handler, the bridge or this class's own
     * request-code handling.
     */
    private OnWebAdverActivityRefultListener mWebAdverResultListener;

    public void setOnWebAdvertiseListener(final OnWebAdvertiseListener onWebAdvertiseListener){
        this.mWebAdverListener = onWebAdvertiseListener;
    }

    /**
     * 将activity的onActivityResult回调转发给监听者。
     *
     */
    public static interface OnWebAdverActivityRefultListener{
        void onActivityRefult(int requestCode, int resultCode, Intent intent);
    }

    public void setOnWebAdverActivityRefultListener(final OnWebAdverActivityRefultListener onActivityRefultListener){
        this.mWebAdverResultListener = onActivityRefultListener;
    }

    public static interface OnWebAdvertiseListener {
        /**
         * 页面开始加载时回调
         */
        void onAdvertise(final View view, final String url);
    }
}
