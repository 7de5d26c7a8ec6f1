/*
 * Logs in with a user name and password against the passport server. setUserAndPwd must be called
 * before login, otherwise both fields are null when sent. The password sent is also the one
 * written to the local record, which is overwritten on every successful login together with the
 * login type.
 */
package com.weldeno.moduel.login.request;

import android.text.TextUtils;

import com.weldeno.http.HttpClient;
import com.weldeno.http.Params;
import com.weldeno.internal.data.UserInfo;
import com.weldeno.moduel.login.LoginResult;
import com.weldeno.moduel.login.LoginType;
import com.selririo.mwsdk.utils.CryptionUtil;

public class NormalLoginRequest extends BaseLoginRequest {
    private String userName;
    private String pwd;

    /**
     * Defaults to the Account type, while the second constructor lets callers reuse this flow
     * under another type.
     */
    public NormalLoginRequest(ILoginUI loginUI) {
        this(loginUI, LoginType.Account);
    }

    public NormalLoginRequest(ILoginUI loginUI, int type) {
        super(loginUI, type);
    }


    public void setUserAndPwd(String userName, String rawPwd, String encodedPwd) {
        this.userName = userName;
        // A non-empty encodedPwd is sent as given. Only when it is null or empty is rawPwd passed
        // through CryptionUtil.encodeMd5.
        if (TextUtils.isEmpty(encodedPwd)) {
            pwd = CryptionUtil.encodeMd5(rawPwd);
        } else {
            pwd = encodedPwd;
        }
    }

    public void login() {
        startProgress();
        Params params = new Params();
        params.setPassportUrl("login/normalLogin");
        params.setKV("pw", pwd);
        params.setKV("un", userName);
        // The reply reaches handleLoginResult through the base success path.
        HttpClient.postGetJson(params, this);
    }

    @Override
    public void handleLoginResult(LoginResult result) {
        UserInfo userInfo = getUserInfo(result.userId);
        if (userInfo == null) {
            userInfo = new UserInfo();
            userInfo.userId = result.userId;
            userInfo.userName = result.userName;
            userInfo.passwd = pwd;
            userInfo.loginType = loginType;
            saveUserInfo(userInfo);
        } else {
            userInfo.userName = result.userName;
            // Unlike the third-party requests, this always replaces the stored password and login
            // type with the ones just used.
            userInfo.passwd = pwd;
            userInfo.loginType = loginType;
            updateUserInfo(userInfo);
        }
    }
}
