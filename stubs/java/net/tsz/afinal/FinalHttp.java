// Stands in for afinal's net.tsz.afinal.FinalHttp: hands the (multipart) post on to loopj's AsyncHttpClient.
package net.tsz.afinal;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;

import java.nio.charset.Charset;

public class FinalHttp {
    private final AsyncHttpClient client = new AsyncHttpClient();
    private String charset = "utf-8";

    public void configCharset(String charSet) {
        charset = charSet;
    }

    public void configTimeout(int timeout) {
        client.setTimeout(timeout);
    }

    /** Posts the params; the body reaches onSuccess as a String in the configured charset. */
    public <T> void post(String url, AjaxParams params, final AjaxCallBack<T> callBack) {
        client.post(url, params.getRequestParams(), new AsyncHttpResponseHandler() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                callBack.onSuccess((T) new String(responseBody, Charset.forName(charset)));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                callBack.onFailure(error, statusCode, error == null ? null : error.getMessage());
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                callBack.onLoading(totalSize, bytesWritten);
            }
        });
    }
}
