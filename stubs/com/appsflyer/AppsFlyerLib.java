// Stand-in for AppsFlyer's AppsFlyerLib: events are logged, not sent; see README.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * There is no attribution server here, so start reports that no conversion data came.
 */
public class AppsFlyerLib {
    private static final String TAG = "StubAppsFlyer";
    private static AppsFlyerLib instance;
    private AppsFlyerConversionListener listener;

    private AppsFlyerLib() {
    }

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public void setDebugLog(boolean debugLog) {
        Log.i(TAG, "setDebugLog " + debugLog);
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        Log.i(TAG, "init " + devKey);
        this.listener = listener;
        return this;
    }

    public void start(Context context) {
        Log.i(TAG, "start");
        if (listener != null) {
            listener.onConversionDataFail("no attribution server");
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "logEvent " + eventName + " " + eventValues);
    }
}
