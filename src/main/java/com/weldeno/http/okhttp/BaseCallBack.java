/*
 * OkHttp callback that turns a raw response into listener calls on the UI handler. Transport
 * errors and null or empty bodies become negative failure codes, and a non-empty body goes to
 * handleResult, which subclasses override to parse it. A failure that matches the invalid-token
 * rule starts TokenRefresh; on success the same Params get a new token, drop "sn", and are sent
 * again through doTokenRefreshAction.
 */
package com.weldeno.http.okhttp;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.ixdevel.res.RR;
import com.weldeno.http.HttpClient;
import com.weldeno.http.HttpConsts;
import com.selririo.mwsdk.internal.biz.http.IRequestListener;
import com.weldeno.http.Params;
import com.selririo.mwsdk.internal.UIHandler;
import com.weldeno.moduel.game.TokenRefresh;
import com.selririo.mwsdk.utils.LogUtil;

import java.io.IOException;

public class BaseCallBack<T> implements Callback {
    private static final String TAG = "BaseCallBack";
    protected IRequestListener<T> listener;
    protected Params params;
    /**
     * Generic error text from RR; each failure point adds a different number to it.
     */
    protected String ERROR;

    public BaseCallBack(Params params, IRequestListener<T> listener) {
        this.params = params;
        this.listener = listener;
        ERROR = RR.getErrorConstString();
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtil.e(TAG, "onFailure:" + params.getUrl());
        onFailure(-1, OkHttpManager.getExceptionMsg(e, null));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtil.d(TAG, "onResponse:" + response);

        if (response == null || response.body() == null) {
            LogUtil.d(TAG, "onSuccess: responseInfo null");
            onFailure(-2, ERROR + "(110)");
            return;
        }
        String result = response.body().string();
        if (TextUtils.isEmpty(result)) {
            LogUtil.e(TAG, "onSuccess: result null");
            onFailure(-3, ERROR + "(111)");
            return;
        }
        LogUtil.d(TAG, "onSuccess:" + result.replace("\n", ""));
        handleResult(result);
    }

    protected void handleResult(String result) {
        // The unchecked cast only holds when T is String, as for the BaseCallBack<String> built by
        // OkHttpManager; JsonCallBack overrides this method.
        onSuccessCallBack((T) result);
    }

    protected void onSuccessCallBack(final T result) {
        if (listener != null) {
            // Listener calls run through UIHandler rather than on OkHttp's callback thread.
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    BaseCallBack.this.listener.success(result);
                }
            });
        }
    }

    protected void onFailure(int code, String msg) {
        // Invalid-token failures are not reported here; the refresh path either resends the
        // request or reports the refresh error.
        if (HttpConsts.isTokenInvalid(code, msg)) {
            handleTokenError(msg);
            return;
        }
        failCallBack(code, msg);

    }

    protected void handleTokenError(String msg) {
        LogUtil.d(TAG, "handleTokenError");
        TokenRefresh.refresh(new IRequestListener<String>() {
            @Override
            public void success(String data) {
                LogUtil.d(TAG, "handleTokenError refresh success");
                params.setTokenID();
                params.clearSn();
                // The resent request gets a new callback, so a rejected retry goes through
                // onFailure again.
                doTokenRefreshAction();
            }

            @Override
            public void failed(int code, String error) {
                LogUtil.e(TAG, "handleTokenError failed:" + error + ", code:" + code);
                failCallBack(code, error);
            }
        });

    }

    protected void failCallBack(final int code, final String error) {

        if (listener != null) {

            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    BaseCallBack.this.listener.failed(code, error);
                }
            });
        }
    }

    protected void doTokenRefreshAction() {
        // The raw cast reuses the listener for a String request; JsonCallBack overrides this to
        // resend as JSON.
        HttpClient.postGetString(params, (IRequestListener)listener);
    }
}
