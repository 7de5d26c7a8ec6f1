/*
 * Sends the SDK's "sdk/init" request and applies the returned settings to SdkParams: the kf value,
 * the login methods, the float ball options, and the privacy and terms URLs. Whether the request
 * succeeds or fails, callback closes the splash activity and notifies the registered "Init"
 * callback, so startup goes on after a network error too. After a successful init, the device is
 * activated through "sdk/deviceActive" unless DeviceId already records it as active.
 */
package com.weldeno.moduel.init;

import android.text.TextUtils;

import com.weldeno.api.InitCallBack;
import com.weldeno.external.PluginApplication;
import com.weldeno.http.HttpClient;
import com.selririo.mwsdk.internal.biz.http.IRequestListener;
import com.weldeno.http.Params;
import com.weldeno.internal.DeviceId;
import com.weldeno.internal.SdkLifeCycle;
import com.weldeno.internal.SdkParams;
import com.weldeno.ui.act.SplashActivity;
import com.selririo.mwsdk.utils.LogUtil;

import org.json.JSONObject;

public class InitRequestApi {

    public static void initRequest(final SplashActivity activity) {
        Params params = new Params();
        params.setPassportUrl("sdk/init");
        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {

            @Override
            public void success(JSONObject data) {
                LogUtil.d("initRequest success");
                // A null data still reaches callback. Only the settings are skipped, so SdkParams
                // keeps its earlier values.
                if (data != null) {
                    SdkParams.getInstance().setKf(data.optString("kf"));
                    String login_methods = data.optString("login_methods");
                    // An absent or empty login_methods becomes "[]", so setLogin always receives
                    // JSON array text.
                    login_methods = TextUtils.isEmpty(login_methods) ? "[]" : login_methods;
                    SdkParams.getInstance().setLogin(login_methods);
                    int isUnalbeFloat = data.optInt("float_ball_unable");
                    // A value of 1 disables the float ball, and the image is then not read. Any
                    // other value, including 0 for a missing key, stores float_ball_image instead.
                    if (isUnalbeFloat == 1) {
                        SdkParams.getInstance().setUnableFloat(true);
                    } else {
                        String floatBall = data.optString("float_ball_image");
                        SdkParams.getInstance().setFloatBallIcon(floatBall);
                    }
                    JSONObject object = data.optJSONObject("channelInfo");
                    // Without channelInfo, the privacy and terms URLs stay unchanged.
                    if (object != null) {
                        String privacyUrl = object.optString("privacy_agreement_url");
                        String termsUrl = object.optString("server_terms_url");
                        SdkParams.getInstance().setPrivacyUrl(privacyUrl, termsUrl);
                    }
                }
                // callback runs before the device check, so init is reported as finished without
                // waiting for activation.
                callback(activity);

                if (!DeviceId.isDeviceActive(PluginApplication.getContext())) {
                    checkDeviceState();
                }
            }

            @Override
            public void failed(int errorCode, String errorDescription) {
                LogUtil.e("initRequest failed", errorCode, errorDescription);
                callback(activity);
            }
        });
    }

    /**
     * The splash activity is finished first, then the "Init" callback is looked up in
     * SdkLifeCycle. If no callback is registered, only an error is logged.
     */
    private static void callback(SplashActivity activity) {
        activity.finishByInit();
        //回调用户初始化完毕
        InitCallBack initCallBack = (InitCallBack) SdkLifeCycle.getInstance().getCallBack("Init");
        if (initCallBack != null) {
            initCallBack.initFinished();
        } else {
            LogUtil.error("onPostExecute init callBack null!!!");
        }
    }

    /**
     * 判断设备的被激活状态
     * 调用后台设备账号激活接口,如果返回激活成功，保存此设备的激活状态。
     * 如果是返回失败，则不保存状态
     */
    public static void checkDeviceState() {
        Params p1 = new Params();
        p1.setPassportUrl("sdk/deviceActive");
        HttpClient.postGetJson(p1, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject data) {
                LogUtil.d("deviceActive success");
                // Only this success path marks the device active. After a failure, the next
                // successful init finds the device inactive and sends the request again.
                DeviceId.activeDevice(PluginApplication.getContext());
            }

            @Override
            public void failed(int errorCode, String errorDescription) {
                LogUtil.d("deviceActive failed", errorDescription);
            }
        });
    }
}
