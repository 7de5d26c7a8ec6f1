/*
 * Logs in through Google Sign-In and then through the passport server. The sign-in helper is built
 * once in the constructor and reused by each login call. On googleSuccess, the token, id, email
 * and display name are posted with this object as listener, so the reply goes through the base
 * success or failed path. handleLoginResult inserts a new user with thirdPwd as password, or
 * updates the name and fills the password only when none is stored.
 */
package com.weldeno.moduel.login.request;

import android.text.TextUtils;

import com.weldeno.http.HttpClient;
import com.weldeno.http.Params;
import com.weldeno.internal.data.UserInfo;
import com.weldeno.moduel.login.GoogleLogin;
import com.weldeno.moduel.login.LoginResult;
import com.weldeno.moduel.login.LoginType;

public class GoogleLoginRequest extends BaseLoginRequest implements GoogleLogin.GoogleLoginCallback {
    private GoogleLogin googleLogin;

    public GoogleLoginRequest(ILoginUI loginUI) {
        super(loginUI, LoginType.Google);

        // Built after super has set activity, which the helper needs.
        googleLogin = new GoogleLogin(activity, this);
    }


    @Override
    protected void handleLoginResult(LoginResult result) {
        UserInfo userInfo = getUserInfo(result.userId);
        if (userInfo == null) {
            userInfo = new UserInfo();
            userInfo.userId = result.userId;
            userInfo.userName = result.userName;
            userInfo.loginType = loginType;
            userInfo.passwd = result.thirdPwd;
            saveUserInfo(userInfo);
        } else {
            userInfo.userName = result.userName;
            // An existing password is kept, and thirdPwd is used only when the stored one is null
            // or empty.
            if (TextUtils.isEmpty(userInfo.passwd))
                userInfo.passwd = result.thirdPwd;
            updateUserInfo(userInfo);
        }
    }


    public void login() {
        startProgress();
        googleLogin.googleSignIn();
    }


    @Override
    public void googleSuccess(String token, String id, String email, String nick) {
        Params params = new Params();
        params.setPassportUrl("login/googleLogin");
        params.setKV("google_token", token);
        params.setKV("google_id", id);
        params.setKV("google_email", email);
        params.setKV("google_display_name", nick);
        // The reply is routed to the base success or failed path.
        HttpClient.postGetJson(params, this);
    }

    @Override
    public void googleFailed(int type, String msg) {
        // Passes the helper's type through as the error code, unlike the Facebook and VK requests,
        // which map to fixed codes -1 and -2.
        failed(type, msg);
    }
}
