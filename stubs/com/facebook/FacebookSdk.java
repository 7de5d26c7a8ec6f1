// Stand-in for the Facebook SDK's FacebookSdk: no Facebook service here; see README.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static final String TAG = "StubFacebook";
    private static boolean initialized;

    private FacebookSdk() {
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void sdkInitialize(Context context) {
        Log.i(TAG, "sdkInitialize");
        initialized = true;
    }
}
