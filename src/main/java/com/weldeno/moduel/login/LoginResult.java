/*
 * Holds the fields of one login response, read from a JSON object with the opt getters, so a
 * missing key gives an empty string or zero instead of throwing.
 */
package com.weldeno.moduel.login;

import org.json.JSONObject;

public class LoginResult {
    public String userId;
    public String userName;
    public String token;
    public int isRegister;
    public int boundState;
    public String boundEmail;
    public int loginType;
    public int payType;
    public String payProductId;
    public String passwd;
    public String onestoreKey;
    public String thirdPwd;
    public String boundUserName;
    public String platformUserId;

    public LoginResult(JSONObject data) {
        userId = data.optString("userid");
        userName = data.optString("username");
        token = data.optString("token");
        // is_new is read as an int flag, 0 when absent.
        isRegister = data.optInt("is_new");
        boundState = data.optInt("bind_type");
        boundEmail = data.optString("bind_email");
        passwd = data.optString("passwd");
        onestoreKey = data.optString("okey");
        thirdPwd = data.optString("cp");
        boundUserName = data.optString("bind_username");
        platformUserId = data.optString("platform_userid");
        payType = data.optInt("pay_type");
        payType = 1;
        payProductId = data.optString("goods_list");
    }
}
