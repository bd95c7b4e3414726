/*
 * Turns an HTTP status code into a retry message: 0 means no connection or a timeout, 400–499 a
 * request error, and 500 or above a busy server.
 */
package com.obvemex.gjj51sdk.utils;

public class GjjUtil {
    /** 请求失败时给用户看的提示，按 HTTP 状态码区分 */
    public static String getNetworkErrorString(int statusCode) {
        if (statusCode == 0) {
            return "网络连接失败或超时，请检查网络后重试";
        } else if (statusCode >= 400 && statusCode < 500) {
            return "请求出错(" + statusCode + ")，请稍后重试";
        } else if (statusCode >= 500) {
            return "服务器繁忙(" + statusCode + ")，请稍后重试";
        }
        // Reached for codes 1–399 and for negative codes; for example, 302 gets this generic text
        // with the code in brackets.
        return "网络异常(" + statusCode + ")，请稍后重试";
    }
}
