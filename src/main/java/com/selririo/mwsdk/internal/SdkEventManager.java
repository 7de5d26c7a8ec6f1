/*
 * Fans out host activity lifecycle events to a list of IActivityCallback objects, and relays SDK
 * results (init, login, pay, account switch, logout, exit) to the listener held by the
 * DataManager. Each result method wraps its work in a Runnable and hands it to postOnMainThread,
 * which runs it at once on the main thread or posts it through UIHandler otherwise. The callback
 * list and the one-shot init flag are the shared state. A lifecycle event reaches only the
 * callbacks registered at the moment it is dispatched.
 */
package com.selririo.mwsdk.internal;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import com.selririo.mwsdk.CHPlatform;
import com.selririo.mwsdk.ISdkEventListener;
import com.selririo.mwsdk.InitResult;
import com.selririo.mwsdk.LoginResult;
import com.selririo.mwsdk.PayResult;
import com.selririo.mwsdk.internal.biz.DataManager;
import com.selririo.mwsdk.internal.biz.HeartBeatManager;
import com.selririo.mwsdk.plugin.CHData;
import com.selririo.mwsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SdkEventManager {
    private static final String TAG = "SdkEventManager";

    private DataManager dataManager;
    /**
     * Callbacks are called in the order they were added; duplicates are kept, so the same callback
     * added twice is called twice per event.
     */
    private List<IActivityCallback> mActivityCallbacks = new ArrayList<IActivityCallback>();

    /**
     * Guards onInitResult so the listener sees only the first init result; nothing in this class
     * resets it.
     */
    private boolean mIsExcetued = false;

    public SdkEventManager(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    /**
     * Read from DataManager on every dispatch, so a listener replaced there is picked up by later
     * events.
     */
    private ISdkEventListener getEventListener() {
        return this.dataManager.getEventListener();
    }

    /** 清除监听器 */
    public void clear() {
        // Leaves a single default adapter in the list rather than an empty list.
        setDefaultCallback();
    }

    /** 设置监听器 */
    public void setActivityCallback(IActivityCallback callback) {
        // A non-null callback is appended to the ones already registered; null instead resets the
        // list, dropping every registered callback.
        if (callback != null) {
            mActivityCallbacks.add(callback);
        } else {
            setDefaultCallback();
        }
    }

    private void setDefaultCallback() {
        // Removing the list from itself empties it; the single adapter is then added so dispatch
        // still has one target.
        mActivityCallbacks.removeAll(mActivityCallbacks);
        mActivityCallbacks.add(new ActivityCallbackAdapter());
    }

    public void onCreate(Activity activity) {
        if (mActivityCallbacks != null) {
            for (IActivityCallback callback : mActivityCallbacks) {
                callback.onCreate(activity);
            }
        }
    }

    public void onStart(Activity activity) {
        if (mActivityCallbacks != null) {
            for (IActivityCallback callback : mActivityCallbacks) {
                callback.onStart(activity);
            }
        }
    }

    public void onPause(Activity activity) {
        if (mActivityCallbacks != null) {
            for (IActivityCallback callback : mActivityCallbacks) {
                callback.onPause(activity);
            }
        }
    }

    public void onResume(Activity activity) {
        if (mActivityCallbacks != null) {
            for (IActivityCallback callback : mActivityCallbacks) {
                callback.onResume(activity);
            }
        }
    }

    public void onNewIntent(Intent intent) {
        if (mActivityCallbacks != null) {
            for (IActivityCallback callback : mActivityCallbacks) {
                callback.onNewIntent(intent);
            }
        }
    }

    public void onStop(Activity activity) {
        if (mActivityCallbacks != null) {
            for (IActivityCallback callback : mActivityCallbacks) {
                callback.onStop(activity);
            }
        }
    }

    public void onDestroy(Activity activity) {
        if (mActivityCallbacks != null) {
            for (IActivityCallback callback : mActivityCallbacks) {
                callback.onDestroy(activity);
            }
        }
    }

    public void onRestart(Activity activity) {
        if (mActivityCallbacks != null) {
            for (IActivityCallback callback : mActivityCallbacks) {
                callback.onRestart(activity);
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (mActivityCallbacks != null) {
            for (IActivityCallback callback : mActivityCallbacks) {
                callback.onConfigurationChanged(newConfig);
            }
        }
    }

    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        if (mActivityCallbacks != null) {
            for (IActivityCallback callback : mActivityCallbacks) {
                callback.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mActivityCallbacks != null) {
            for (IActivityCallback callback : mActivityCallbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Every callback is told about the back press, but their return values are not collected and
     * false is always returned, so the caller sees the press as not consumed.
     */
    public boolean onBackPressed() {
        if (mActivityCallbacks != null) {
            for (IActivityCallback callback : mActivityCallbacks) {
                callback.onBackPressed();
            }
        }
        return false;
    }

    // --------------------------------SDK事件分发--------------------------------
    public void onResult(final int eventType, final int code, final String msg) {
        // Logging and the listener call both run on the main thread, either inline or queued via
        // UIHandler.
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.debug(TAG, "onResult:"  + eventType + ", " + code + "," + msg);
                getEventListener().onResult(eventType, code, msg);
            }
        });
    }

    public void onInitResult(final InitResult result) {
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.debug(TAG, "onInitResult:" + result + ", mIsExcetued:" + mIsExcetued);
                // The check and set run inside the Runnable on the main thread, so of two results
                // queued in a row only the first is delivered; for example, a success followed by
                // a second init result drops the second.
                if (!mIsExcetued) {
                    mIsExcetued = true;
                    getEventListener().onInitResult(result);
                }
            }
        });
    }

    public void onLoginResult(final LoginResult result) {
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Login results go to DataManager.login instead of straight to the listener;
                // nothing here logs or notifies the listener for them.
                dataManager.login(result);
            }
        });
    }

    public void onPayResult(final PayResult result) {
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.debug(TAG, "onPayResult:" + result);
                // Only a successful payment triggers getAmount with result.getCpOrder(); the
                // listener below is told of every result, successful or not.
                if (result.isSuccess()) {
                    dataManager.getAmount(result.getCpOrder());
                }
                getEventListener().onPayResult(result);
            }
        });
    }

    public void onSwitchAccount(final LoginResult result) {
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.debug(TAG, "onSwitchAccount:" + result);
                getEventListener().onSwitchLogin(result);
                // The heartbeat is unregistered only after the listener has been told of the
                // account switch.
                HeartBeatManager.unRegisterHeartBeat(CHPlatform.getInstance().getContext());
            }
        });
    }

    public void onLogout() {
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.debug(TAG, "onLogout");
                getEventListener().onLogout();
                // Same order as an account switch: notify the listener first, then unregister the
                // heartbeat using the platform context.
                HeartBeatManager.unRegisterHeartBeat(CHPlatform.getInstance().getContext());
            }
        });
    }

    public void onExit() {
        postOnMainThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.debug(TAG, "onExit");
                // CHData's exit is called before the listener's onExit, so it has already returned
                // when the game's listener is told.
                CHData.getInstance().exit();

                getEventListener().onExit();
                HeartBeatManager.unRegisterHeartBeat(CHPlatform.getInstance().getContext());
            }
        });
    }

    private void postOnMainThread(Runnable runnable) {
        // Comparing loopers tells whether the caller is on the main thread; running inline there
        // keeps the work in step with the caller, while other threads queue the Runnable and
        // return at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            UIHandler.post(runnable);
        }
    }
}
