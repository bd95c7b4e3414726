/*
 * Lazily created singleton that reads the display width and height in pixels from the application
 * context's resources.
 */
package com.lanmevel.pad.Util;

import android.content.Context;

/**
 * 屏幕宽高（像素）
 */
public class ScreenUtil {

    private static ScreenUtil instance;

    private Context context;

    private ScreenUtil(Context context) {
        this.context = context;
    }

    public static ScreenUtil getInstance(Context context) {
        if (instance == null) {
            // Stores the application context rather than the one passed in. Sizes are read anew on
            // each call, so a rotation is picked up.
            instance = new ScreenUtil(context.getApplicationContext());
        }
        return instance;
    }

    public int getWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
