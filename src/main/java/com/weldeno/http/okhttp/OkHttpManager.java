/*
 * Owns one lazily created OkHttpClient with 10-second connect, read and write timeouts, and builds
 * requests from Params. POST requests send the signed Base64 payload from HttpClient as a single
 * form field "data". getGetJson sends the raw map as query parameters, and getJson and getString
 * send only the URL. Async calls deliver results through JsonCallBack or BaseCallBack, while
 * postSyncJson blocks the calling thread and resends after each successful token refresh.
 * getExceptionMsg turns IO failures into network error text with a numeric suffix.
 */
package com.weldeno.http.okhttp;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.ixdevel.res.RR;
import com.weldeno.http.HttpClient;
import com.weldeno.http.HttpConsts;
import com.selririo.mwsdk.internal.biz.http.IRequestListener;
import com.weldeno.http.Params;
import com.selririo.mwsdk.internal.biz.http.RequestSyncResult;
import com.weldeno.moduel.game.TokenRefresh;
import com.selririo.mwsdk.utils.LogUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OkHttp默认已经支持异步请求，内部使用了线程线程池
 */

public class OkHttpManager {

    private static final String TAG = "OkHttpManager";
    private static OkHttpManager instance;

    private OkHttpClient okHttpClient;


    private OkHttpManager() {
        createOkHttpClient();
    }

    private void createOkHttpClient() {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.connectTimeout(10 * 1000, TimeUnit.MILLISECONDS);
        okHttpClientBuilder.readTimeout(10 * 1000, TimeUnit.MILLISECONDS);     //设置读取超时时间
        okHttpClientBuilder.writeTimeout(10 * 1000, TimeUnit.MILLISECONDS);    //设置写入超时时间
        okHttpClient = okHttpClientBuilder.build();
    }

