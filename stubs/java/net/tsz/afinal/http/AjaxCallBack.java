// Stands in for afinal's net.tsz.afinal.http.AjaxCallBack: the callbacks of a FinalHttp request; these defaults log.
package net.tsz.afinal.http;

import android.util.Log;

public class AjaxCallBack<T> {
    private static final String TAG = "AjaxCallBack";

    public void onLoading(long count, long current) {
        Log.d(TAG, "loading " + current + "/" + count);
    }

    public void onSuccess(T t) {
        Log.d(TAG, "success " + t);
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
        Log.d(TAG, "failure " + errorNo + " " + strMsg, t);
    }
}
