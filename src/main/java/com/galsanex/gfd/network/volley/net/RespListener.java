/*
 * Turns Volley string responses and errors into two callbacks. A successful HTTP body is parsed as
 * JSON. A "code" of 0, or no code at all, sends the payload text to onRespSuccess. Any other code
 * sends the "msg" text, wrapped in GFDServerError, to onRespError. Transport failures reach
 * onRespError with the HTTP status, or -1 when there is none. The extras string, set in the
 * constructor or through setExtras, is handed to whichever callback fires. Either callback may be
 * left null to ignore that outcome.
 */
package com.galsanex.gfd.network.volley.net;

import android.util.Log;

import com.galsanex.gfd.network.volley.GFDServerError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class RespListener implements Response.Listener<String>, Response.ErrorListener {
    public OnRespSuccess onRespSuccess;
    public OnRespError onRespError;
    private String extras = null;

    public RespListener() {
    }

    public RespListener(String extras) {
        this.extras = extras;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing or non-numeric code falls back to 0, so a body such as {"data":"x"} counts
            // as success.
            int code = jsonObject.optInt("code", 0);
            if (code == 0) {
                if (onRespSuccess != null) {
                    String data = null;
                    // The "data" key takes precedence: if both "data" and "object" exist, only
                    // "data" is delivered, as text even when it holds a nested object.
                    if (jsonObject.has("data")) {
                        data = jsonObject.optString("data");
                    } else {
                        data = jsonObject.optString("object");
                    }
                    onRespSuccess.onSuccess(data, extras);
                }
            } else if (this.onRespError != null) {
                this.onRespError.onError(code, new GFDServerError(jsonObject.optString("msg")), extras);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that is not JSON goes to the error callback, with no code (-1).
            if (this.onRespError != null) {
                this.onRespError.onError(-1, new ParseError(e), extras);
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("RespListener.onErrResp", "net response:" + error.getMessage());
        if (onRespError != null) {
            int code = -1;
            // Without an attached HTTP response there is no status, so -1 is reported, the same
            // value used above for unparsable bodies.
            if (error.networkResponse != null) {
                code = error.networkResponse.statusCode;
            }
            onRespError.onError(code, error, extras);
        }
    }

    public interface OnRespError {
        void onError(int code, VolleyError error, String extras);
    }

    public interface OnRespSuccess {
        void onSuccess(String respone, String extras);
    }
}
