/*
 * Uploads a file to GjjDataContext.uploadUrl and turns the server's reply into callbacks.
 * processFile builds signed multipart parameters and calls sendFileRequest, which parses the
 * response body as JSON and reports progress. sendByMethod sends the request on the shared
 * AsyncHttpClient and forwards success, failure and progress. Results reach the caller's
 * DataReceiveResponseHandler.
 */
package com.obvemex.gjj51sdk.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obvemex.gjj51sdk.entity.GjjDataContext;
import com.obvemex.gjj51sdk.utils.BaseNetRequest.RequestHandler;
import com.obvemex.gjj51sdk.utils.BaseNetRequest.RequestType;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DataServerRequest {
    /**
     * Adds byte-progress reporting to RequestHandler; processFile forwards it to
     * DataReceiveResponseHandler.onProgress.
     */
    public interface FileRequestHandler extends RequestHandler {
        void onProgress2(int count, int totalSize);
    }
	public static void processFile(String type,File file, final DataReceiveResponseHandler handler)
	{
		Trace.d("++++++++++++++++uploadPicture"+file.getPath());
		RequestParams params = new RequestParams();
		try {
			// The timestamp is in whole seconds, so 12345678 ms gives "12345"; the same string
			// goes into both the timestamp parameter and the signature.
			Long tsLong = System.currentTimeMillis()/1000;
			String ts = tsLong.toString();
			params.put("file", file);
			params.put("f", "processFile");
			params.put("yys_cid",GjjDataContext.getYYS_Cid());
	        params.put("passport",GjjDataContext.getPassPort());
	        params.put("prefix",type);
	        params.put("timestamp",ts);
	        // The signature is the MD5 of cid, passport, prefix and timestamp, joined in this
	        // order, plus a fixed suffix. An unset cid or passport joins as the text null.
	        String sign_string = GjjDataContext.getYYS_Cid() + GjjDataContext.getPassPort() + type + ts;
            sign_string = MD5.GetMD5Code(sign_string + "SIGN_SALT_PLACEHOLDER");
            params.put("sign",sign_string);
		}
		catch (Exception e)
		{
			// Any failure while building the parameters, such as an unreadable file, is reported
			// once through onResult, and nothing is sent.
			e.printStackTrace();
			handler.onResult(e.toString(), null);
			return;
		}
		DataServerRequest.sendFileRequest(RequestType.Post, GjjDataContext.uploadUrl, params, new FileRequestHandler() {
			@Override
			public void onResult(String errorString, Object result) {
			    // An empty "[]" reply arrives here as (null, null), so it takes the else branch
			    // and is passed on unchanged.
			    if (errorString == null && result != null) {
			        handler.onResult(null, result);
			    } else {
			    	System.out.println("error:" + errorString);
			        handler.onResult(errorString, result);
			    }
			}
			@Override
			public void onProgress2(int bytesWritten, int totalSize) {
				handler.onProgress(bytesWritten, totalSize);
			}
		});
	 }
	public static void sendFileRequest(final RequestType type, final String url, final RequestParams params, final FileRequestHandler requestHandler)
	{
		sendByMethod(type, url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String content = new String(responseBody);
					// Reply handling works as follows. "[]" gives no error and no result, and a
					// JSON object with key e gives that value as the error. Any other object is
					// the result, and unparsable text gives the network error string for the
					// status code.
					if(content.equals("[]")){
						requestHandler.onResult(null,null);
					}else{
						JSONObject messJson = new JSONObject(content);
						if(messJson.has("e")){
							String errorString = messJson.getString("e");
							requestHandler.onResult(errorString,null);
						}else{
						    requestHandler.onResult(null, messJson);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					requestHandler.onResult(GjjUtil.getNetworkErrorString(statusCode), null);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
			    String errorString = GjjUtil.getNetworkErrorString(statusCode);
			    requestHandler.onResult(errorString,null);
			}
			@Override
			public void onProgress(int bytesWritten,int totalSize){
			    super.onProgress(bytesWritten,totalSize);

			    requestHandler.onProgress2(bytesWritten,totalSize);
			}
		});
	}

	public static void sendByMethod(final RequestType type, final String url, final RequestParams params,
	    final AsyncHttpResponseHandler responseHandler) {
		AsyncHttpClient client;
		client = AsyncHttpClientUtil.getInstance();
		// Only Post sends a request; for any other type nothing is sent and responseHandler is
		// never called.
		if (type == RequestType.Post) {
		    client.post(url, params,new AsyncHttpResponseHandler() {

		        @Override
		        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		            responseHandler.onSuccess(statusCode, headers, responseBody);
		        }

		        @Override
		        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		            responseHandler.onFailure(statusCode, headers, responseBody, error);
		        }

		        @Override
		        public void onProgress(int bytesWritten,int totalSize){
		            responseHandler.onProgress(bytesWritten,totalSize);
		        }
		    });
		}
	}
}
