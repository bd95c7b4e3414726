/*
 * Delegates to getMD5.getMd5, so both return identical hex strings.
 */
package com.lanmevel.pad.Util;

public class getMD5_32small {

    /**
     * 32 位小写 MD5
     */
    public static String Md5(String text) {
        return getMD5.getMd5(text);
    }
}
