/*
 * Converts color strings to Android color ints, adding a missing leading '#' and returning a
 * default, #333333 unless given, for blank input.
 */
package com.galsanex.gfd.tools;

import android.graphics.Color;

public class ColorUtil {

    public static int String2Color(String color_string) {
        int defaultColor = Color.parseColor("#333333");//默认文字颜色
        return String2Color(color_string, defaultColor);
    }

    public static int String2Color(String color_string, int defaultColor) {
        // For "ff0000" the prefix yields "#ff0000"; text that is not a valid color still makes
        // Color.parseColor throw.
        return StringUtils.isNotTrimBlank(color_string) ? Color.parseColor(color_string.charAt(0) != '#' ? ("#" + color_string) : color_string) : defaultColor;
    }
}
