/*
 * Reads the active network from ConnectivityManager to give its type name or whether it is
 * connected.
 */
package com.weldeno.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * @return 当前网络类型名（如 WIFI、MOBILE），无网络时返回空串
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null) {
            return "";
        }
        return info.getTypeName();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // An active network may not be connected yet, so both checks are needed; no active network
        // gives false.
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }
}
