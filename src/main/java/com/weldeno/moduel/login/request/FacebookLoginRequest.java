/*
 * Logs in through Facebook and then through the passport server. login shows progress and starts a
 * FacebookLogin that calls back into this object. On facebookSuccess, the Facebook id and access
 * token are posted with this object as listener, so the server reply goes through the base success
 * or failed path. A cancel maps to code -1 with the generic failure text, and an SDK failure maps
 * to -2 with its message.
 */
package com.weldeno.moduel.login.request;

import android.text.TextUtils;

import com.ixdevel.res.RR;
import com.weldeno.http.HttpClient;
import com.weldeno.http.Params;
import com.weldeno.internal.data.UserInfo;
import com.weldeno.moduel.login.FacebookLogin;
import com.weldeno.moduel.login.LoginResult;
import com.weldeno.moduel.login.LoginType;

public class FacebookLoginRequest extends BaseLoginRequest implements FacebookLogin.FacebookLoginCallback {
    /**
     * Replaced by a new instance on every login call.
     */
    FacebookLogin facebookLogin;
    private static final String TAG = "FacebookLoginRequest";


    public FacebookLoginRequest(ILoginUI loginUI) {
        super(loginUI, LoginType.Facebook);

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
            // An existing password is kept, and thirdPwd fills it only when the stored one is null
            // or empty.
            if (TextUtils.isEmpty(userInfo.passwd))
                userInfo.passwd = result.thirdPwd;
            updateUserInfo(userInfo);
        }
    }


    public void login() {
        startProgress();
        // A fresh helper per attempt, bound to the current activity and to this object as
        // callback.
        facebookLogin = new FacebookLogin(activity, this);
        facebookLogin.login();
    }

    @Override
    public void facebookSuccess(String facebookId, String accessToken) {
        Params params = new Params();
        params.setPassportUrl("login/facebookLogin");
        params.setKV("facebookid", facebookId);
        params.setKV("access_token", accessToken);
        // The server reply comes back to BaseLoginRequest.success or failed because this object is
        // the listener.
        HttpClient.postGetJson(params, this);
    }

    @Override
    public void facebookCancel() {
        // Both cancel and failure go through failed, which stops the dialog started in login.
        failed(-1, RR.getFailedConstString());
    }

    @Override
    public void facebookFailed(int type, String msg) {
        failed(-2, msg);
    }
}
