package com.ixdevel.mwsdk;

import android.content.Context;
import android.content.res.Configuration;

import com.weldeno.api.WeldeNo;
import com.selririo.mwsdk.CHPlatform;
import com.selririo.mwsdk.IApplicationListener;

public class TankGpHkApplication implements IApplicationListener {
    @Override
    public void onProxyCreate() {
        // Hands the host application to WeldeNo when the proxy application is created.
        WeldeNo.onApplicationCreate(CHPlatform.getInstance().getApplication());
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        WeldeNo.attachBaseContext(CHPlatform.getInstance().getApplication(), base);
    }

    /**
     * Configuration changes reach WeldeNo through the activity callback registered in
     * TankGpHkSdk.initSDK.
     */
    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }
}
