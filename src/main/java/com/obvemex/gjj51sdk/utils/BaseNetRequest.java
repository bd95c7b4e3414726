/*
 * Handler that receives an error string and a result, plus the GET/POST request kind.
 */
package com.obvemex.gjj51sdk.utils;

public class BaseNetRequest {
    public interface RequestHandler {
        void onResult(String errorString, Object result);
    }

    public enum RequestType {
        Get, Post
    }
}
