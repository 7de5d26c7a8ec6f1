package com.selririo.mwsdk.internal;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread; both SDKs post their callbacks through it.
 */
public class UIHandler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable r) {
        HANDLER.post(r);
    }

    public static void postDelay(Runnable r, long delayMillis) {
        HANDLER.postDelayed(r, delayMillis);
    }

    public static void removeRunnable(Runnable r) {
        HANDLER.removeCallbacks(r);
    }
}
