/*
 * Forwards the host Application's lifecycle callbacks to listener objects whose class names come
 * from the app's manifest meta-data. attachBaseContext has to run first: it installs MultiDex,
 * notifies CHPlatform, builds the listener list and then sends onProxyAttachBaseContext to each
 * listener. The later onCreate, onConfigurationChanged and onTerminate calls walk the same list in
 * insertion order, with channel SDK listeners ahead of the single game listener. If no listener
 * was built, the list stays null and every dispatch does nothing.
 */
package com.selririo.mwsdk.internal;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.selririo.mwsdk.CHPlatform;
import com.selririo.mwsdk.IApplicationListener;
import com.selririo.mwsdk.IApplicationTerminateExtListener;
import com.selririo.mwsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ApplicationLifeManager {
    private static final String TAG = "ApplicationLifeManager";

    /**
     * Stays null until the first listener is added, which is why every dispatch method checks for
     * null before looping.
     */
    private List<IApplicationListener> applicationListenerList;
    private Application application;
    /**
     * Meta-data key whose value is a comma-separated list of listener class names.
     */
    private static final String CHANNEL_SDK_PROXY_APPLICATION_NAME = "CH_SDK_PROXY_APPLICATION_NAME";
    /**
     * Meta-data key whose value is one listener class name, never split on commas.
     */
    private static final String GAME_PROXY_APPLICATION_NAME       = "CH_GAME_PROXY_APPLICATION_NAME";

    /**
     * Prefix for class names that start with ".", so ".Foo" loads "com.ixdevel.mwsdk.Foo".
     */
    private static final String DEFAULT_PKG_NAME = "com.ixdevel.mwsdk";

    public ApplicationLifeManager(Application application){
        this.application = application;

        // The process lookup queries ActivityManager, so it runs only when debug logging is on.
        if (LogUtil.isDebugEnable())
            printProcessLog(application);
    }

    public void attachBaseContext(Context base){
        LogUtil.debugLog(TAG, "attachBaseContext");

        // Installed before any listener class is loaded, so Class.forName can also find classes
        // packed in secondary dex files.
        MultiDex.install(base);

        // The platform sees the base context before any listener is created or called.
        CHPlatform.getInstance().onAppAttachBaseContext(application, base);

        // Parsing must come before the dispatch below, because the dispatch walks the list that
        // parsing fills.
        parseApplicationListener(base);

        onAttachBaseContext(base);

    }

    public void onCreate(){
        LogUtil.debugLog(TAG, "onCreate");

        if (applicationListenerList != null){
            for (IApplicationListener applicationListener : applicationListenerList){
                applicationListener.onProxyCreate();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig){
        LogUtil.debugLog(TAG, "onConfigurationChanged");

        if (applicationListenerList != null){
            for (IApplicationListener applicationListener : applicationListenerList){
                applicationListener.onProxyConfigurationChanged(newConfig);
            }
        }
    }

    public void onTerminate(){
        LogUtil.debugLog(TAG, "onTerminate");

        if (applicationListenerList != null){
            for (IApplicationListener applicationListener : applicationListenerList){
                // Only listeners that also implement IApplicationTerminateExtListener get
                // onProxyTerminate; plain IApplicationListener instances are skipped.
                if (applicationListener instanceof IApplicationTerminateExtListener){
                    ((IApplicationTerminateExtListener)applicationListener).onProxyTerminate();
                }
            }
        }
    }

    private void parseApplicationListener(Context context){
        Bundle metaBundle = getMetaData(context);
        String tmpStr = "";
        if (metaBundle.containsKey(CHANNEL_SDK_PROXY_APPLICATION_NAME)){
            tmpStr = metaBundle.getString(CHANNEL_SDK_PROXY_APPLICATION_NAME);
            // Names are not trimmed: "A,,.B" yields "A", "" and ".B", the empty entry is skipped
            // below, while "A, B" passes " B" with its space to Class.forName.
            String[] classNames = tmpStr.split(",");
            IApplicationListener applicationLifeListener = null;
            for (String className : classNames){
                if (!TextUtils.isEmpty(className)){
                    LogUtil.debugLog(TAG, "add a new sdk application listener:" + className);
                    applicationLifeListener = newApplicationInstance(className);
                    if (applicationLifeListener != null){
                        addApplicationListener(applicationLifeListener);
                    }
                }
            }
        }

        // Added after all channel SDK listeners, so the game listener receives each callback last.
        if (metaBundle.containsKey(GAME_PROXY_APPLICATION_NAME)){
            tmpStr = metaBundle.getString(GAME_PROXY_APPLICATION_NAME);
            IApplicationListener applicationLifeListener = newApplicationInstance(tmpStr);
            if (applicationLifeListener != null){
                LogUtil.debugLog(TAG, "add a game application listener:" + tmpStr);
                addApplicationListener(applicationLifeListener);
            }
        }

    }

    private void addApplicationListener(IApplicationListener applicationLifeListener){
        if (applicationListenerList == null){
            // The list is created lazily, sized for the usual case of one SDK listener plus one
            // game listener.
            applicationListenerList = new ArrayList<>(2);
        }
        applicationListenerList.add(applicationLifeListener);
    }

    private void onAttachBaseContext(Context context){
        if (applicationListenerList != null){
            for (IApplicationListener applicationListener : applicationListenerList){
                applicationListener.onProxyAttachBaseContext(context);
            }
        }
    }

    /**
     * A name starting with "." is resolved under DEFAULT_PKG_NAME, so ".Foo" becomes
     * "com.ixdevel.mwsdk.Foo". The class needs an accessible no-arg constructor. A class that is
     * missing or cannot be constructed is printed and gives null. A class that does not implement
     * IApplicationListener throws on the cast, and that is not caught here.
     */
    private IApplicationListener newApplicationInstance(String clsName){
        if (clsName != null && ! TextUtils.isEmpty(clsName)){
            if (clsName.startsWith(".")){
                clsName = DEFAULT_PKG_NAME + clsName;
            }
            try {
                Class applicationCls = Class.forName(clsName);
                return (IApplicationListener) applicationCls.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Falls back to an empty Bundle when the package is not found or has no meta-data, so the
     * parser never has to handle null.
     */
    private Bundle getMetaData(Context context){
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null){
                return ai.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return new Bundle();
    }

    private void printProcessLog(Context context){
        int currPid = android.os.Process.myPid();
        String processName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()){
            // If no running process matches the current pid, processName stays null and the log
            // shows "null".
            if (processInfo.pid == currPid){
                processName = processInfo.processName;
                break;
            }
        }
        LogUtil.debugLog(TAG, "Process Info:" + currPid + ", " + processName);
    }
}
