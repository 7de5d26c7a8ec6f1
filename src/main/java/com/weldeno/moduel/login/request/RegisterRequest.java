/*
 * Registers an account with a user name and password, then treats the reply as a login. The
 * password is MD5-encoded once, sent as pw, and kept for handleLoginResult to write into the local
 * user record.
 */
package com.weldeno.moduel.login.request;

import com.weldeno.http.HttpClient;
import com.weldeno.http.Params;
import com.weldeno.internal.data.UserInfo;
import com.weldeno.moduel.login.LoginResult;
import com.weldeno.moduel.login.LoginType;
import com.selririo.mwsdk.utils.CryptionUtil;

public class RegisterRequest extends BaseLoginRequest {
    private String pwd;

    public RegisterRequest(ILoginUI loginUI) {
        super(loginUI, LoginType.Account);
    }

    /**
     * The caller gives the raw password, which is encoded here before sending.
     */
    public void login(String userName, String rawPwd) {
        startProgress();
        Params params = new Params();
        params.setPassportUrl("register/normalReg");
        // The same encoded value is reused when saving the local record after the reply.
        pwd = CryptionUtil.encodeMd5(rawPwd);
        params.setKV("pw", pwd);
        params.setKV("un", userName);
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
            // The stored password is overwritten, while loginType is left as it was.
            userInfo.passwd = pwd;
            updateUserInfo(userInfo);
        }
    }

}
