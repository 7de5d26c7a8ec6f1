/*
 * Gates token refreshes behind a network check and a 10-second throttle, then delegates to
 * GameRequestApi either blocking (tokenRefreshSync) or with a listener (refresh).
 */
package com.weldeno.moduel.game;

import com.weldeno.external.PluginApplication;
import com.selririo.mwsdk.internal.biz.http.IRequestListener;
import com.selririo.mwsdk.utils.LogUtil;
import com.weldeno.utils.NetworkUtils;

/**
 * 功能描述：TokenRefresh功能
 */
public class TokenRefresh {

    private static final String TAG = "TokenRefresh";
    private static long lastRefreshTime; // 上次refresh时间

    public static boolean tokenRefreshSync() {
        if (check()) {
            return GameRequestApi.tokenRefreshSync();
        }
        return false;
    }

    /**
     * refresh
     */
    public static synchronized void refresh(final IRequestListener<String> listener) {
        if (check()) {
            GameRequestApi.tokenRefresh(listener);
        } else {
            if (listener != null) {
                // A refused refresh is reported as failed with code 0 and a null message.
                listener.failed(0, null);
            }
        }
    }

    private static synchronized boolean check() {
        // 网络
        if (!NetworkUtils.isNetworkConnected(PluginApplication.getContext())) {
            LogUtil.e(TAG, "check no network");
            return false;
        }
        LogUtil.e(TAG, "check");
        // 时间差
        if (System.currentTimeMillis() - lastRefreshTime < 0) {
            lastRefreshTime = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - lastRefreshTime > 10000L) {
                lastRefreshTime = System.currentTimeMillis();
            } else {
                if (System.currentTimeMillis() - lastRefreshTime < 10000L) {
                    LogUtil.e(TAG, "refresh token 10s interval");
                    return false;
                }
            }
        }
        return true;
    }

}
