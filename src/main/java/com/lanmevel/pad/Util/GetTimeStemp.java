/*
 * Returns the current Unix time in whole seconds, as text.
 */
package com.lanmevel.pad.Util;

public class GetTimeStemp {

    /**
     * 当前时间戳（秒）
     */
    public static String getStemp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
