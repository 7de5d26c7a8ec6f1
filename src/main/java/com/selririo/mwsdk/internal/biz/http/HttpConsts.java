/*
 * Shared HTTP constants: the host prefix comes from the mwsdk.host system property, with a
 * default. It also holds response field names and local error -11.
 */
package com.selririo.mwsdk.internal.biz.http;

public class HttpConsts {
    public static final String HOST_PRFIX =
            System.getProperty("mwsdk.host", "https://api.example/");
    public static final String HTTP_CONST_KEY_OAID = "oaid";

    public static final String RESULT_PARAMS_CODE = "code",RESULT_PARAMS_MSG = "msg",RESULT_PARAMS_DATA = "data";
    public static final int ERROR_CODE_PARAMS_VALID = -11;
    public static final String ERROR_MSG_PARAMS_VALID = "未知错误,接收参数失败(120)";
}
