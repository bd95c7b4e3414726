/*
 * Maps an error object to a user-facing string taken from string resources, checking one error
 * category after another.
 */
package com.galsanex.gfd.network.volley.net;

import android.content.Context;

import com.galsanex.gfd.network.R;
import com.android.volley.AuthFailureError;
import com.galsanex.gfd.network.volley.GFDServerError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class VolleyErrorHelper {
    public static String getMessage(Object error, Context context) {
        // Order matters. A GFDServerError gives its own message text. A timeout gives the
        // server-down text. Server and auth errors go to handleServerError. Network and
        // no-connection errors give the no-internet text. Anything else, including null, gives the
        // generic error text.
        return error instanceof GFDServerError ? ((GFDServerError) error).getMessage() : (error instanceof TimeoutError ? context.getResources().getString(R.string.network_generic_server_down) : (isServerProblem(error) ? handleServerError(error, context) : (isNetworkProblem(error) ? context.getResources().getString(R.string.network_no_internet) : context.getResources().getString(R.string.network_generic_error))));
    }

    private static boolean isNetworkProblem(Object error) {
        return error instanceof NetworkError || error instanceof NoConnectionError;
    }

    private static boolean isServerProblem(Object error) {
        return error instanceof ServerError || error instanceof AuthFailureError;
    }

    private static String handleServerError(Object error, Context context) {
        String result = "";
        // The cast holds because only ServerError or AuthFailureError reach here via
        // isServerProblem, and both are VolleyError subclasses.
        VolleyError volleyError = (VolleyError) error;
        NetworkResponse response = volleyError.networkResponse;
        // When an HTTP response came back, the server-down text is shown. Without one, the text
        // falls back to the generic error message.
        if (response != null) {
            result = context.getResources().getString(R.string.network_generic_server_down);
        } else {
            result = context.getResources().getString(R.string.network_generic_error);
        }
        return result;
    }
}
