/*
 * Routes payment requests to the single IPay plugin that init obtains from PluginFactory, falling
 * back to FakeTestDailogUtils.pay when no plugin is loaded.
 */
package com.selririo.mwsdk.plugin;

import com.selririo.mwsdk.CHMethod;
import com.selririo.mwsdk.CHPlatform;
import com.selririo.mwsdk.PayParams;
import com.selririo.mwsdk.internal.IPay;
import com.selririo.mwsdk.internal.PluginFactory;
import com.selririo.mwsdk.internal.SdkEventManager;
import com.selririo.mwsdk.plugin.fake.FakeTestDailogUtils;

public class CHPay {

    private static CHPay instance;
    private IPay payPlugin;

    private SdkEventManager mManager;

    private CHPay() {
    }

    public static CHPay getInstance() {
        if (instance == null) {
            instance = new CHPay();
        }
        return instance;
    }

    /**
     * Must run before pay or isSupport can reach a plugin; until then payPlugin is null, so pay
     * takes the fallback and isSupport returns false.
     */
    public void init() {
        this.mManager = CHPlatform.getInstance().getSdkEventManager();
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(IPay.PLUGIN_TYPE);
    }

    public boolean isSupport(CHMethod method) {
        if (payPlugin == null)
            return false;
        return payPlugin.isSupportMethod(method);
    }

    public void pay(PayParams params) {
        // A null plugin, whether because init was not called or because PluginFactory returned
        // none, sends the request to the fallback dialog.
        if (payPlugin == null) {
            FakeTestDailogUtils.pay(params);
            return;
        }
        payPlugin.pay(params);
    }


}
