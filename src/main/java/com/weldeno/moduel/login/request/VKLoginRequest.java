/*
 * Logs in through VK and then through the passport server. login shows progress and starts a new
 * VKLogin with this object as callback. On vkSuccess, the VK id and access token are posted with
 * this object as listener, so the reply takes the base success or failed path. A cancel maps to
 * code -1 with the generic failure text, and a VK failure maps to -2 with its message.
 */
package com.weldeno.moduel.login.request;

import android.text.TextUtils;

import com.ixdevel.res.RR;
import com.weldeno.http.HttpClient;
import com.weldeno.http.Params;
import com.weldeno.internal.data.UserInfo;
import com.weldeno.moduel.login.LoginResult;
import com.weldeno.moduel.login.LoginType;
import com.weldeno.moduel.login.VKLogin;

public class VKLoginRequest extends BaseLoginRequest implements VKLogin.VKLoginCallback {
    private static final String TAG = "VKLoginRequest";
    /**
     * Replaced by a new instance on every login call.
     */
    VKLogin vkLogin;


    public VKLoginRequest(ILoginUI loginUI) {
        super(loginUI, LoginType.VK);
    }


    @Override
    protected void handleLoginResult(LoginResult result) {
        UserInfo userInfo = getUserInfo(result.userId);
        if (userInfo == null) {
            userInfo = new UserInfo();
            userInfo.userId = result.userId;
            userInfo.userName = result.userName;
            userInfo.passwd = result.thirdPwd;
            userInfo.loginType = loginType;
            saveUserInfo(userInfo);
        } else {
            userInfo.userName = result.userName;
            // A stored password is kept, and thirdPwd is used only when it is null or empty.
            if (TextUtils.isEmpty(userInfo.passwd))
                userInfo.passwd = result.thirdPwd;
            updateUserInfo(userInfo);
        }
    }


    public void login() {
        startProgress();
        vkLogin = new VKLogin(activity, this);
        vkLogin.login();
    }

    @Override
    public void vkSuccess(String token, String id) {
        Params params = new Params();
        params.setPassportUrl("login/vkLogin");
        params.setKV("vkid", id);
        params.setKV("access_token", token);
        // The reply is handled by the base success or failed path.
        HttpClient.postGetJson(params, this);
    }

    @Override
    public void vkCancel() {
        // Goes through failed, which also stops the dialog that login may have opened.
        failed(-1, RR.getFailedConstString());
    }

    @Override
    public void vkFailed(int type, String msg) {
        failed(-2, msg);
    }
}
