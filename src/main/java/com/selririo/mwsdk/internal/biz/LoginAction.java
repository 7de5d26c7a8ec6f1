/*
 * Finishes a platform login by registering it with the SDK backend and passing the outcome to the
 * game's listener. exe sends a failed LoginResult straight to failed. A successful one is stored
 * in InternalConfig, posted to login/userLogin with the user id, extension JSON and OAID, and a
 * loading dialog is shown. The HTTP layer then calls success or failed; each closes the dialog and
 * calls onLoginResult once.
 */
package com.selririo.mwsdk.internal.biz;

import com.selririo.mwsdk.CHPlatform;
import com.selririo.mwsdk.ISdkEventListener;
import com.selririo.mwsdk.LoginResult;
import com.selririo.mwsdk.internal.LoadingDialog;
import com.selririo.mwsdk.internal.biz.http.HttpClient;
import com.selririo.mwsdk.internal.biz.http.HttpConsts;
import com.selririo.mwsdk.internal.biz.http.IRequestListener;
import com.selririo.mwsdk.internal.biz.http.Params;
import com.selririo.mwsdk.plugin.CHData;
import com.selririo.mwsdk.utils.LogUtil;
import com.selririo.mwsdk.utils.SpUtil;

import org.json.JSONObject;

public class LoginAction implements Action, IRequestListener<JSONObject> {
    private static final String TAG = "LoginAction";

    private ISdkEventListener eventListener;
    private LoginResult result;

    public LoginAction(LoginResult loginResult, ISdkEventListener eventListener) {
        this.result = loginResult;
        this.eventListener = eventListener;
    }

    @Override
    public void exe() {
        LogUtil.d(TAG, "exe");

        if (!result.isSuccess()) {
            failed(result.getErrorCode(), result.getErrorMsg());
        }else{
            // Stored before the request so that later requests, such as enter-game, can read
            // getUserId.
            InternalConfig.getInstance().setLoginResult(this.result);

            Params params = new Params();
            params.setUrl("login/userLogin");
            params.setKV("pfuid", result.sdkUserId);
            params.setKV("ext", result.extensionJson);
            params.setKV(HttpConsts.HTTP_CONST_KEY_OAID,InternalConfig.getInstance().getOAID());
            params.setAppInfo();
            HttpClient.postGetJson(params, this);


            // Started after the post is queued; both success and failed call LoadingDialog.stop.
            LoadingDialog.start(CHPlatform.getInstance().getContext());
        }
    }

    @Override
    public void success(JSONObject jsonObject) {
        // 关闭dialog
        LoadingDialog.stop();

        LogUtil.d(TAG, "success", jsonObject);

        // Persists the channel id as a string; "" + turns the id into text.
        SpUtil.saveChannelId(CHPlatform.getInstance().getContext(),"" + InternalConfig.getInstance().getChannelInfo().getChannelId());

        // optString returns "" for missing keys, so absent ui or un are stored as empty strings.
        // Params.setChUserInfo later sends them back. reg equal to 1 triggers CHData register
        // before login.
        if (jsonObject!=null) {
            String ChUserID = jsonObject.optString("ui");
            String ChUserName = jsonObject.optString("un");
            if(jsonObject.optInt("reg") == 1){
                CHData.getInstance().register();
            }
            CHData.getInstance().login();
            InternalConfig.getInstance().setChUserID(ChUserID);
            InternalConfig.getInstance().setChUserName(ChUserName);
        }

        LogUtil.debug(TAG, "onLoginResult success:" + result);
        // The listener receives the original platform result, not the server response.
        eventListener.onLoginResult(result);
    }

    @Override
    public void failed(int errorCode, String errorMsg) {
        // 关闭dialog
        LoadingDialog.stop();

        LogUtil.e(TAG, "failed:code " + errorCode + ", error " + errorMsg);
        // Wraps the code and message in a new failure result. On the exe path these are the
        // platform result's own error code and message.
        LoginResult result = LoginResult.createFaileResult(errorCode, errorMsg);
        eventListener.onLoginResult(result);
    }
}
