package com.galsanex.gfd.tools;

import android.view.View;

public class ViewUtils {

    /** Hides the view without keeping its space (GONE), or shows it. */
    public static void setInvisible(View view, boolean invisible) {
        view.setVisibility(invisible ? View.GONE : View.VISIBLE);
    }
}
