/*
 * Each page call either posts its work to the activity or calls one of three listeners that the
 * host registers beforehand. The host must call the matching setter before the page calls
 * openMailImport, openFuyou or openActivity, because those runnables call the listener directly. A
 * photo request first stores the page's callback id. Later, callbackSelectPhoto sends the picked
 * image to that id, or onActivityResult sends a cancel reply there, and either one clears the id.
 * After onDestroy, both posted tasks and direct replies become no-ops because mActivity is null.
 */
package com.torrizo.app.loansdklib;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.torrizo.app.loansdklib.interfaces.OnOpenActivityListener;
import com.torrizo.app.loansdklib.interfaces.OnOpenFuyouListener;
import com.torrizo.app.loansdklib.interfaces.OnOpenMailImportListener;
import com.torrizo.app.loansdklib.photo.PhotoPicker;
import com.torrizo.app.loansdklib.util.ResponseBuilder;

/**
 * 页面通过 "comjs" 调用的本地方法, 结果经 PGCallback(id, result) 回给页面。
 * 页面的调用在后台线程到达, 界面操作都转到 UI 线程。
 */
public class ComJSInterface {
    /**
     * Cleared by onDestroy; runOnUi and callbackJsMethod both check it before using it.
     */
    private BaseWebActivity mActivity;
    private WebView mWebView;
    /**
     * Holds only one id: a second selectPhoto before the first one is answered overwrites it, and
     * the earlier page callback then gets no reply.
     */
    private String mPhotoCallbackId;
    private OnOpenMailImportListener mOnOpenMailImportListener;
    private OnOpenFuyouListener mOnOpenFuyouListener;
    private OnOpenActivityListener mOnOpenActivityListener;

    public ComJSInterface(BaseWebActivity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    public void setOnOpenMailImportListener(OnOpenMailImportListener listener) {
        mOnOpenMailImportListener = listener;
    }

    public void setOnOpenFuyouListener(OnOpenFuyouListener listener) {
        mOnOpenFuyouListener = listener;
    }

    public void setOnOpenActivityListener(OnOpenActivityListener listener) {
        mOnOpenActivityListener = listener;
    }

    /**
     * 选图: fromGallery 为 true 直接打开相册, 否则弹出拍照/相册选择; 图片经 callbackId 回给页面
     */
    @JavascriptInterface
    public void selectPhoto(final boolean fromGallery, final int x, final int y, final int quality, String callbackId) {
        mPhotoCallbackId = callbackId;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (fromGallery) {
                    mActivity.pickPhotoFromGallery(x, y, quality);
                } else {
                    mActivity.showGetPhotoDiaog(x, y, quality);
                }
            }
        });
    }

    @JavascriptInterface
    public void setTitleVisible(final boolean visible) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    mActivity.showTitle();
                } else {
                    mActivity.hideTitle();
                }
            }
        });
    }

    @JavascriptInterface
    public void setLoadingImageVisible(final boolean visible) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    mActivity.showDefaultImage();
                } else {
                    mActivity.hideDefaultImage();
                }
            }
        });
    }

    @JavascriptInterface
    public void setEcExitFlag(final boolean success) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                mActivity.setOnEcExitFlag(success);
            }
        });
    }

    @JavascriptInterface
    public void openMailImport() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                mOnOpenMailImportListener.onOpen();
            }
        });
    }

    @JavascriptInterface
    public void openFuyou(final String url) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                mOnOpenFuyouListener.onOpenFuyou(url);
            }
        });
    }

    @JavascriptInterface
    public void openActivity(final int type, final String url) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                mOnOpenActivityListener.onOpen(type, url);
            }
        });
    }

    /**
     * The activity delivers the result to the page; once onDestroy has run, the result is dropped
     * without error.
     */
    public void callbackJsMethod(String callbackId, String result) {
        if (mActivity != null) {
            mActivity.callbackJsMethod(callbackId, result);
        }
    }

    public void alipayLoginCallBack(String callbackId, String result) {
        callbackJsMethod(callbackId, result);
    }

    /**
     * 把选图结果回给页面选图时给的回调 id
     */
    public void callbackSelectPhoto(String message) {
        // Clearing the id makes the reply one-shot, so a later cancel or a repeated result finds
        // null and sends nothing.
        if (mPhotoCallbackId != null) {
            callbackJsMethod(mPhotoCallbackId, message);
            mPhotoCallbackId = null;
        }
    }

    /**
     * 页面要的选图被取消时, 给它的回调一个失败应答
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any non-OK result for either picker request code answers the page. JSONObject.put with
        // null removes the key, so the page receives only {"code":1,"msg":...} and no "Image"
        // field. OK results are ignored here.
        if ((requestCode == PhotoPicker.REQ_GALLERY || requestCode == PhotoPicker.REQ_CAMERA)
                && resultCode != Activity.RESULT_OK) {
            callbackSelectPhoto(ResponseBuilder.build(1, "已取消选择图片", "Image", null));
        }
    }

    public void onDestroy() {
        // The bridge is removed while mWebView is still set; the references are cleared only after
        // that.
        mWebView.removeJavascriptInterface("comjs");
        mWebView = null;
        mActivity = null;
        mOnOpenMailImportListener = null;
        mOnOpenFuyouListener = null;
        mOnOpenActivityListener = null;
    }

    /**
     * The posting thread reads mActivity once into a local. The inner check runs again on the UI
     * thread because onDestroy may clear the field between posting and execution.
     */
    private void runOnUi(final Runnable task) {
        Activity activity = mActivity;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // onDestroy 之后到达的调用不再执行
                    if (mActivity != null) {
                        task.run();
                    }
                }
            });
        }
    }
}
