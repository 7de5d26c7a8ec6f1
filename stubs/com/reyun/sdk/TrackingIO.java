// Stand-in for Reyun's TrackingIO: events are logged, not sent; see README.
package com.reyun.sdk;

import android.content.Context;
import android.util.Log;

public final class TrackingIO {
    private static final String TAG = "StubTrackingIO";

    private TrackingIO() {
    }

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        Log.i(TAG, "initWithKeyAndChannelId " + appKey + " " + channelId);
    }

    public static void setPaymentStart(String transactionId, String paymentType, String currencyType, float amount) {
        Log.i(TAG, "setPaymentStart " + transactionId + " " + paymentType + " " + currencyType + " " + amount);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float amount) {
        Log.i(TAG, "setPayment " + transactionId + " " + paymentType + " " + currencyType + " " + amount);
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.i(TAG, "setRegisterWithAccountID " + accountId);
    }

    public static void setLoginSuccessBusiness(String accountId) {
        Log.i(TAG, "setLoginSuccessBusiness " + accountId);
    }
}
