/*
 * Cocos2d-x Lua activity that stores itself in a static field for the static methods Lua calls.
 * After each superclass call it passes lifecycle, new-intent, configuration, result and permission
 * callbacks on to CHPlatform, and it lets PayByOthers see key presses first. The static getters
 * give Lua build, device and storage facts, and setLuaCallback posts JSON back to a Lua function
 * on the GL thread. s_instance is set only in onCreate, so setLuaCallback needs an activity that
 * has already been created.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;

import com.ixdevel.zdzl.BuildConfig;
import com.jallatro.PayByOthers;
import com.selririo.mwsdk.CHPlatform;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

import java.net.NetworkInterface;

/**
 * The game's activity: creates the Lua bridge (PayByOthers), hands the activity's lifecycle to
 * CHPlatform and returns results to Lua.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Never cleared in this class, so it keeps the last created activity even after onDestroy.
     */
    public static AppActivity s_instance;
    public static boolean isLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        s_instance = this;
        PayByOthers.getInstance(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CHPlatform.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CHPlatform.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CHPlatform.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CHPlatform.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CHPlatform.getInstance().onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CHPlatform.getInstance().onRestart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CHPlatform.getInstance().onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CHPlatform.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CHPlatform.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CHPlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // PayByOthers gets each key first; the normal handling, back for instance, runs only when
        // it returns false.
        return PayByOthers.instance.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    public static String getAppVersionCode() {
        // The int version code as decimal text; code 12 gives "12".
        return String.valueOf(BuildConfig.VERSION_CODE);
    }

    public static String getAppID() {
        return BuildConfig.APPLICATION_ID;
    }

    /**
     * The Wi-Fi interface's hardware address, "" when the system gives none.
     */
    public static String getMacAddress() {
        StringBuilder sb = new StringBuilder();
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            // No wlan0 interface, or no hardware address, leaves the builder empty, so the result
            // is "".
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            for (int i = 0; mac != null && i < mac.length; i++) {
                // Colon-separated two-digit upper-case hex, so bytes 0x0A and 0x1B give 0A:1B. A
                // negative byte still prints as two digits, because the formatter treats a Byte as
                // unsigned 8 bits.
                sb.append(i == 0 ? "" : ":").append(String.format("%02X", mac[i]));
            }
        } catch (Exception e) {
            // Logs the error and returns whatever was built up to that point.
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static boolean isSDCardExist() {
        // True only for MEDIA_MOUNTED; a read-only mount gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Calls the Lua function with the JSON on the GL thread, then releases it when asked.
     */
    public static void setLuaCallback(final int luaFunctionId, final String json, final boolean release) {
        // The Lua state belongs to the GL thread, so the call is posted there and does not run on
        // the caller's thread.
        s_instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, json);
                if (release) {
                    // Release comes after the call in the same runnable, so the function has
                    // always run first; pass false to keep it for later callbacks.
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
                }
            }
        });
    }

    /**
     * A one-shot callback: the Lua function is released after the call.
     */
    public static void setLuaCallback(int luaFunctionId, String json) {
        setLuaCallback(luaFunctionId, json, true);
    }
}
