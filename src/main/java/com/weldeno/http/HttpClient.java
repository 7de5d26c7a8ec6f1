/*
 * Static entry point for SDK requests. Async and sync posts go to the OkHttpManager singleton, and
 * the web helpers build the same encoded payload for a WebView. getBodyParameter makes every
 * payload: it joins the sorted Params map into key=value pairs, signs that string with the app
 * key, stores the signature under "sn", and Base64-encodes the whole map as JSON.
 */
package com.weldeno.http;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.selririo.mwsdk.internal.biz.http.IRequestListener;
import com.selririo.mwsdk.internal.biz.http.RequestSyncResult;
import com.weldeno.http.okhttp.OkHttpManager;
import com.weldeno.internal.SdkParams;
import com.selririo.mwsdk.utils.CryptionUtil;
import com.selririo.mwsdk.utils.LogUtil;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/*
请求统一入口
*/

public class HttpClient {
    private static final String TAG = "HttpClient";

    public HttpClient() {
    }

    public static void postGetJson(Params params, IRequestListener<JSONObject> listener) {
        OkHttpManager.getInstance().postGetJson(params, listener);

    }

    public static void postGetString(Params params, IRequestListener<String> listener) {
        OkHttpManager.getInstance().postGetString(params, listener);
    }


    public static RequestSyncResult<JSONObject> postSyncJson(Params params) {
        return OkHttpManager.getInstance().postSyncJson(params);
    }

    public static void postWebUrl(WebView webView, Params params) {
        byte[] postData = ("data=" + getBodyParameter(params.getData())).getBytes();
        webView.postUrl(params.getUrl(), postData);
    }

    public static void getWebUrl(WebView webView, Params params) {
        String data = getBodyParameter(params.getData());
        String url = params.getUrl() + "?" + "data=" + data;
        try {
            Uri uri = Uri.parse(url);
            // If the base URL already has a query, the appended "?data=" folds into the previous
            // value and Uri finds no data parameter, so the URL is rebuilt with "&" instead.
            if (uri != null) {
                String queryData = uri.getQueryParameter("data");
                if (TextUtils.isEmpty(queryData)) {
                    url = params.getUrl() + "&" + "data=" + data;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView.loadUrl(url);
    }

    public static String getWebData(String url) {
        Params params = new Params();
        // Adds the token and user fields, plus the orientation under "mit", before the map is
        // encoded.
        params.setTokenID();
        params.setKV("mit", SdkParams.getInstance().getOrientation());
        String data = getWebData(params);
        return url.contains("?") ? url + "&" + "data=" + data : url + "?" + "data=" + data;

    }

    public static String getWebData(Params params) {
        return getBodyParameter(params.getData());

    }

    private static String getBodyParameter(Map<String, String> params) {
        String paramsString = convertMapToString(params);
        LogUtil.d(TAG, "post: params_" + paramsString);

        // The signature is computed before "sn" is put, so it covers only the other fields. "sn"
        // is written into the caller's Params map, which is why a resend must clear it first, or
        // the old value would be signed too.
        String sign = signAppKey(paramsString);
        params.put("sn", sign);
        JSONObject jsonObject = new JSONObject(params);
        String jsonString = jsonObject.toString();
        return CryptionUtil.enBase64(jsonString);
    }

    private static String signAppKey(String paramsString) {
        StringBuilder sb = new StringBuilder();
        sb.append(paramsString);
        String appKey = SdkParams.getInstance().getAppKey();
        sb.append(appKey);
        // Example: for the map {b=2, a=1} and key K, the digest input is "a=1&b=2K". Upper-casing
        // uses the English locale so the result is the same on every device locale.
        return CryptionUtil.encodeMd5(sb.toString()).toUpperCase(Locale.ENGLISH);
    }

    private static String convertMapToString(Map<String, String> params) {
        // A null or empty map gives "", so the signature then covers only the app key.
        if (params == null || params.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        Object[] keys = params.keySet().toArray();
        // Keys are sorted in natural String order so the signed string doesn't depend on HashMap
        // iteration order.
        Arrays.sort(keys);
        for (int i = 0; i < keys.length; i++) {
            if (i != 0) {
                builder.append("&");
            }
            Object key = keys[i];
            String value = params.get(key);
            builder.append(key).append("=").append(value);
        }
        return builder.toString();
    }


}
