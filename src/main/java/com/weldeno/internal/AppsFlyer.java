/*
 * Sends attribution and in-app events to the AppsFlyer SDK. init reads the dev key from the
 * manifest meta-data entry CH_Appflyers, stamps the session base time and starts the SDK; with no
 * key it logs an error and returns before starting. Every event method ends in log(event, map),
 * which uses the context from PluginApplication rather than the one given to init, and drops the
 * event when that context is null. The static sessionCount and sessionId together build the
 * ch_session value sent with purchases.
 */
package com.weldeno.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.weldeno.external.PluginApplication;
import com.selririo.mwsdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class AppsFlyer {

    private static final String TAG = "AppsFlyer";
    private static long sessionCount;
    private static long sessionId;

    /**
     * Returns null when the package lookup throws or metaData is absent, since the resulting
     * exception is caught and logged; Objects.toString also maps a missing entry to null.
     */
    private static String readKey(Context context) {
        String key = null;
        String gamePkg = context.getPackageName();
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(gamePkg, PackageManager.GET_META_DATA);
            key = Objects.toString(appInfo.metaData.get("CH_Appflyers"), null);
        } catch (Exception e) {
            LogUtil.e(e, TAG);
        }
        return key;
    }

    public static void init(Context context) {
        String key = readKey(context);
        if (TextUtils.isEmpty(key)) {
            LogUtil.e(TAG, "error null key!!!");
            return;
        }

        LogUtil.d(TAG, "init", key);
        // Base of every purchase session id, set only here, so it stays 0 if init returned early
        // for lack of a key.
        sessionId = System.currentTimeMillis();
        AppsFlyerLib instance = AppsFlyerLib.getInstance();
        instance.setDebugLog(true);
        // The conversion and attribution callbacks only log what AppsFlyer reports; nothing here
        // acts on that data.
        instance.init(key, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                LogUtil.d(TAG, "onConversionDataSuccess", map);
            }

            @Override
            public void onConversionDataFail(String s) {
                LogUtil.d(TAG, "onConversionDataFail", s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                LogUtil.d(TAG, "onAppOpenAttribution", map);
            }

            @Override
            public void onAttributionFailure(String s) {
                LogUtil.d(TAG, "onAttributionFailure", s);
            }
        }, context);

        AppsFlyerLib.getInstance().start(context);
    }

    /**
     * Increments before building the string, so with sessionId T the first call after init gives
     * T-1; callPay also increments, so callPay followed by payDone gives T-2.
     */
    private static String getSessionId() {
        sessionCount++;
        return sessionId + "-" + sessionCount;
    }

    private static void test(Context context) {
        Map<String, Object> map = new HashMap<>();
        map.put("af_price", 1234.56);
        map.put("af_content_id", "1234567");
        AppsFlyerLib.getInstance().logEvent(context, "af_complete_registration", map);
    }

    public static void reg() {
        log("complete_registration");
    }

    public static void createRole() {
        log("create_role");
    }

    public static void callPay() {
        // Advances the shared counter on top of the increment inside getSessionId, so each payment
        // start moves the next ch_session suffix forward.
        sessionCount++;
        log("initiate_payment");
    }

    /**
     * price is passed on unchanged as the revenue value and the currency is fixed to USD;
     * chProductId goes into the event map but not into the debug log.
     */
    public static void payDone(String price, String gameOrder, String chOrderId, String chProductId) {
        LogUtil.d(TAG, "log", price, gameOrder, chOrderId);
        Map<String, Object> map = new HashMap<>();
        map.put("af_revenue", price);
        map.put("af_currency", "USD");
        map.put("ch_order1", gameOrder);
        map.put("ch_order2", chOrderId);
        map.put("ch_sdk_version", SdkParams.getInstance().getPluginVersion());
        map.put("ch_session", getSessionId());
        map.put("ch_product_id", chProductId);
        log("in_app_purchase", map);
    }

    public static void log(String event) {
        log(event, null);
    }

    /**
     * eventValue may be null, as it is when called through the one-argument overload.
     */
    public static void log(String event, Map<String, Object> eventValue) {
        if (PluginApplication.getContext() == null) {
            LogUtil.e(TAG, "log", event);
            return;
        }
        LogUtil.d(TAG, "log", event, eventValue);
        AppsFlyerLib.getInstance().logEvent(PluginApplication.getContext(), event, eventValue);
    }
}
