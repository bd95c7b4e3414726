// Stands in for afinal's net.tsz.afinal.http.AjaxParams: the fields and files of a FinalHttp post, kept as loopj RequestParams.
package net.tsz.afinal.http;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class AjaxParams {
    private final RequestParams params = new RequestParams();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void put(String key, File file) throws FileNotFoundException {
        params.put(key, file);
    }

    /** The fields as loopj params (a file makes the post multipart), for FinalHttp. */
    public RequestParams getRequestParams() {
        return params;
    }
}
