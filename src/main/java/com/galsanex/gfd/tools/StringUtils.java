package com.galsanex.gfd.tools;

public class StringUtils {

    /** True for null or text that is empty after trim. */
    public static boolean isTrimBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotTrimBlank(String str) {
        return !isTrimBlank(str);
    }
}
