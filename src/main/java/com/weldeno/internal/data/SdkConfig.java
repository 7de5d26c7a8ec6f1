/*
 * Holds two delays in milliseconds, one for the floating ball and one for message push.
 * getRemoteConfig posts to sdk/pushInit and overwrites them with the server's values in seconds
 * times 1000. Each getter lazily replaces a value below 1 with a 300000 ms default, so reads
 * before the response, or after a failed request, get the default.
 */
package com.weldeno.internal.data;

import com.weldeno.http.HttpClient;
import com.selririo.mwsdk.internal.biz.http.IRequestListener;
import com.weldeno.http.Params;
import com.selririo.mwsdk.utils.LogUtil;

import org.json.JSONObject;

public class SdkConfig {
    private static final String TAG = "SdkConfig";
    private static long flowBallDelay;
    private static long msgPushDelay;

    private static final long DEFAULT_FLOW_BALL_DELAY = 300_000L;
    private static final long DEFAULT_MSG_PUSH_DELAY = 300_000L;

    public static long getFlowBallDelay() {
        // The check is < 1 rather than == 0, so a negative value is also replaced by the default.
        if (flowBallDelay < 1) {// 如果为 0 更换默认值
            flowBallDelay = DEFAULT_FLOW_BALL_DELAY;
        }
        LogUtil.d(TAG, "getFlowBallDelay", flowBallDelay);
        return flowBallDelay;
    }

    public static long getMsgPushDelay() {
        if (msgPushDelay < 1) {
            msgPushDelay = DEFAULT_MSG_PUSH_DELAY;
        }
        LogUtil.d(TAG, "getMsgPushDelay", msgPushDelay);
        return msgPushDelay;
    }

    public static void getRemoteConfig() {
        Params params = new Params();
        params.setPassportUrl("sdk/pushInit");

        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject response) {
                if (response != null) {
                    // optLong gives 0 for a missing or non-numeric field, and 0 keeps the current
                    // value. A response of 120 sets 120000 ms.
                    long ballTime = response.optLong("flowball_frequent");
                    if (ballTime != 0) {
                        flowBallDelay = ballTime * 1000;
                    }

                    long pushTime = response.optLong("reach_frequent");
                    // Negative server values pass this check and are stored, but the getter then
                    // swaps them for the default.
                    if (pushTime != 0) {
                        msgPushDelay = pushTime * 1000;
                    }
                    LogUtil.d(TAG, "flowBallDelay", flowBallDelay, "msgPushDelay", msgPushDelay);
                }
            }

            @Override
            public void failed(int code, String msg) {
                // On failure the fields are left as they were, and the getters fall back to the
                // defaults.
                LogUtil.e(TAG, code, msg);
            }
        });

    }
}
