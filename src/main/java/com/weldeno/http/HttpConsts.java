/*
 * Host base URLs, which system properties can override, and the rule that a response means an
 * invalid token when its code is 206 or its message starts with "[206]".
 */
package com.weldeno.http;

import android.text.TextUtils;

public class HttpConsts {
    public static final String HOST_PASSPORT = System.getProperty("weldeno.passport", "https://passport.sdk-host.example/");
    public static final String HOST_PAY = System.getProperty("weldeno.pay", "https://pay.sdk-host.example/");

    public static boolean isTokenInvalid(int code, String msg) {
        boolean isMsgTokenInvalid = !TextUtils.isEmpty(msg) && msg.startsWith("[206]");
        return code == 206 || isMsgTokenInvalid;
    }

}
