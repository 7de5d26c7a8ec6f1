/*
 * Sends the role's heartbeat to game/heartbeat once at registration and then every five minutes
 * through the main-thread handler. A single static runnable holds the chain, so registering again
 * cancels the previous one, and unRegisterHeartBeat stops it.
 */
package com.selririo.mwsdk.internal.biz;

import android.content.Context;

import com.selririo.mwsdk.UserExtraData;
import com.selririo.mwsdk.internal.UIHandler;
import com.selririo.mwsdk.internal.biz.http.HttpClient;
import com.selririo.mwsdk.internal.biz.http.Params;
import com.selririo.mwsdk.utils.LogUtil;

/**
 * Game heartbeat after entering the game: one request at once, then one every five minutes on the
 * main looper until unRegisterHeartBeat. Registering again replaces the running heartbeat.
 */
public class HeartBeatManager {
    private static final String TAG = "HeartBeatManager";

    /**
     * 5 * 60 * 1000 = 300000 ms; the int product is far from overflow before it widens to long.
     */
    private static final long INTERVAL_HEART_BEAT = 5 * 60 * 1000; // 5分钟

    private static Runnable heartBeat;

    public static void registerHeartBeat(Context context, final UserExtraData userData) {
        // Cancelling first keeps at most one chain alive; without it two runnables would each keep
        // rescheduling themselves.
        unRegisterHeartBeat(context);
        heartBeat = new Runnable() {
            @Override
            public void run() {
                send(userData);
                // The runnable reposts itself after every send, so it runs until removeRunnable
                // drops the pending post.
                UIHandler.postDelay(this, INTERVAL_HEART_BEAT);
            }
        };
        // The first send runs synchronously on the calling thread; later sends run on the main
        // looper.
        heartBeat.run();
    }

    public static void unRegisterHeartBeat(Context context) {
        if (heartBeat != null) {
            UIHandler.removeRunnable(heartBeat);
            heartBeat = null;
        }
    }

    private static void send(UserExtraData userData) {
        LogUtil.d(TAG, "send", userData.getRoleID());
        Params params = new Params();
        params.setUrl("game/heartbeat");
        params.setKV("cpsid", userData.getServerID());
        params.setKV("cprid", userData.getRoleID());
        params.setKV("ssid", InternalConfig.getInstance().getSsId());
        HttpClient.postGetJson(params, null);
    }
}
