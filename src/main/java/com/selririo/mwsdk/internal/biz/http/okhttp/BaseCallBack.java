/*
 * Adapts OkHttp's asynchronous Callback into IRequestListener results. Transport errors, a missing
 * response or body, and an empty body become negative failure codes: -1, -2 and -3 in that order.
 * Non-empty body text goes to handleResult, which subclasses override to parse it. Every outcome
 * ends in onSuccessCallBack or failCallBack, which post the listener call through UIHandler so it
 * runs there rather than on OkHttp's worker thread.
 */
package com.selririo.mwsdk.internal.biz.http.okhttp;

import android.text.TextUtils;

import com.selririo.mwsdk.internal.UIHandler;
import com.selririo.mwsdk.internal.biz.http.IRequestListener;
import com.selririo.mwsdk.internal.biz.http.Params;
import com.selririo.mwsdk.utils.LogUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public class BaseCallBack<T> implements Callback {

    private static final String TAG = "BaseCallBack";
    protected Params params;
    protected IRequestListener<T> listener;

    public BaseCallBack(Params params, IRequestListener<T> listener) {
        this.params = params;
        this.listener = listener;
    }

    @Override//请求失败,返回错误信息
    public void onFailure(Call call, final IOException e) {
        LogUtil.errorLog(TAG, "onFailure:" + call);
        int code = -1;
        // Passing null as errorMsg means the message is chosen from the exception's cause alone; a
        // SocketTimeoutException cause, for example, yields the "(103)" text.
        final String msg = OkHttpManager.getExceptionMsg(e, null);
        onFailure(code, msg);
    }

    @Override//请求成功,返回服务器请求结果
    public void onResponse(Call call, Response response) throws IOException {
        LogUtil.debugLog(TAG, "onResponse:" + response);
        if (response != null && response.body() != null) {
            // string() reads the whole body into memory and can be consumed only once, so the text
            // is kept in result for both the empty check and handleResult.
            String result = response.body().string();
            if (TextUtils.isEmpty(result)) {
                LogUtil.errorLog(TAG, "onSuccess: result null");
                onFailure(-3, "未知错误(111)");
            } else {
                LogUtil.debugLog(TAG, "onSuccess:" + result.replace("\n", ""));
                handleResult(result);
            }
        } else {
            LogUtil.debugLog(TAG, "onSuccess: responseInfo null");
            onFailure(-2, "未知错误(110)");
        }
    }

    /**
     * The default passes the raw body text on as T through an unchecked cast; subclasses whose T
     * is not String override this to build T themselves.
     */
    protected void handleResult(String result) {
        onSuccessCallBack((T) result);
    }

    protected void onSuccessCallBack(final T data) {
        if (listener != null) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.success(data);
                }
            });
        }
    }

    /**
     * This is a separate overload from Callback's onFailure(Call, IOException). Every failure path
     * in this class and its subclasses funnels through here, so an override can intercept all of
     * them.
     */
    protected void onFailure(int code, String msg) {
        failCallBack(code, msg);
    }

    /**
     * Does nothing when listener is null; code and msg are final so the posted Runnable can
     * capture them.
     */
    protected void failCallBack(final int code, final String msg) {
        if (listener != null) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.failed(code, msg);
                }
            });
        }
    }
}
