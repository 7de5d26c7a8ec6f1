/*
 * Fans data-reporting events out to every plugin that PluginFactory returns for IData.PLUGIN_TYPE.
 * Each plugin's matching method is called only when its isSupportMethod accepts the corresponding
 * CHMethod, and the plugin's class is logged afterwards. init and login are posted through
 * UIHandler and run later. The other events run at once on the caller's thread, visiting plugins
 * in list order.
 */
package com.selririo.mwsdk.plugin;

import com.selririo.mwsdk.CHMethod;
import com.selririo.mwsdk.PayParams;
import com.selririo.mwsdk.UserExtraData;
import com.selririo.mwsdk.internal.IData;
import com.selririo.mwsdk.internal.PluginFactory;
import com.selririo.mwsdk.internal.UIHandler;
import com.selririo.mwsdk.utils.LogUtil;

import java.util.List;

import org.json.JSONObject;

public class CHData {
    /**
     * Shared instance created on the first getInstance call; the constructor is public, so a
     * separately constructed CHData fetches its own plugin list.
     */
    private static CHData instance;

    /**
     * Stored as Object and cast to IData at each use, so an element that is not an IData throws
     * ClassCastException when an event reaches it.
     */
    private List<Object> mDataPlugins;

    public CHData(){
        mDataPlugins = PluginFactory.getInstance().getDataPlugins(IData.PLUGIN_TYPE);

    }
    public static CHData getInstance(){
        if (instance == null){
            instance = new CHData();
        }
        return instance;
    }
    public void init() {
        // Deferred through UIHandler, so init returns before any plugin's init runs; its order
        // relative to the directly run events depends on when the posted Runnable executes.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Object dataPlugin : mDataPlugins) {
                    IData data = (IData) dataPlugin;
                    if (data.isSupportMethod(CHMethod.INIT))
                    {
                        data.init();
                        LogUtil.debugLog("dataPlugin INIT is called : "+dataPlugin.getClass().getName());
                    }
                }
            }
        });
    }
    public void login() {
        // Also deferred, so a login posted after init runs after it if UIHandler processes posts
        // in order.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Object dataPlugin : mDataPlugins) {
                    IData data = (IData) dataPlugin;
                    if (data.isSupportMethod(CHMethod.Login))
                    {
                        data.login();
                        LogUtil.debugLog("dataPlugin login is called : "+dataPlugin.getClass().getName());
                    }
                }
            }
        });
    }

    public void register() {
        // Unlike init and login this runs synchronously; an empty plugin list means nothing
        // happens.
        for (Object dataPlugin : mDataPlugins) {
            IData data = (IData) dataPlugin;
            if (data.isSupportMethod(CHMethod.REGISTER))
            {
                data.register();
                LogUtil.debugLog("dataPlugin REGISTER is called : "+dataPlugin.getClass().getName());
            }
        }
    }
    public void exit() {
        for (Object dataPlugin : mDataPlugins) {
            IData data = (IData) dataPlugin;
            if (data.isSupportMethod(CHMethod.EXIT))
            {
                data.exit();
                LogUtil.debugLog("dataPlugin EXIT is called : "+dataPlugin.getClass().getName());
            }
        }
    }

    public void enterGame(UserExtraData data) {
        for (Object dataPlugin : mDataPlugins) {
            IData dataPlugin1 = (IData) dataPlugin;
            if (dataPlugin1.isSupportMethod(CHMethod.ENTER_GAME))
            {
                // Every supporting plugin receives the same UserExtraData object.
                dataPlugin1.enterGame(data);
                LogUtil.debugLog("dataPlugin enterGame is called : "+dataPlugin.getClass().getName());
            }
        }
    }
    public void createOrder(PayParams params) {
        for (Object dataPlugin : mDataPlugins) {
            IData data = (IData) dataPlugin;
            if (data.isSupportMethod(CHMethod.CREATE_ORDER))
            {
                data.createOrder(params);
                LogUtil.debugLog("dataPlugin createOrder is called : "+dataPlugin.getClass().getName());
            }
        }
    }
    public void pay(JSONObject params) {
        for (Object dataPlugin : mDataPlugins) {
            IData data = (IData) dataPlugin;
            if (data.isSupportMethod(CHMethod.Pay))
            {
                // Every supporting plugin gets the same JSONObject, so changes one plugin makes to
                // it are seen by the plugins after it.
                data.pay(params);
                LogUtil.debugLog("dataPlugin Pay is called : "+dataPlugin.getClass().getName());
            }
        }
    }
}
