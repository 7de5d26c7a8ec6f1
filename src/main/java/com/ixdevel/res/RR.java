/*
 * Looks up resource IDs by type and name at runtime and caches three error strings, with English
 * fallbacks when they are empty. init should run first; until then, get falls back to the game
 * activity held by SdkLifeCycle.
 */
package com.ixdevel.res;

import android.content.Context;
import android.text.TextUtils;

import com.weldeno.internal.SdkLifeCycle;

public class RR {

    private static Context context;
    private static String CONST_ERROR;
    private static String CONST_FAILED;
    private static String CONST_NETWORK_ERROR;

    public static void init(Context context) {
        // Only the first non-null context is kept, but each call still reads the strings through
        // the context it is passed.
        if (RR.context == null) {
            RR.context = context;
        }
        CONST_ERROR = context.getString(RR.get("string", "ch_error"));
        CONST_FAILED = context.getString(RR.get("string", "ch_failed"));
        CONST_NETWORK_ERROR = context.getString(RR.get("string", "ch_network_error"));
    }

    private static Context getContext() {
        if (context == null) {
            context = SdkLifeCycle.getInstance().getGameActivity();
        }
        return context;
    }

    public static int get(String type, String name) {

        // getIdentifier returns 0 when no resource matches, for example get("string", "missing")
        // gives 0.
        return getContext().getResources().getIdentifier(name, type, getContext().getPackageName());

    }

    public static String getErrorConstString() {
        // isEmpty also covers null, so calling this before init returns and stores the English
        // default.
        if (TextUtils.isEmpty(CONST_ERROR)) {
            CONST_ERROR = "Error";
        }
        return CONST_ERROR;
    }

    public static String getFailedConstString() {
        if (TextUtils.isEmpty(CONST_FAILED)) {
            CONST_FAILED = "Failed";
        }
        return CONST_FAILED;
    }

    public static String getNetworkErrorConstString() {
        if (TextUtils.isEmpty(CONST_NETWORK_ERROR)) {
            CONST_NETWORK_ERROR = "Network error";
        }
        return CONST_NETWORK_ERROR;
    }

}
