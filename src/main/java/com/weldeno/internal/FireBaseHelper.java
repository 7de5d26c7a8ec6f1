/*
 * Logs Firebase Analytics events for registration, role creation, payment start and purchase. init
 * stores the analytics instance and asks for the Firebase instance id only to print it to the
 * debug log. All events pass through customEvent, which needs init to have run and adds the SDK
 * plugin version to each event's parameters.
 */
package com.weldeno.internal;

import android.content.Context;
import android.os.Bundle;

import com.selririo.mwsdk.utils.LogUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class FireBaseHelper {
    private static final String TAG = "FireBaseHelper";
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static void init(Context context) {
        // The application context is used so that the static field does not keep an Activity
        // alive.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
        LogUtil.d(TAG, "init");
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                // getResult throws when the task failed, so the id, token and status flags are
                // logged only on success; the catch keeps that failure inside the callback.
                try {
                    if (task.getResult() != null) {
                        LogUtil.d(TAG, "FirebaseInstanceId", task.getResult().getId(), task.getResult().getToken());
                    }
                    LogUtil.d(TAG, "FirebaseInstanceId", task.isSuccessful(), task.isComplete());
                } catch (Exception e) {
                    LogUtil.e(e, TAG);
                }
            }
        });
    }

    public static void reg() {
        customEvent("complete_registration", null);
    }

    public static void createRole() {
        customEvent("create_role", null);
    }

    public static void callPay() {
        customEvent("initiate_payment", null);
    }

    /**
     * Currency is fixed to USD; the order id goes into item_id and the price into the double value
     * parameter.
     */
    public static void purchase(double price, String orderId) {
        LogUtil.d(TAG, "purchase", price, orderId);
        Bundle bundle = new Bundle();
        bundle.putString("currency", "USD");
        bundle.putDouble("value", price);
        bundle.putString("item_id", orderId);
        customEvent("complete_purchase", bundle);
    }

    public static void setAnalyticsEnable(boolean enable) {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(enable);
        }
    }

    /**
     * A null bundle is replaced by an empty one so the version can always be added; the
     * empty-string concatenation turns the version into text. Without init the event is dropped
     * after an error log.
     */
    public static void customEvent(String eventName, Bundle bundle) {
        if (mFirebaseAnalytics != null) {
            LogUtil.debug(TAG, "customEvent", eventName, bundle);
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("ch_sdk_version", "" + SdkParams.getInstance().getPluginVersion());
            mFirebaseAnalytics.logEvent(eventName, bundle);
        } else {
            LogUtil.error(TAG, "mFirebaseAnalytics null");
        }
    }
}
