/*
 * Wraps a Facebook AppEventsLogger for tutorial, registration and purchase events. init must run
 * first: it initializes the Facebook SDK only if it is not yet initialized, then creates the
 * shared static logger. Every event method checks that logger and, when init failed or never ran,
 * logs an error and drops the event.
 */
package com.weldeno.internal;

import android.content.Context;
import android.os.Bundle;

import com.selririo.mwsdk.utils.LogUtil;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

public class FacebookLog {

    private static final String TAG = "FacebookLog";
    private static AppEventsLogger sLogger;

    public static void init(Context context) {
        LogUtil.d(TAG, "init");
        // Throwable is caught too, so a missing or failing Facebook SDK leaves sLogger null
        // instead of crashing init.
        try {
            if (!FacebookSdk.isInitialized()) {
                LogUtil.d(TAG, "!FacebookSdk.isInitialized");
                FacebookSdk.sdkInitialize(context);
            }
            sLogger = AppEventsLogger.newLogger(context);
        } catch (Exception e) {
            LogUtil.e(e, TAG);
        } catch (Throwable error) {
            LogUtil.e(error, TAG);
        }
    }

    public static void tutorialEnd() {
        LogUtil.d(TAG, "tutorialEnd");
        if (sLogger == null) {
            LogUtil.e(TAG, "sLogger null");
            return;
        }
        Bundle params = new Bundle();
        params.putString("fb_success", "1");
        sLogger.logEvent("fb_mobile_tutorial_completion", params);
    }

    /**
     * regId is sent as the registration method parameter.
     */
    public static void reg(String regId) {
        LogUtil.d(TAG, "reg", regId);
        if (sLogger == null) {
            LogUtil.e(TAG, "sLogger null");
            return;
        }
        Bundle params = new Bundle();
        params.putString("fb_registration_method", regId);
        sLogger.logEvent("fb_mobile_complete_registration", params);
    }

    public static void pay(String skuId, String orderId, String currency, float amount) {
        LogUtil.d(TAG, "pay", skuId, orderId, currency, amount);
        if (sLogger == null) {
            LogUtil.e(TAG, "sLogger null");
            return;
        }

        Bundle params = new Bundle();
        params.putString("fb_currency", currency);
        params.putString("fb_content_type", "product");
        params.putString("fb_content_id", skuId);
        params.putString("fb_order_id", orderId);
        // The amount is used both as the event's value to sum and, as text, inside a small JSON
        // string; an amount of 4.99f becomes {"price": 4.99}.
        params.putString("fb_content", "{\"price\": " + amount + "}");
        sLogger.logEvent("fb_mobile_purchase", amount, params);
    }
}
