// Stand-in for the ChinaPay payment SDK's pay-result holder com.hxcr.chinapay.b.b
// (billing: not rebuilt). This stand-in never pays, so it holds no pay result.
package com.hxcr.chinapay.b;

public class b {
    static String result;

    /** The pay result text of the last payment; null: never paid. */
    public static String a() {
        return result;
    }
}
