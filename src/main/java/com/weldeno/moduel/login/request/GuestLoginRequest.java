/*
 * Posts a guest login with no parameters and lets the base class check the reply.
 * handleLoginResult then inserts a new local user with thirdPwd as password, or updates an
 * existing one.
 */
package com.weldeno.moduel.login.request;

import android.text.TextUtils;

import com.weldeno.http.HttpClient;
import com.weldeno.http.Params;
import com.weldeno.internal.data.UserInfo;
import com.weldeno.moduel.login.LoginResult;
import com.weldeno.moduel.login.LoginType;

public class GuestLoginRequest extends BaseLoginRequest {

    public GuestLoginRequest(ILoginUI loginUI) {
        super(loginUI, LoginType.Guest);
    }

    public void login() {
        startProgress();
        Params params = new Params();
        params.setPassportUrl("login/guestLogin");
        // No fields are set, so the server identifies the guest on its own.
        HttpClient.postGetJson(params, this);
    }

    @Override
    public void handleLoginResult(LoginResult result) {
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
            // A stored password is kept, and thirdPwd fills it only when it is empty.
            if (TextUtils.isEmpty(userInfo.passwd))
                userInfo.passwd = result.thirdPwd;
            updateUserInfo(userInfo);
        }
    }
}
