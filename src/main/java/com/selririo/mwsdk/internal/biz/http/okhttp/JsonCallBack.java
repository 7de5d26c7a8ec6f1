/*
 * Parses the response body as a JSON envelope. When the envelope's status code is 200 it reports
 * the data object; otherwise it forwards the envelope's code and message, or -4 when the body is
 * not valid JSON.
 */
package com.selririo.mwsdk.internal.biz.http.okhttp;

import com.selririo.mwsdk.internal.biz.http.IRequestListener;
import com.selririo.mwsdk.internal.biz.http.Params;
import com.selririo.mwsdk.utils.JsonUtil;
import com.selririo.mwsdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonCallBack extends BaseCallBack<JSONObject> {

    private static final String TAG = "JsonCallBack";

    public JsonCallBack(Params params, IRequestListener<JSONObject> listener) {
        super(params, listener);
    }

    /**
     * If parsing fails, json stays null, so after the -4 failure the guard below skips everything;
     * a null listener also skips it. A status of 401 from getStatusCode, for example, reaches
     * onFailure(401, msg) unchanged.
     */
    @Override
    public void handleResult(String result) {
        int code;
        JSONObject json = null;//请求的json
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            LogUtil.debugLog(TAG, "onSuccess: JSONException:" + e.getMessage() + ", result_" + result);
            onFailure(-4, "未知错误(112)");
        }
        if (json != null && listener != null) {
            //检查是否有请求结果code
            code = JsonUtil.getStatusCode(json);
            String msg = JsonUtil.getServerMsg(json);
            if (code == 200) {//服务器正常响应
                JSONObject data = JsonUtil.getJsonData(json);
                onSuccessCallBack(data);
            } else {
                onFailure(code, msg);
            }
        }
    }
}
