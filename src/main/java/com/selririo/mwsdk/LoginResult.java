/*
 * Login outcome, built only through its two factories because the constructor is private.
 * createSuccessResult sets code 200 and leaves the user fields for the caller to fill.
 * createFaileResult stores any code and message, so passing 200 there also reads as success.
 */
package com.selririo.mwsdk;

public class LoginResult {
    private LoginResult() {
    }

    public String sdkUserId;
    public String sdkUserName;
    public String sdkToken;
    /**
     * Defaults to -1 until set, which is neither of the two values noted.
     */
    public int hasAdult = -1;// 1成人，0未成年
    public int userAge = -1; // 用户年龄
    public String extensionJson; // 扩展字段json字符串
    private int code;
    private String errorMsg;

    public int getUserAge() {
        return userAge;
    }

    public void setUserAge(int userAge) {
        this.userAge = userAge;
    }

    public int getHasAdult() {
        return hasAdult;
    }

    public void setHasAdult(int hasAdult) {
        this.hasAdult = hasAdult;
    }

    public static LoginResult createFaileResult(int code, String msg) {
        LoginResult res = new LoginResult();
        res.code = code;
        res.errorMsg = msg;
        return res;
    }

    public static LoginResult createSuccessResult() {
        LoginResult res = new LoginResult();
        res.code = 200;
        return res;
    }

    /**
     * Only the code is compared; a success result with no user id or token still counts as
     * success.
     */
    public boolean isSuccess() {
        return code == 200;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getErrorCode() {
        // For a success result this returns 200, not an error value.
        return this.code;
    }

    @Override
    public String toString() {
        return String.format("[sdkUserId:%s, sdkUserName:%s, sdkToken:%s,hasAdult:%s,userAge:%s, extensionJson:%s, code:%s, msg:%s]",
                sdkUserId, sdkUserName, sdkToken, hasAdult, userAge, extensionJson, code, errorMsg);
    }
}
