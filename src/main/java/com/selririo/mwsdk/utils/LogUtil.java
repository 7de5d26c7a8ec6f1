/*
 * Writes logcat entries under the tag "chmw_tag". debugLog, errorLog, d and e print only when
 * LOG_SWITCH is on, while releaseLog, debug and error always print. The varargs methods join their
 * arguments with backticks through logFormatter and, when given an exception, append its stack
 * trace through join.
 */
package com.selririo.mwsdk.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class LogUtil {
    /**
     * 消息输出的头部，用以标识
     */
    private static final String LOG_MSG_PREFIX = "chmw_";
    /**
     * 用于在logcat中配置显示的标签
     */
    private static final String LOG_TAG = "chmw_tag";

    private static String TAG = "CHMWSDK";
    /**
     * 输出开关,由系统对该标签设置的日志级别决定
     */
    private static final boolean LOG_SWITCH = Log.isLoggable(TAG, Log.VERBOSE);

    public static boolean isDebugEnable() {
        return LOG_SWITCH;
    }

    /**
     * 对外暴露的日志输出函数
     *
     * @param logText 要输出的文本 当文本为空时不输出
     */
    public static void debugLog(String logFunName, String logText) {
        // Empty text is skipped. The message is the prefix, then the name and an underscore when a
        // name is given, for example debugLog("DeviceUtil", "x") → "chmw_DeviceUtil_x".
        if (TextUtils.isEmpty(logText)) {
            return;
        }
        StringBuilder tag = new StringBuilder();
        tag.append(LOG_MSG_PREFIX);
        if (!TextUtils.isEmpty(logFunName)) {
            tag.append(logFunName).append("_");
        }
        if (LOG_SWITCH) {
            Log.d(LOG_TAG, tag.append(logText).toString());
        }
    }

    public static void debugLog(String logText) {
        debugLog("", logText);
    }


    /**
     * 对外暴露的日志输出函数
     *
     * @param logText 要输出的文本 当文本为空时不输出
     */
    public static void errorLog(String logFunName, String logText) {
        // Builds the message like debugLog but logs at error level.
        if (TextUtils.isEmpty(logText)) {
            return;
        }
        StringBuilder tag = new StringBuilder();
        tag.append(LOG_MSG_PREFIX);
        if (!TextUtils.isEmpty(logFunName)) {
            tag.append(logFunName).append("_");
        }
        if (LOG_SWITCH) {
            Log.e(LOG_TAG, tag.append(logText).toString());
        }
    }

    public static void errorLog(String logText) {
        errorLog("", logText);
    }

    /**
     * 正式输出
     *
     * @param logText 要输出的文本
     */
    public static void releaseLog(String logText) {
        // Not gated by LOG_SWITCH, so it always prints.
        Log.e(LOG_TAG, logText);
    }



    public static void d(Object... obj) {
        if (LOG_SWITCH) {
            // A leading "*" marks output from the gated varargs methods.
            Log.d(LOG_TAG, "*" + logFormatter(obj));
        }
    }


    public static void e(Object... obj) {
        if (LOG_SWITCH) {
            Log.e(LOG_TAG, "*" + logFormatter(obj));
        }
    }


    public static void e(Exception e, Object... obj) {
        if (LOG_SWITCH) {
            if (e != null) {
                // The stack trace is printed to stderr and also appended to the logcat message.
                e.printStackTrace();
            }
            Log.e(LOG_TAG, "*" + join(logFormatter(obj), e));
        }
    }

    public static void debug(Object... obj) {
        // Not gated, so it always prints.
        Log.d(LOG_TAG, logFormatter(obj));
    }

    public static void error(Exception e, Object... obj) {
        if (e != null) {
            e.printStackTrace();
        }
        Log.e(LOG_TAG, join(logFormatter(obj), e));
    }

    public static void error(Object... obj) {
        Log.e(LOG_TAG, logFormatter(obj));
    }

    private static String logFormatter(Object... obj) {
        StringBuilder sb = new StringBuilder();

        // Each argument is appended, followed by a backtick unless it was the last. Null elements
        // become "null" via String.valueOf, while blank strings become empty, so ("a", " ", 3) →
        // "a``3". With no arguments, obj[0] throws, is caught, and the result is "".
        for (int i = 0; ; ) {

            String o = null;
            try {
                o = String.valueOf(obj[i]);
            } catch (Exception e) {
                o = null;
            }

            if (isEmpty(o)) {
                o = "";
            }

            sb.append(o);

            i++;
            if (i >= obj.length) {
                break;
            }

            sb.append('`');
        }

        return sb.toString();
    }

    private static final String join(String desc, Exception e) {
        if (e != null) {
            // A blank description is replaced by the trace. Otherwise the trace follows after a
            // CRLF.
            if (!isEmpty(desc)) {
                desc = desc + "\r\n" + getStackTrace(e);
            }
            else {
                desc = getStackTrace(e);
            }
        }

        return desc;
    }

    //获取异常栈信息
    private static String getStackTrace(Exception e) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        // Both the PrintStream and toString use the default charset.
        e.printStackTrace(ps);
        return baos.toString();
    }

    private static final boolean isEmpty(String str) {
        return (str == null || str.length() == 0 || str.trim().length() == 0);
    }
}
