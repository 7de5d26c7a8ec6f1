/*
 * Callbacks mirroring Application create, configuration change and base-context attach.
 */
package com.selririo.mwsdk;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyAttachBaseContext(Context base);

}
