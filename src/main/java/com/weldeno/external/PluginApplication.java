/*
 * Keeps one process-wide Context for the plugin. The first non-null value passed to setContext
 * stays in place, and until one is set getContext falls back to the game activity from
 * SdkLifeCycle.
 */
package com.weldeno.external;

import android.content.Context;

import com.weldeno.internal.SdkLifeCycle;

public class PluginApplication {
    private static Context pluginContext;

    public static Context getContext() {
        if (pluginContext != null) {
            return pluginContext;
        }
        return SdkLifeCycle.getInstance().getGameActivity();
    }

    public static void setContext(Context context) {
        if (context == null) {
            return;
        }
        if (pluginContext == null) {
            pluginContext = context;
        }
    }
}
