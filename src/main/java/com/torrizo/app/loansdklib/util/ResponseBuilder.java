/*
 * Builds the JSON text returned to the page: a code, a message and one payload key.
 */
package com.torrizo.app.loansdklib.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回给页面的应答: {"code":code,"msg":msg,key:data}
 */
public class ResponseBuilder {

    public static String build(int code, String msg, String key, Object data) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
            json.put(key, data);
        } catch (JSONException e) {
            Logger.error("ResponseBuilder", e.getMessage());
        }
        return json.toString();
    }

    /**
     * 数据先放在 innerKey 下, 再整体放在 key 下: {"code":code,"msg":msg,key:{innerKey:data}}
     */
    public static String build(int code, String msg, String key, String innerKey, Object data) {
        JSONObject inner = new JSONObject();
        try {
            inner.put(innerKey, data);
        } catch (JSONException e) {
            Logger.error("ResponseBuilder", e.getMessage());
        }
        // For example, build(0, "ok", "data", "url", "u") gives
        // {"code":0,"msg":"ok","data":{"url":"u"}}.
        return build(code, msg, key, inner);
    }
}
