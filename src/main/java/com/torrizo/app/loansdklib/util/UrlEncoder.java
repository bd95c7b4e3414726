/*
 * Percent-encodes text as UTF-8 for the page.
 */
package com.torrizo.app.loansdklib.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncoder {

    /**
     * UTF-8 编码; 空格编成 %20, 页面用 decodeURIComponent 即可还原
     */
    public static String encode(String text) {
        try {
            // URLEncoder writes spaces as +, so "a b" becomes "a%20b"; a literal plus was already
            // encoded as %2B and is left alone.
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
