/*
 * Static entry point for requests: async and sync posts go to OkHttpManager. getBodyParameter
 * turns a param map into the signed body. It joins the keys sorted as key=value with &, appends
 * the app key, takes the MD5, upper-cases it and stores it as sn. It then Base64-encodes the JSON
 * of the whole map.
 */
package com.selririo.mwsdk.internal.biz.http;

import com.selririo.mwsdk.CHPlatform;
import com.selririo.mwsdk.internal.biz.http.okhttp.OkHttpManager;
import com.selririo.mwsdk.utils.CryptionUtil;
import com.selririo.mwsdk.utils.LogUtil;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class HttpClient {
    private static final String TAG = "HttpClient";


    public static void postGetJson(Params params,
                                   IRequestListener<JSONObject> listener) {
        OkHttpManager.getInstance().postGetJson(params,listener);
    }
    public static RequestSyncResult<JSONObject> postSyncJson(Params params) {
        return OkHttpManager.getInstance().postSyncJson(params);
    }

    public static String getBodyParameter(Map<String, String> params,String url) {
        String paramString = convertMapToString(params);
        LogUtil.d(TAG,"post: params_"+paramString,url);
        String sign = signAppKey(paramString);
        // Writes sn into the caller's map. If the same map is signed twice, the old sn becomes
        // part of the new signature string.
        params.put("sn",sign);

        return CryptionUtil.enBase64(new JSONObject(params).toString());
    }

    private static String signAppKey(String params) {
        // Locale.ENGLISH keeps the hex digits upper-cased the same way on every device locale.
        return CryptionUtil
                .encodeMd5(params + CHPlatform.getInstance().getChannelInfo().getAppKey())
                .toUpperCase(Locale.ENGLISH);
    }

    /**
     * Example: {b=2, a=1} becomes "a=1&b=2". A null or empty map gives "".
     */
    private static String convertMapToString(Map<String, String> params) {
        if (params == null || params.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();

        Object[] keys = params.keySet().toArray();
        //这里需要key进行排序，进行双方签名统一
        Arrays.sort(keys);
        for (int i = 0; i < keys.length; i++) {
             if (i!=0) {
                 sb.append("&");
            }
            Object key = keys[i];
            sb.append(key).append("=").append(params.get(key));
        }
        return sb.toString();
    }

    public static String getWebData(Params params) {
        return getBodyParameter(params.getData(),params.getUrl());
    }
}
