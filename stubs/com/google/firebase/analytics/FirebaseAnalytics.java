// Stand-in for Firebase Analytics: events are logged, not sent; see README.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final String TAG = "StubFirebase";
    private static FirebaseAnalytics instance;
    /**
     * Held only in memory, so each new process starts with collection on; Firebase keeps this
     * setting across app launches.
     */
    private boolean enabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            Log.i(TAG, "getInstance");
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        if (enabled) {
            Log.i(TAG, "logEvent " + name + " " + params);
        } else {
            Log.i(TAG, "logEvent dropped, collection disabled: " + name);
        }
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        Log.i(TAG, "setAnalyticsCollectionEnabled " + enabled);
        this.enabled = enabled;
    }
}
