/*
 * Sends the app's HTTP requests through the async HTTP client, with a FinalHttp path for uploads,
 * and shows an optional loading dialog tied to an Activity. Before most requests, one of three
 * helpers (mapToString, mapToGetString, mapToParams) changes the caller's map in place: it adds
 * platform, app version, city id and area fields taken from the application's current city, trims
 * a trailing 市 from the area, and adds a zxSign MD5 digest of the other fields plus a salt.
 * Successful bodies all pass through CatchNull, which forwards only non-empty text to the
 * callback. Failures dismiss the dialog and, except in NoToastGet, show a retry toast. Each public
 * entry point casts its context to Activity, so callers must pass an Activity.
 */
package com.lanmevel.pad.services;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.loopj.android.http.RequestParams;
import com.lanmevel.pad.Interface.UpdateDataInterface;
import com.lanmevel.pad.Interface.UpdateDataWithErrorInterface;
import com.lanmevel.pad.Util.CommonUtil;
import com.lanmevel.pad.Util.MapUtil;
import com.lanmevel.pad.Util.ToastUtil;
import com.lanmevel.pad.Util.getMD5_32small;
import com.lanmevel.pad.View.views.LoadingView;
import com.lanmevel.pad.wangyal.common.AESOperator;
import com.lanmevel.pad.xnApplication;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络框架入口
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";

    /**
     * Shared by all calls and reassigned from context.getApplicationContext() each time one of the
     * three parameter builders runs; those builders read the current city from it.
     */
    private static  xnApplication application;

    /**
     * Salt appended to the parameter string before hashing in all three builders, so changing it
     * changes every zxSign value sent.
     */
    private  static String zxSignKey="YOUR_ZX_SIGN_KEY";//请求签名盐值


    /**
     * 参数加密后请求结果
     *
     * @param context
     * @param url
     */
    public static void encryptBaseGet(Context context, String url, HashMap<String, Object> map, final boolean showProgress, final UpdateDataInterface dataInterface) {
        // The dialog is created only when showProgress is set and the Activity is not finishing;
        // otherwise it stays null, which is why both callbacks check for null before dismissing.
        final LoadingView loadingView = showProgress && !((Activity) context).isFinishing() ? new LoadingView(context) : null;
        if (loadingView != null) {
            loadingView.show();
        }
        // The caller's map travels only inside the encrypted "v" value. mapToParams below then
        // adds the common fields and zxSign to pMap, so the signature covers "c", "v" and those
        // fields, not the plain caller fields.
        HashMap<String, Object> pMap = new HashMap<String, Object>();
        pMap.put("c", 0);
        // hashMapToJson quotes every value as a string, so a numeric 5 arrives inside the
        // ciphertext as '5'.
        pMap.put("v", AESOperator.getInstance().encrypt(hashMapToJson(map)));
        AsyncHttpClient client = new AsyncHttpClient();
        // 20000 ms, matching baseGet, post, NoToastGet and baseErrorGet; get uses 30000 ms and
        // fileUpload 100000 ms.
        client.setTimeout(20000);
        client.get(context, url, mapToParams(pMap, context), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (showProgress && loadingView != null && loadingView.isShowing()) {
                    loadingView.dismiss();
                }
                // Decoded with the platform default charset; no charset from the response headers
                // is applied.
                String response = new String(responseBody);
                Log.d(TAG, "baseGet-Output:" + response);
                CatchNull(dataInterface, response, context);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (showProgress && loadingView != null && loadingView.isShowing()) {
                    loadingView.dismiss();
                }
                if (error != null && error.getMessage() != null) {
                    Log.d(TAG, "baseGet-error:" + error.getMessage());
                }
                // The toast is skipped once the Activity is finishing, so no message appears for a
                // screen that is closing.
                if(!((Activity) context).isFinishing()){
                    ToastUtil.show(context, "网络不稳定，请稍后重试！");
                }
            }
        });
    }

    /**
     * file提交
     * @param context
     * @param url
     * @param showProgress
     * @param updateDataInterface
     */

    public static void fileUpload(final Context context, String url, AjaxParams params, final boolean showProgress, final UpdateDataInterface updateDataInterface) {

        // Same dialog rule as the other entry points: none is created if the Activity is already
        // finishing.
        final LoadingView loadingView = showProgress && !((Activity) context).isFinishing() ? new LoadingView(context) : null;
        if (loadingView != null) {
            loadingView.show();
        }
        // 实例化这个FinalHttp
        FinalHttp fh = new FinalHttp();
        fh.configCharset("utf-8");
        // 100000 ms, five times the 20-second timeout used by the plain requests.
        fh.configTimeout(100000);
        // 上传文件
        fh.post(url, params , new AjaxCallBack<Object>(){

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.d(TAG, "fileUpload-strMsg:" + strMsg);
                // The superclass handler runs first, then the dialog is closed and the toast is
                // shown.
                super.onFailure(t, errorNo, strMsg);
                if (showProgress && loadingView != null && loadingView.isShowing()) {
                    loadingView.dismiss();
                }
                if(!((Activity) context).isFinishing()){
                    ToastUtil.show(context, "网络不稳定，请稍后重试！");
                }
            }

            @Override
            public void onLoading(long count, long current) {
                Log.d(TAG,"fileUpload-onLoading");
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object object) {
                // The result is turned into text with toString() and then goes through CatchNull,
                // so an empty result produces the retry toast instead of a callback.
                Log.d(TAG,"fileUpload-onSuccess:"+object.toString());
                super.onSuccess(object);
                if (showProgress && loadingView != null && loadingView.isShowing()) {
                    loadingView.dismiss();
                }
                CatchNull(updateDataInterface,object.toString(),context);
            }
        });
    }



    /**
     * bbsPost
     */
    public static void bbsPost(final Context context, String url, HashMap<String, Object> map, final boolean showProgress, final UpdateDataInterface dataInterface) {
        // Everything runs inside one try block, so an exception thrown while building the form
        // (for example a null map) is only printed and neither callback nor toast follows.
        try {
            final xnApplication app = (xnApplication) context.getApplicationContext();
            // Order matters here: mapToString adds the common fields and zxSign to map, and the
            // loop below reads map afterwards. The form entity therefore carries zxSign only
            // because this call comes first, even though its returned JSON text is used only for
            // the log line.
            final String params = mapToString(map, context);
            Log.d(TAG, "bbsPost-input:" + url + params);
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            Set<String> keySet = map.keySet();
            for (String key : keySet) {
                // The empty-string prefix turns every value into text, so a null value is sent as
                // the word "null".
                String mapString = "" + map.get(key);
                nvps.add(new BasicNameValuePair(key, mapString));
            }
            HttpEntity entity = new UrlEncodedFormEntity(nvps, "UTF-8");
            // post already drops empty bodies through CatchNull, so the text handed on here is
            // non-empty; it still goes through CatchNull again for the outer callback.
            HttpUtil.post(context, url, entity, showProgress, new UpdateDataInterface() {
                @Override
                public void updateData(Object object) {
                    Log.d(TAG, "bbsPost-Output " + object);
                    CatchNull(dataInterface, object.toString(), context);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回去结果
     *
     * @param context
     * @param url
     */
    public static void baseGet(Context context, String url, HashMap<String, Object> map, final boolean showProgress, final UpdateDataInterface dataInterface) {
        // The dialog is created only when requested and the Activity is not finishing.
        final LoadingView loadingView = showProgress && !((Activity) context).isFinishing() ? new LoadingView(context) : null;
        if (loadingView != null) {
            loadingView.show();
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        // mapToGetString is called only to build the log text, but it changes map: it adds the
        // defaults and zxSign. mapToParams then runs on the already-augmented map. Because "area"
        // now exists, it goes to the else branch and trims a trailing 市 again only if one still
        // remains: "杭州市" becomes "杭州" in the first pass and is left unchanged in the second.
        // zxSign is removed from the signing copy, so it is recomputed over the same fields.
        Log.d(TAG, "baseGet-Intput:" + url + mapToGetString(map, context));
        client.get(context, url, mapToParams(map, context), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (showProgress && loadingView != null && loadingView.isShowing()) {
                    loadingView.dismiss();
                }
                String response = new String(responseBody);
                Log.d(TAG, "baseGet-Output:" + response);
                CatchNull(dataInterface, response, context);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,  Throwable error) {
                if (showProgress && loadingView != null && loadingView.isShowing()) {
                    loadingView.dismiss();
                }
                if (error != null && error.getMessage() != null) {
                    Log.d(TAG, "baseGet-error:" + error.getMessage());
                }
                if(!((Activity) context).isFinishing()){
                    ToastUtil.show(context, "网络不稳定，请稍后重试！");
                }
            }
        });
    }

    /**
     * 回去结果
     *
     * @param context
     * @param url
     */
    public static void get(Context context, String url, HashMap<String, Object> map, final boolean showProgress, final UpdateDataInterface dataInterface) {
        // Same flow as baseGet, including the double pass over the map by mapToGetString and
        // mapToParams, but with a 30-second timeout and different log labels.
        final LoadingView loadingView = showProgress && !((Activity) context).isFinishing() ? new LoadingView(context) : null;
        if (loadingView != null) {
            loadingView.show();
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30000);
        Log.d(TAG, "baseGet-Intput:" + url + mapToGetString(map, context));
        client.get(context, url, mapToParams(map, context), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (showProgress && loadingView != null && loadingView.isShowing()) {
                    loadingView.dismiss();
                }
                String response = new String(responseBody);
                Log.d(TAG, "get-Output:" + response);
                CatchNull(dataInterface, response, context);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (showProgress && loadingView != null && loadingView.isShowing()) {
                    loadingView.dismiss();
                }
                if (error != null && error.getMessage() != null) {
                    // Unlike the other handlers, the error text is logged without a label prefix.
                    Log.d(TAG, error.getMessage());
                }
                if(!((Activity) context).isFinishing()){
                    ToastUtil.show(context, "网络不稳定，请稍后重试！");
                }
            }
        });

    }

    /**
     * @param context          上下文
     * @param url              请求地址
     * @param showProgress     是否显示loading框
     * @param dataInterface    返回数据
     */
    private static void post(final Context context, String url, HttpEntity entity, final boolean showProgress, final UpdateDataInterface dataInterface) {
        // Takes an entity that is already encoded. No common fields or signature are added here;
        // bbsPost adds them before calling.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        final LoadingView loadingView = showProgress && !((Activity) context).isFinishing() ? new LoadingView(context) : null;
        if (loadingView != null) {
            loadingView.show();
        }
        client.post(context, url, entity, "utf-8", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (showProgress && loadingView != null && loadingView.isShowing()) {
                    loadingView.dismiss();
                }
                // The body goes through CatchNull, so the wrapped callback from bbsPost receives
                // only non-empty text.
                String responce = new String(responseBody);
                CatchNull(dataInterface, responce, context);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,  Throwable error) {
                if (showProgress && loadingView != null && loadingView.isShowing()) {
                    loadingView.dismiss();
                }
                if (error != null && error.getMessage() != null) {
                    Log.d(TAG, error.getMessage());
                }
                if(!((Activity) context).isFinishing()){
                    ToastUtil.show(context, "网络不稳定，请稍后重试！");
                }
            }
        });
    }

    /**
     * 生成保障数据完整性(zxSignKey)
     */
    private static String mapToString(HashMap<String, Object> map, Context context) {
        // Returns the signed parameters as JSON text. It also changes the caller's map, adding
        // a_or_ios, version_a, cityId, possibly areaId and area, and zxSign. Callers that build
        // their request from the map afterwards depend on that.
        String param = "";
        JSONObject jsonObject = new JSONObject();
        String area = "";
        int areaId = 0;
        int cityId = 0;
        HashMap<String, Object> maps = new HashMap<String, Object>();
        application = (xnApplication) context.getApplicationContext();
        // With no current city, area stays "" and both ids stay 0, so cityId 0 and areaId 0 are
        // sent.
        if (application.getCity() != null) {
            area = application.getCity().getName();
            areaId = application.getCity().getAreaId();
            cityId = application.getCity().getId();
        }
        // A null map skips all augmentation, and the method returns "{}" from the empty
        // JSONObject.
        if (map == null) {
        } else {
            // These three keys are always overwritten, so any value the caller gave for them is
            // lost.
            map.put("a_or_ios", "A");
            map.put("version_a", CommonUtil.getVersion(context));
            map.put("cityId", cityId);
            String channels = CommonUtil.getValue(context, "UMENG_CHANNEL");
            if (TextUtils.isEmpty(channels)) {
            }
            // Defaults are added only when the caller gave neither areaId nor area. If only one of
            // them is present, the other is not added.
            if (!map.containsKey("areaId") && !map.containsKey("area")) {
                map.put("areaId", areaId);
                // When the name contains 市 anywhere, its last character is dropped: "杭州市" becomes
                // "杭州".
                if (!TextUtils.isEmpty(area) && area.contains("市")) {
                    area = area.substring(0, area.length() - 1);
                }
                map.put("area", area);
            } else {
                // A caller-supplied area gets the same trim, for example "上海市" becomes "上海".
                if (map.get("area") != null && map.get("area").toString().contains("市")) {
                    String city = map.get("area").toString();
                    city = city.substring(0, city.length() - 1);
                    map.put("area", city);
                }

            }
            // The signature is computed over a copy without sign, zxSign and format, so an old
            // zxSign already in the map does not feed into the new one, and those keys are still
            // sent.
            maps.putAll(map);
            if (maps.containsKey("sign")) {
                maps.remove("sign");
            }
            if (maps.containsKey("zxSign")) {
                maps.remove("zxSign");
            }
            if (maps.containsKey("format")) {
                maps.remove("format");
            }
            // The MapUtil string of the filtered copy, with zxSignKey appended, is hashed by
            // getMD5_32small.Md5, and the result is stored back into the caller's map.
            String zxSign= getMD5_32small.Md5(MapUtil.getInit().mapToStringByKey(maps)+zxSignKey);
            map.put("zxSign",zxSign);
            Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
            try {
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    // A JSONException stops the loop, and the object built so far is still
                    // returned.
                    jsonObject.put(key, value);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        param = jsonObject.toString();
        return param;
    }

    /**
     * 将map拼成以单引号包裹键值的json字符串
     */
    private static String hashMapToJson(HashMap map) {
        // Built by plain concatenation with no escaping. Keys and values are wrapped in single
        // quotes, so {a=1, b=x} becomes {'a':'1','b':'x'}, with entries in HashMap iteration order
        // and a null value written as 'null'. A null map throws NullPointerException.
        String string = "{";
        for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            string += "'" + e.getKey() + "':";
            string += "'" + e.getValue() + "',";
        }
        // Removes the comma after the last entry. An empty map has no comma, so the result is
        // "{}".
        if (string.lastIndexOf(",") >= 0) {
            string = string.substring(0, string.lastIndexOf(","));
        }
        string += "}";
        return string;
    }

    /**
     * 生成保障数据完整性
     */
    private static String mapToGetString(HashMap<String, Object> map, Context context) {
        // Produces a query-style string used for log output by its callers. It applies the same
        // defaults, area trimming and zxSign signing as mapToString, and also changes the caller's
        // map. A null map returns just "?".
        String param = "?";

        String area = "";
        HashMap<String, Object> maps = new HashMap<String, Object>();
        int areaId = 0,cityId=0;
        application = (xnApplication) context.getApplicationContext();
        if (application.getCity() != null) {
            area = application.getCity().getName();
            areaId = application.getCity().getAreaId();
            cityId = application.getCity().getId();
        }
        if (map == null) {
        } else {
            map.put("a_or_ios", "A");
            map.put("version_a", CommonUtil.getVersion(context));
            map.put("cityId", cityId);
            String channels = CommonUtil.getValue(context, "UMENG_CHANNEL");
            if (TextUtils.isEmpty(channels)) {
            }
            // Defaults are added only if the caller gave neither areaId nor area, as in
            // mapToString.
            if (!map.containsKey("areaId") && !map.containsKey("area")) {
                map.put("areaId", areaId);
                if (!TextUtils.isEmpty(area) && area.contains("市")) {
                    area = area.substring(0, area.length() - 1);
                }
                map.put("area", area);

            } else {
                if (map.get("area") != null && map.get("area").toString().contains("市")) {
                   String city = map.get("area").toString();
                    city = city.substring(0, city.length() - 1);
                    map.put("area", city);
                }

            }
            maps.putAll(map);
            if (maps.containsKey("sign")) {
                maps.remove("sign");
            }
            if (maps.containsKey("zxSign")) {
                maps.remove("zxSign");
            }
            if (maps.containsKey("format")) {
                maps.remove("format");
            }
            // Signed the same way as mapToString, so both produce the same zxSign for the same map
            // contents.
            String zxSign= getMD5_32small.Md5(MapUtil.getInit().mapToStringByKey(maps)+zxSignKey);
            map.put("zxSign",zxSign);
            Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String key = entry.getKey();
                Object value = entry.getValue();
                // Every entry except the last is followed by "&". Values are not URL-encoded, so
                // {a=1, b=2} gives "?a=1&b=2", in HashMap order.
                if (iterator.hasNext()) {
                    param += key + "=" + value + "&";
                } else {
                    param += key + "=" + value;
                }
            }
        }
        return param;
    }

    /**
     * Builds the RequestParams that baseGet, get, encryptBaseGet, NoToastGet and baseErrorGet
     * send. It applies the same defaults, area trimming and zxSign as the two string builders and
     * changes the caller's map in the same way. A null map yields empty params with no signature.
     */
    private static RequestParams mapToParams(HashMap<String, Object> map, Context context) {
        RequestParams params = new RequestParams();

        String area = "";
        int areaId = 0,cityId=0;
        HashMap<String, Object> maps = new HashMap<String, Object>();
        application = (xnApplication) context.getApplicationContext();
        if (application.getCity() != null) {
            area = application.getCity().getName();
            areaId = application.getCity().getAreaId();
            cityId = application.getCity().getId();
        }
        if (map == null) {
        } else {
            map.put("a_or_ios", "A");
            map.put("version_a", CommonUtil.getVersion(context));
            map.put("cityId", cityId);
            String channels = CommonUtil.getValue(context, "UMENG_CHANNEL");
            if (TextUtils.isEmpty(channels)) {
            }

            // If the map was already processed by mapToGetString, "area" exists, so only the else
            // branch runs.
            if (!map.containsKey("areaId") && !map.containsKey("area")) {
                map.put("areaId", areaId);
                if (!TextUtils.isEmpty(area) && area.contains("市")) {
                    area = area.substring(0, area.length() - 1);
                }
                map.put("area", area);
            } else {
                if (area != null && map.get("area") != null && map.get("area").toString().contains("市")) {
                    String city = map.get("area").toString();
                    city = city.substring(0, city.length() - 1);
                    map.put("area", city);
                }

            }
            maps.putAll(map);
            if (maps.containsKey("sign")) {
                maps.remove("sign");
            }
            if (maps.containsKey("zxSign")) {
                maps.remove("zxSign");
            }
            if (maps.containsKey("format")) {
                maps.remove("format");
            }
            // The signature is recomputed from the current map contents minus sign, zxSign and
            // format, and it replaces any zxSign an earlier pass added.
            String zxSign= getMD5_32small.Md5(MapUtil.getInit().mapToStringByKey(maps)+zxSignKey);
            map.put("zxSign",zxSign);
            Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String key = entry.getKey();
                Object value = entry.getValue();
                // Every map entry, including zxSign and any sign or format key, is sent as a
                // request parameter.
                params.put(key, value);
            }
        }
        return params;
    }
