/*
 * Shows short toasts from plain text or from a string resource looked up by name.
 */
package com.weldeno.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.weldeno.plugin.RR;
import com.selririo.mwsdk.utils.LogUtil;

/**
 * @description toast tip
 */
public class CHToast {

    public static void showString(Context context, String stringName) {
        String result = null;
        try {
            // If the name can't be resolved, the error is logged and result stays null, so show
            // then does nothing.
            result = context.getString(RR.string.get(stringName));
        } catch (Exception e) {
            LogUtil.e(e);
        }
        show(context, result, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg, int duration) {
        // A null context or a null or empty message is ignored rather than shown.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }

        Toast.makeText(context, msg, duration).show();
    }
}
