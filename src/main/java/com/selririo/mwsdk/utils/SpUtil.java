/*
 * Wraps one private SharedPreferences file with typed put, get and remove helpers plus a few named
 * keys. Every public helper tolerates a null context: writes are skipped and reads return a
 * fallback. Writes go through commit, so they reach storage before the call returns. A timestamp
 * stored with putLong can be tested by hasClickedInIntervalTime to see whether it lies within a
 * given number of hours.
 */
package com.selririo.mwsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Map;

/**
 * 工此类为方便操作SharedPreferences而写（封装了put，get，remove操作)
 *
 */
public class SpUtil {

    /**
     * All helpers share this one file; renaming it hides previously stored values.
     */
    private static final String SP_NAME = "chmwsdk_gp_sp";

    /**
     * Key names for callers; only sChannelId and sFlag are used inside this class.
     */
    public static final String sAndroid_Id = "Android_Id";
    public static final String sDevice_imei_ = "Device_IMEI";
    public static final String sSimSerial = "SimSerial";
    public static final String sChannelId = "ChannelId";
    public static final String sFlag = "Flag";

    /**
     * Null for a null context, which every public helper checks before touching preferences.
     */
    private static SharedPreferences getSp(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putLong(Context context, String key, long l) {
        SharedPreferences sp = getSp(context);
        if (sp == null) {
            return;
        }
        Editor editor = sp.edit();
        editor.putLong(key, l);
        applyEditor(editor);
    }

    public static void saveChannelId(Context context, String s) {
        putString(context, sChannelId, s);
    }

    public static String getChannelId(Context context) {
        // An empty string means no channel id has been saved.
        return getString(context, sChannelId, "");
    }

    public static void saveFlag(Context context, int s) {
        // Only 1 is stored as true; 0, 2 or -1 all store false.
        putBoolean(context, sFlag, s == 1);
    }

    public static boolean getFlag(Context context) {
        return getBoolean(context, sFlag, false);
    }

    public static long getLong(Context context, String key, long l) {
        SharedPreferences sp = getSp(context);
        if (sp == null) {
            return l;
        }
        return sp.getLong(key, l);
    }

    public static void putInt(Context context, String key, int i) {
        SharedPreferences sp = getSp(context);
        if (sp == null) {
            return;
        }
        Editor editor = sp.edit();
        editor.putInt(key, i);
        applyEditor(editor);
    }

    public static int getInt(Context context, String key, int i) {
        SharedPreferences sp = getSp(context);
        if (sp == null) {
            return i;
        }
        return sp.getInt(key, i);
    }

    public static void putFloat(Context context, String key, float f) {
        SharedPreferences sp = getSp(context);
        if (sp == null) {
            return;
        }
        Editor editor = sp.edit();
        editor.putFloat(key, f);
        applyEditor(editor);
    }

    public static float getFloat(Context context, String key, float f) {
        SharedPreferences sp = getSp(context);
        if (sp == null) {
            return f;
        }
        return sp.getFloat(key, f);
    }

    public static void putString(Context context, String key, String s) {
        SharedPreferences sp = getSp(context);
        if (sp == null) {
            return;
        }
        Editor editor = sp.edit();
        editor.putString(key, s);
        applyEditor(editor);
    }

    public static String getString(Context context, String key, String s) {
        SharedPreferences sp = getSp(context);
        if (sp == null) {
            // A null context yields "" rather than the caller's default s.
            return "";
        }
        return sp.getString(key, s);
    }

    public static void putBoolean(Context context, String key, boolean b) {
        SharedPreferences sp = getSp(context);
        if (sp == null) {
            return;
        }
        Editor editor = sp.edit();
        editor.putBoolean(key, b);
        applyEditor(editor);
    }

    public static boolean getBoolean(Context context, String key, boolean b) {
        SharedPreferences sp = getSp(context);
        if (sp == null) {
            // A null context yields false whatever the default b is.
            return false;
        }
        return sp.getBoolean(key, b);
    }

    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = getSp(context);
        if (sp == null) {
            // Null here too, so callers must check before iterating.
            return null;
        }
        return sp.getAll();
    }

    public static void remove(Context context, String key) {
        SharedPreferences sp = getSp(context);
        if (sp == null) {
            return;
        }
        Editor editor = sp.edit();
        editor.remove(key);
        applyEditor(editor);
    }

    private static void applyEditor(Editor editor) {
        // commit blocks the calling thread until the write finishes; its boolean result is not
        // used.
        editor.commit();
    }

    /**
     * 检测间隔多少小时是否有点击
     */
    public static boolean hasClickedInIntervalTime(Context context,
            final String key, final int intervalHour) {
        // The default of 0 stands for no recorded click.
        final long lastClickedTime = getLong(context, key, 0);
        // No stored time, or a stored time later than now, counts as no click in the interval.
        if (lastClickedTime > 0
                && lastClickedTime <= System.currentTimeMillis()) {
            return isInLimitInterval(lastClickedTime, intervalHour);
        }
        return false;
    }

    private static boolean isInLimitInterval(long lastTime, int hour) {
        // The 1000L makes the last multiplication long; for 2 hours the limit is 7,200,000 ms, so
        // a click 1,000,000 ms ago returns true and one 8,000,000 ms ago returns false.
        return System.currentTimeMillis() - lastTime < hour * 60 * 60 * 1000L;
    }


}
