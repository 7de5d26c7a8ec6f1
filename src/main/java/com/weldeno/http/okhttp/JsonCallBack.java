/*
 * Reads the body as a JSON envelope with "code", "msg" and "data". Code 200 passes the "data"
 * object to the listener, and any other code goes through the base failure path, including the
 * token-refresh resend.
 */
package com.weldeno.http.okhttp;

import com.weldeno.http.HttpClient;
import com.selririo.mwsdk.internal.biz.http.IRequestListener;
import com.weldeno.http.Params;
import com.selririo.mwsdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonCallBack extends BaseCallBack<JSONObject> {
    private static final String TAG = "JsonCallBack";

    public JsonCallBack(Params params, IRequestListener<JSONObject> listener) {
        super(params, listener);
    }

    @Override
    public void handleResult(String result) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            LogUtil.d(TAG, "onSuccess: JSONException:" + e.getMessage() + ", result_" + result);
            // Malformed JSON is reported as -4, and the null check below then stops processing.
            onFailure(-4, ERROR + "(112)");
        }
        if (jsonObject == null || listener == null) {
            return;
        }
        // A missing code reads as 0 and is treated as a failure.
        int code = jsonObject.optInt("code");
        String msg = jsonObject.optString("msg");
        if (code != 200) {
            onFailure(code, msg);
            return;
        }
        JSONObject data = jsonObject.optJSONObject("data");
        onSuccessCallBack(data);
    }

    @Override
    protected void doTokenRefreshAction() {
        HttpClient.postGetJson(params, listener);
    }
}