/********************************************************************************************/

    /**
     * 生成json
     */
    private static String getJsonByMap(HashMap<String, Object> params, List<HashMap<String, Object>> childParams) {
        // Wraps params in an outer object under "jsonString". Each child map becomes one element
        // of a "detail" array, in list order. For example, params {a:1} with children [{b:2}]
        // gives {"jsonString":{"a":1,"detail":[{"b":2}]}}.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
        JSONObject json = null;
        try {
            while (iterator.hasNext()) {

                Map.Entry<String, Object> pairs = iterator.next();
                String key = pairs.getKey();
                Object value = pairs.getValue();
                jsonObject.put(key, value);
            }

            // With a null childParams, no "detail" key is written at all, not even an empty array.
            if (childParams != null) {
                for (int i = 0; i < childParams.size(); i++) {
                    Iterator<Map.Entry<String, Object>> childIterator = childParams.get(i).entrySet().iterator();
                    JSONObject childJsonObject = new JSONObject();
                    while (childIterator.hasNext()) {
                        Map.Entry<String, Object> pairs = childIterator.next();
                        String key = pairs.getKey();
                        Object value = pairs.getValue();
                        childJsonObject.put(key, value);
                    }
                    jsonArray.put(i, childJsonObject);
                }
                jsonObject.put("detail", jsonArray);
            }

            json = new JSONObject();
            json.put("jsonString", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 获取证书
     */
    private static MySSLSocketFactory getSocketFactory(Context mcontext) {
        // Reads the X.509 certificate from the assets file "https.cer" and stores it under the
        // alias "trust" in an empty PKCS12 key store from the BC provider. It then builds a
        // MySSLSocketFactory from that store. Any listed exception is printed, and the method
        // returns null.
        MySSLSocketFactory sslFactory = null;
        try {
            InputStream ins = mcontext.getAssets().open("https.cer");// 证书放在assets目录中
            CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
            Certificate cer = cerFactory.generateCertificate(ins);
            // PKCS12 密钥库，由 BC（BouncyCastle）提供
            KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");
            // Loading with null stream and null password gives an empty store that the certificate
            // can be added to.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("trust", cer);
            sslFactory = new MySSLSocketFactory(keyStore);
            Scheme sch = new Scheme("https", sslFactory, 443);
            HttpClient mHttpClient = new DefaultHttpClient();
            mHttpClient.getConnectionManager().getSchemeRegistry().register(sch);
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sslFactory;
    }

    /**
     * 处理返回数据
     */
    private static void CatchNull(UpdateDataInterface updateInterface, String responce, Context context) {
        // Only a non-null, non-empty body reaches the callback; null or "" shows the retry toast
        // instead. This toast does not check whether the Activity is finishing. Exceptions thrown
        // by the callback are caught and printed here, so they do not reach the HTTP handler.
        try {
            if (!TextUtils.isEmpty(responce)) {
                updateInterface.updateData(responce);
            } else {
                ToastUtil.show(context, "网络不稳定，请稍后重试！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回去结果 没有加密的参数
     *
     * @param context
     * @param url
     */
    public static void NoToastGet(Context context, String url, HashMap<String, Object> map, final boolean showProgress, final UpdateDataInterface dataInterface) {
        // Despite the Get in its name, this sends the signed parameters as a POST. On failure it
        // only closes the dialog and logs: no toast is shown and the callback is not told.
        final LoadingView loadingView = showProgress && !((Activity) context).isFinishing() ? new LoadingView(context) : null;
        if (loadingView != null) {
            loadingView.show();
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        // The map is signed by mapToParams just once here, since no log string is built first.
        client.post(context, url, mapToParams(map, context), new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (showProgress && loadingView != null && loadingView.isShowing()) {
                    loadingView.dismiss();
                }
                String response = new String(responseBody);
                Log.d(TAG, "baseGet-Output:" + response);
                CatchNull(dataInterface, response, context);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (showProgress && loadingView != null && loadingView.isShowing()) {
                    loadingView.dismiss();
                }
                if (error != null && error.getMessage() != null) {
                    Log.d(TAG, "baseGet-error:" + error.getMessage());
                }
            }
        });
    }

    /**
     * 回去结果
     *
     * @param context
     * @param url
     */
    public static void baseErrorGet(Context context, String url, HashMap<String, Object> map, final boolean showProgress, final UpdateDataWithErrorInterface dataInterface) {
        // Follows the baseGet flow, including the double map pass, and adds a failure hook.
        // CatchNull accepts dataInterface, so it is an UpdateDataInterface as well.
        final LoadingView loadingView = showProgress && !((Activity) context).isFinishing() ? new LoadingView(context) : null;
        if (loadingView != null) {
            loadingView.show();
        }
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(20000);
        Log.d(TAG, "baseGet-Intput:" + url + mapToGetString(map, context));
        client.get(context, url, mapToParams(map, context), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (showProgress && loadingView != null && loadingView.isShowing()) {
                    loadingView.dismiss();
                }
                String response = new String(responseBody);
                Log.d(TAG, "baseGet-Output:" + response);
                // An empty body on success goes to the toast in CatchNull, not to errorData, so
                // errorData signals transport failures only.
                CatchNull(dataInterface, response, context);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,  Throwable error) {
                if (showProgress && loadingView != null && loadingView.isShowing()) {
                    loadingView.dismiss();
                }
                // errorData runs before the log and the toast, and it runs even if the Activity is
                // finishing.
                dataInterface.errorData();
                if (error != null && error.getMessage() != null) {
                    Log.d(TAG, "baseGet-error:" + error.getMessage());
                }
                if(!((Activity) context).isFinishing()){
                    ToastUtil.show(context, "网络不稳定，请稍后重试！");
                }
            }
        });
    }
}
