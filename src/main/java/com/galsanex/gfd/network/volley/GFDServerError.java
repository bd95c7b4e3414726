package com.galsanex.gfd.network.volley;

import com.android.volley.VolleyError;

/** A reply whose "code" is not 0; carries the server's "msg". */
public class GFDServerError extends VolleyError {
    public GFDServerError(String msg) {
        super(msg);
    }
}