    public static OkHttpManager getInstance() {
        if (instance == null) {
            instance = new OkHttpManager();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return okHttpClient;
    }

    private Request getRequest(Params params) {
        // getWebData also adds "sn" to the Params map while encoding it.
        String data = HttpClient.getWebData(params);
        FormBody.Builder builder = new FormBody.Builder();
        LogUtil.d("Okhttp data", data);
        builder.add("data", data);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(params.getUrl());
        requestBuilder.post(builder.build());
        return requestBuilder.build();

    }

    /**
     * 构造Get请求
     */
    private Request getGetRequest(Params params) {
        // params.getUrl() must be an absolute http or https URL; otherwise HttpUrl.parse returns
        // null and newBuilder throws outside the try.
        HttpUrl.Builder httpBuilder = HttpUrl.parse(params.getUrl()).newBuilder();
        try {
            Map<String, String> dataMap = params.getData();
            Object[] keys = dataMap.keySet().toArray();
            for (int i = 0; i < keys.length; i++) {
                Object key = keys[i];
                //设置参数
                httpBuilder.addQueryParameter(String.valueOf(key), dataMap.get(key));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getGetRequest");
        }

        return new Request.Builder().url(httpBuilder.build()).build();
    }

    public void getGetJson(Params params, IRequestListener<JSONObject> listener) {
        Request request = getGetRequest(params);
        okHttpClient.newCall(request).enqueue(new JsonCallBack(params, listener));
    }


    public void postGetJson(Params params, IRequestListener<JSONObject> listener) {
        Request request = getRequest(params);
        okHttpClient.newCall(request).enqueue(new JsonCallBack(params, listener));

    }

    public void postGetString(Params params, IRequestListener<String> listener) {
        Request request = getRequest(params);
        okHttpClient.newCall(request).enqueue(new BaseCallBack<String>(params, listener));
    }

    /**
     * No map fields are sent. If a token refresh is triggered, JsonCallBack resends the request as
     * a POST through postGetJson.
     */
    public void getJson(Params params, IRequestListener<JSONObject> listener) {
        Request.Builder builder = new Request.Builder();
        builder.get();
        builder.url(params.getUrl());
        Request request = builder.build();
        okHttpClient.newCall(request).enqueue(new JsonCallBack(params, listener));

    }

    public void getString(Params params, IRequestListener<String> listener) {
        Request.Builder builder = new Request.Builder();
        builder.get();
        builder.url(params.getUrl());
        Request request = builder.build();
        okHttpClient.newCall(request).enqueue(new BaseCallBack<String>(params, listener));
    }


    private RequestSyncResult<JSONObject> parseJson(Params params, String result) {
        RequestSyncResult<JSONObject> syncResult = new RequestSyncResult<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            syncResult.code = jsonObject.optInt("code");
            syncResult.msg = jsonObject.optString("msg");
            // A code other than 200 that isn't a token error comes back with data null and the
            // server's code and msg.
            if (syncResult.code == 200) {
                syncResult.data = jsonObject.optJSONObject("data");
            } else if (HttpConsts.isTokenInvalid(syncResult.code, syncResult.msg)) {
                // Blocks until the refresh finishes; on success the request is signed again with
                // the new token and resent by a recursive call to postSyncJson.
                boolean isSuccess = TokenRefresh.tokenRefreshSync();
                if (isSuccess) {
                    params.setTokenID();
                    params.clearSn();
                    return postSyncJson(params);
                }
                // -5 marks a failed refresh and keeps the server's msg.
                syncResult.code = -5;
            }

        } catch (JSONException e) {
            LogUtil.e(TAG, "postSyncJson: JSONException_" + e.getMessage() + ", result_" + result);
            syncResult.code = -4;
            syncResult.msg = RR.getErrorConstString();
            return syncResult;
        }
        return syncResult;
    }

    public RequestSyncResult<JSONObject> postSyncJson(Params params) {
        String result = null;
        LogUtil.d(TAG, "postSyncJson: url_" + params.getUrl());

        Request request = getRequest(params);
        Call call = okHttpClient.newCall(request);
        RequestSyncResult<JSONObject> syncResult = new RequestSyncResult<>();
        try {
            Response response = call.execute();
            // result is assigned inside the condition so it can be logged below; a null response,
            // null body or empty body gives -3.
            if (response != null && response.body() != null && !TextUtils.isEmpty(result = response.body().string())) {
                syncResult = parseJson(params, result);
            } else {
                syncResult.code = -3;
                syncResult.msg = RR.getErrorConstString();
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "postSyncJson");
            // Transport failures give -2 with the text from getExceptionMsg.
            syncResult.code = -2;
            syncResult.msg = getExceptionMsg(e, null);
        }
        LogUtil.d(TAG, "postSync: json_" + result + ", msg:" + syncResult.msg);
        return syncResult;
    }

    /**
     * Example: an IOException caused by UnknownHostException returns the network error text plus
     * "(101)", and one with no cause gets "(106)". errorMsg is read only when ioException is null;
     * if both are null or empty, the bare text is returned.
     */
    public static String getExceptionMsg(IOException ioException, String errorMsg) {
        LogUtil.e(TAG, "getExceptionMsg IOException:" + ioException);

        String msg = RR.getNetworkErrorConstString();
        if (ioException != null) {
            LogUtil.e(TAG, "getExceptionMsg Message:" + ioException.getMessage());

            Throwable exception = ioException.getCause();
            if (exception != null) {
                // Only the cause is checked, so an IOException with no cause, whatever its own
                // type, gets "(106)".
                if (exception instanceof UnknownHostException) {
                    //网络连接异常
                    msg += "(101)";
                } else if (exception instanceof ConnectTimeoutException) {
                    //连接超时
                    msg += "(102)";
                } else if (exception instanceof SocketTimeoutException) {
                    //获取数据超时
                    msg += "(103)";
                } else {
                    msg += "(105)";
                }
            } else {
                msg += "(106)";
            }
            return msg;
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            LogUtil.e(TAG, "Request Exception errorMsg: " + errorMsg);
            String msgLower = errorMsg.toLowerCase(Locale.ENGLISH);
            // The check ignores case: text containing "java", "exception" or ".net" gets "(107)",
            // and anything else gets "(108)".
            if (msgLower.contains("java") || msgLower.contains("exception") || msgLower.contains(".net")) {
                msg += "(107)";
            } else {
                msg += "(108)";
            }
        }
        return msg;
    }
}
