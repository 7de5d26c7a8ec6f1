/*
 * Sends a repeating game heartbeat. registerAndSend registers a broadcast receiver for a private
 * action, arms a one-shot AlarmManager alarm five minutes ahead and sends one heartbeat at once.
 * Each alarm broadcast re-arms the next alarm before doing any work. If the network is up, it then
 * sends a heartbeat and refreshes the token when the saved refresh time is more than 29 minutes
 * old. The singleton registers for logout disposal; dispose unregisters the receiver and drops the
 * instance, so the next getInstance builds a new one.
 */
package com.weldeno.moduel.game;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.weldeno.external.PluginApplication;
import com.weldeno.internal.GameParams;
import com.weldeno.internal.IDispose;
import com.weldeno.internal.SdkLifeCycle;
import com.selririo.mwsdk.utils.LogUtil;
import com.weldeno.utils.NetworkUtils;

public class GameHeart implements IDispose {

    private static final String TAG = "GameHeart";

    private static final String GAME_HEART_ACTION = "ch_game_heart";
    private static final long INTERVAL_GAME_HEART = 5 * 60 * 1000; // 5分钟
    private static final long INTERVAL_TOKEN = 29 * 60 * 1000; // 29分钟
    private static final int REQUEST_CODE = 22;
    private static final int REQUEST_CODE_AUTH = 23;

    private AlarmListener listener;
    private static GameHeart sGameHeart;

    private GameHeart() {
        SdkLifeCycle.getInstance().addLogoutDispose(this);
    }

    public static GameHeart getInstance() {
        if (sGameHeart == null) {
            synchronized (GameHeart.class) {
                if (sGameHeart == null) {
                    sGameHeart = new GameHeart();
                }
            }
        }
        return sGameHeart;
    }

    /**
     * 注册闹钟监听器，并发送
     */
    public void registerAndSend(Context context) {
        // Unregistering first means repeated calls leave at most one receiver from this instance
        // registered.
        unregister(context);
        listener = new AlarmListener();
        IntentFilter filter = new IntentFilter();
        filter.addAction(GAME_HEART_ACTION);
        context.registerReceiver(listener, filter);
        sendGameHeart(context);
        gameHeart(true);
    }

    public void unregister(Context context) {
        if (listener != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; the error is logged and the field is still cleared.
                context.unregisterReceiver(listener);
            } catch (IllegalArgumentException e) {
                LogUtil.e(e, TAG, "unregisterReceiver");
            }
            listener = null;
        }
    }

    private void sendGameHeart(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(GAME_HEART_ACTION);
        PendingIntent pi = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_CANCEL_CURRENT with the same request code replaces any pending alarm intent.
            // FLAG_IMMUTABLE is added from API 23 (M) on.
            pi = PendingIntent.getBroadcast(context, REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pi = PendingIntent.getBroadcast(context, REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        // set() is one-shot, so the chain continues only because onReceive calls this method
        // again; RTC_WAKEUP can wake the device.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + INTERVAL_GAME_HEART, pi);
    }

    class AlarmListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            LogUtil.d(TAG, "onReceive", action);
            if (action.equals(GAME_HEART_ACTION)) {
                sendGameHeart(context);
                doAction(context);
            }
        }

        private void doAction(Context context) {
            // 网络
            if (!NetworkUtils.isNetworkConnected(context)) {
                LogUtil.d(TAG, "no network");
                return;
            }
            gameHeart(false);
            tokenRefresh();
        }

        private void tokenRefresh() {
            long lastTime = GameParams.getInstance().getLongProperty("token_refresh_time");
            long time = System.currentTimeMillis();
            // Two cases force a refresh. A clock earlier than the saved time also does. With
            // INTERVAL_TOKEN at 1,740,000 ms, a refresh saved 30 minutes (1,800,000 ms) ago is
            // due.
            if (time < lastTime || time - lastTime > INTERVAL_TOKEN) {
                LogUtil.d(TAG, "tokenRefresh");
                TokenRefresh.refresh(null);
            }
        }
    }

    private void gameHeart(boolean isInit) {
        LogUtil.d(TAG, "gameHeart");
        GameRequestApi.send();
    }

    @Override
    public void dispose() {
        Context context = PluginApplication.getContext();
        unregister(context);
        sGameHeart = null;
    }
}
