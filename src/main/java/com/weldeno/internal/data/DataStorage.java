/*
 * Keeps small values that change at run time in preferences through SpUtil: the time of the last
 * error report, used to rate-limit reports, and the x and y position of the floating ball, with
 * defaults of 0 and 150.
 */
package com.weldeno.internal.data;

import android.content.Context;

import com.selririo.mwsdk.utils.SpUtil;

/**
 * 数据存储 动态数据
 */
public class DataStorage {
    // 上次错误报告时间
    private static final String KEY_LAST_ERROR_REPORT_TIME = "last_error_report_time";

    /**
     * Returns true when a report was made less than interval ms ago; otherwise it records now and
     * returns false. With interval 60000 and a stored 1000, now 30000 gives 29000 < 60000, so
     * true; now 70000 stores 70000 and returns false.
     */
    public static boolean isPostErrorInInterval(Context context, long interval) {
        long lastTime = SpUtil.getLong(context, KEY_LAST_ERROR_REPORT_TIME, 0);
        long now = System.currentTimeMillis();
        // A stored time in the future means the clock moved back. It is reset to now and counted
        // as inside the interval, which suppresses this report.
        if (now < lastTime) {// 错误数据,覆盖时间
            SpUtil.putLong(context, KEY_LAST_ERROR_REPORT_TIME, now);
            return true;
        }
        if (now - lastTime < interval) {
            return true;
        } else {
            SpUtil.putLong(context, KEY_LAST_ERROR_REPORT_TIME, now);
            return false;
        }
    }

    // 悬浮球
    public static final String KEY_FLOAT_X = "fx_";
    public static final String KEY_FLOAT_Y = "fy_";


    public static void saveFloatPosition(Context context, int x, int y) {
        SpUtil.putInt(context, KEY_FLOAT_X, x);
        SpUtil.putInt(context, KEY_FLOAT_Y, y);
    }

    public static int getFloatX(Context context) {
        return SpUtil.getInt(context, KEY_FLOAT_X, 0);
    }

    public static int getFloatY(Context context) {
        return SpUtil.getInt(context, KEY_FLOAT_Y, 150);
    }
}
