package com.weldeno.api;

import android.app.Application;
import android.content.Context;

/**
 * Forwards both startup hooks to WeldeNo. It only takes effect when declared as the application
 * class.
 */
public class CHApp extends Application {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        WeldeNo.attachBaseContext(this, base);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        WeldeNo.onApplicationCreate(this);
    }
}
