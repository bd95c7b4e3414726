// Stand-in for the ChinaPay payment SDK's com.hxcr.chinapay.b.a (billing: not rebuilt):
// clears the pay result once the app has read it.
package com.hxcr.chinapay.b;

public class a {

    public static void a() {
        b.result = null;
    }
}
