/*
 * FragmentActivity base that gives subclasses one lazily created loading dialog, a connectivity
 * check and short toasts. showPD and dismissPD check the dialog's state, so repeated calls do no
 * harm.
 */
package com.lanmevel.pad.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;

import com.lanmevel.pad.View.views.LoadingView;

public class BaseFActivity extends FragmentActivity {

    private LoadingView loadingView;

    protected void showPD() {
        // Created on first use and reused for the life of the activity.
        if (loadingView == null) {
            loadingView = new LoadingView(this);
        }
        if (!loadingView.isShowing()) {
            loadingView.show();
        }
    }

    protected void dismissPD() {
        // Safe to call before showPD has ever run, because the dialog may still be null.
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }

    protected boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network yields null, which counts as disconnected.
        return info != null && info.isConnected();
    }

    protected void makeToast(String msg) {
        ToastUtil.show(this, msg);
    }
}
