/*
 * Holds one lazily created OkHttpClient with 20-second connect, read and write timeouts and an SSL
 * socket factory built from the platform's default trust managers, and sends form POSTs through
 * it. Each request carries a single "data" field built from Params by HttpClient.getWebData.
 * postGetJson runs the request asynchronously through JsonCallBack, while postSyncJson blocks and
 * parses the reply into a RequestSyncResult itself. getExceptionMsg turns IOExceptions into
 * user-facing messages with numbered suffixes and is also used by BaseCallBack.
 */
package com.selririo.mwsdk.internal.biz.http.okhttp;

import android.text.TextUtils;

import com.selririo.mwsdk.internal.biz.http.HttpClient;
import com.selririo.mwsdk.internal.biz.http.IRequestListener;
import com.selririo.mwsdk.internal.biz.http.Params;
import com.selririo.mwsdk.internal.biz.http.RequestSyncResult;
import com.selririo.mwsdk.utils.JsonUtil;
import com.selririo.mwsdk.utils.LogUtil;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.platform.Platform;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpManager {

    private static final String TAG = "OkHttpManager";

    /**
     * Created on the first getInstance call and reused for every request after that.
     */
    private static OkHttpManager instance;

    private OkHttpClient okHttpClient;

    private OkHttpManager() {
        createOkHttpClient();
    }

    private void createOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Installed before build() so the built client uses this socket factory for HTTPS
        // connections.
        ignoreHttps(builder);
        //设置超时时间
        builder.connectTimeout(20000L, TimeUnit.MILLISECONDS);//连接超时
        builder.readTimeout(20000L, TimeUnit.MILLISECONDS);//读取超时
        builder.writeTimeout(20000L, TimeUnit.MILLISECONDS);//写入超时
        okHttpClient = builder.build();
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



    /**
     * Every request is a form POST to params.getUrl() whose only field "data" holds the string
     * from HttpClient.getWebData; both are logged before the request is built.
     */
    private Request getRequest(Params params) {
        String data = HttpClient.getWebData(params);
        LogUtil.d(TAG, "getRequest", data, params.getUrl());
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("data", data);
        Request.Builder mBuilder = new Request.Builder();
        mBuilder.url(params.getUrl());
        mBuilder.post(builder.build());
        return mBuilder.build();
    }

    //异步,返回JsonObject
    public void postGetJson(final Params params, final IRequestListener<JSONObject> listener) {
        Request request = getRequest(params);
        // enqueue returns at once; JsonCallBack later delivers the outcome to listener through
        // UIHandler.
        okHttpClient.newCall(request).enqueue(new JsonCallBack(params, listener));
    }

    //同步,直接返回JsonObbject
    public RequestSyncResult<JSONObject> postSyncJson(Params params) {
        // Runs on the calling thread and blocks until the server replies or a 20-second timeout
        // hits. Codes: -3 for no body or an empty body, -2 for an IOException (message from
        // getExceptionMsg), otherwise whatever parseJson produces.
        LogUtil.debugLog(TAG, "postSyncJson: url_" + params.getUrl());
        Request request = getRequest(params);
        Call call = okHttpClient.newCall(request);
        RequestSyncResult<JSONObject> sResult = new RequestSyncResult<>();
        String result = null;
        try {
            Response response = call.execute();
            // result is assigned inside the condition so the final log line can show the body; it
            // stays null when the response or body is missing.
            if (response != null && response.body() != null && !TextUtils.isEmpty(result = response.body().string())) {
                sResult = parseJson(params, result);
            } else {
                sResult.code = -3;
                sResult.msg = "未知错误";
            }
        } catch (IOException e) {
            LogUtil.errorLog(TAG, "postSyncJson");
            sResult.code = -2;
            sResult.msg = getExceptionMsg(e, null);
        }
        LogUtil.debugLog(TAG, "postSync: json_" + result + ", msg:" + sResult.msg);
        return sResult;
    }

    //解析成jsonobject
    private RequestSyncResult<JSONObject> parseJson(Params params, String result) {
        // The server's code and msg are copied as they are, and optInt gives 0 when "code" is
        // absent. data is filled only for code 200: {"code":200,"msg":"ok","data":{...}} yields
        // code 200 with data from JsonUtil.getJsonData, while code 500 leaves data unset.
        RequestSyncResult<JSONObject> sResult = new RequestSyncResult<>();
        try {
            JSONObject json = new JSONObject(result);
            sResult.code = json.optInt("code");
            sResult.msg = json.optString("msg");
            if (sResult.code == 200) {
                sResult.data = JsonUtil.getJsonData(json);
            }
        } catch (JSONException e) {
            LogUtil.errorLog(TAG, "postSyncJson: JSONException_" + e.getMessage() + ", result_" + result);
            // -4 matches the code JsonCallBack reports for unparsable bodies on the asynchronous
            // path.
            sResult.code = -4;
            sResult.msg = "未知错误";
        }
        return sResult;
    }

    /**
     * 配置https
     */
    private void ignoreHttps(OkHttpClient.Builder builder) {
        final SSLSocketFactory sslSocketFactory = getSocketFactory();

        // builder.sslSocketFactory needs the trust manager along with the factory, so OkHttp's
        // Platform is asked to recover the one behind this factory, which checks certificates
        // against the default trust store.
        builder.sslSocketFactory(sslSocketFactory, Platform.get().trustManager(sslSocketFactory));
    }

    // 系统默认的证书校验
    private TrustManager[] getTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Passing a null KeyStore makes the factory use the system's default CA certificates.
        factory.init((KeyStore) null);
        return factory.getTrustManagers();
    }

    /**
     * 创建一个使用默认证书校验的SSLSocketFactory
     */
    private SSLSocketFactory getSocketFactory() {
        SSLSocketFactory sSLSocketFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            // Null key managers mean no client certificate is offered; a fresh SecureRandom seeds
            // the context.
            sc.init(null, getTrustManager(), new SecureRandom());
            sSLSocketFactory = sc.getSocketFactory();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }

        // Stays null if any of the three caught exceptions is thrown, since they are only printed.
        return sSLSocketFactory;
    }

    /**
     * 请求异常提示
     */
    public static String getExceptionMsg(IOException e, String errorMsg) {
        // The cause, not e itself, picks the message: a wrapped UnknownHostException gives
        // "(101)", ConnectTimeoutException "(102)", SocketTimeoutException "(103)", any other
        // cause "(105)", and no cause "(106)". errorMsg is consulted only when e is null.
        LogUtil.errorLog(TAG, "getExceptionMsg IOException:" + e);
        String info = "未知错误";
        if (e != null) {
            LogUtil.errorLog(TAG, "getExceptionMsg Message:" + e.getMessage());
            Throwable c = e.getCause();
            if (c != null) {
                if (c instanceof UnknownHostException) {
                    info = "您的网络可能有问题,请重试(101)";
                } else if (c instanceof ConnectTimeoutException) {
                    info = "连接超时,您的网络可能有问题,请重试(102)";
                } else if (c instanceof SocketTimeoutException) {
                    info = "请求超时,您的网络可能有问题,请重试(103)";
                } else {
                    info = "未知的网络错误" + ", 请重试(105)";
                }
            } else {
                info = "未知的网络错误" + ", 请重试(106)";
            }

        } else if (!TextUtils.isEmpty(errorMsg)) {
            LogUtil.errorLog(TAG, "Request Exception errorMsg: " + errorMsg);
            // Lower-casing with Locale.ENGLISH keeps the substring checks independent of the
            // device locale. "Java.Net.Error" matches and gives "(107)", plain text gives "(108)",
            // and when both e and errorMsg are empty the generic message without a suffix is
            // returned.
            errorMsg = errorMsg.toLowerCase(Locale.ENGLISH);
            if (errorMsg.contains("java") ||
                    errorMsg.contains("exception") ||
                    errorMsg.contains(".net")) {
                info = "未知错误" + ", 请重试(107)";
            } else {
                info = "未知错误" + ", 请重试(108)";
            }
        }
        return info;
    }

}
