/*
 * Sends debug messages to Android's log under one fixed tag.
 */
package com.galsanex.gfd.tools;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "GFDTools";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
