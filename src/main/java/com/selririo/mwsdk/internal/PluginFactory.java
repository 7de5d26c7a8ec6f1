package com.selririo.mwsdk.internal;

import android.app.Activity;
import android.text.TextUtils;

import com.selririo.mwsdk.CHPlatform;
import com.selririo.mwsdk.internal.biz.InternalConfig;
import com.selririo.mwsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the plugins that assets/ch_developer_config.properties names under "CH_PLUGIN_" + type
 * (1 user, 2 pay, 3 data). A name starting with "." is resolved under DEFAULT_PKG_NAME, as in
 * ApplicationLifeManager. Each plugin is created with its (Activity) constructor and the current
 * CHPlatform activity.
 */
public class PluginFactory {
    private static final String TAG = "PluginFactory";

    private static final String PLUGIN_KEY_PREFIX = "CH_PLUGIN_";
    private static final String DEFAULT_PKG_NAME = "com.ixdevel.mwsdk";

    private static PluginFactory instance;

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * Returns null when no class is named for the type or it cannot be built.
     */
    public Object initPlugin(int type) {
        return newPlugin(getPluginNames(type));
    }

    /**
     * The names are comma-separated; the list is empty when none is named.
     */
    public List<Object> getDataPlugins(int type) {
        List<Object> plugins = new ArrayList<>();
        String names = getPluginNames(type);
        if (!TextUtils.isEmpty(names)) {
            for (String clsName : names.split(",")) {
                Object plugin = newPlugin(clsName);
                if (plugin != null) {
                    plugins.add(plugin);
                }
            }
        }
        return plugins;
    }

    private String getPluginNames(int type) {
        return InternalConfig.getInstance().getSDKParams().getString(PLUGIN_KEY_PREFIX + type);
    }

    private Object newPlugin(String clsName) {
        if (TextUtils.isEmpty(clsName)) {
            return null;
        }
        if (clsName.startsWith(".")) {
            clsName = DEFAULT_PKG_NAME + clsName;
        }
        try {
            return Class.forName(clsName).getConstructor(Activity.class)
                    .newInstance(CHPlatform.getInstance().getContext());
        } catch (Exception e) {
            LogUtil.e(e, TAG, "newPlugin", clsName);
            return null;
        }
    }
}
