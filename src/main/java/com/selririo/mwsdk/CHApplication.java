/*
 * Forwards Application attach, create, configuration-change and terminate callbacks to an
 * ApplicationLifeManager, but only in the process whose name, read from the kernel's cmdline file
 * for this pid, equals the package name. In any other process, or when the name cannot be read,
 * lifeMgr stays null and each later override just calls super.
 */
package com.selririo.mwsdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.selririo.mwsdk.internal.ApplicationLifeManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class CHApplication extends Application {

    /**
     * Created only in attachBaseContext for the main-package process; the other overrides check it
     * for null before forwarding.
     */
    private ApplicationLifeManager lifeMgr;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // A null process name makes the equals check below false, so no manager is built.
        String processName = getProcessName(android.os.Process.myPid());
        // 只在主进程中初始化
        if (base.getPackageName().equals(processName)) {
            lifeMgr = new ApplicationLifeManager(this);
            lifeMgr.attachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (lifeMgr != null) {
            lifeMgr.onCreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (lifeMgr != null) {
            lifeMgr.onConfigurationChanged(newConfig);
        }
    }

    /**
     * 此方法在模拟器才会被调用，真机环境并不会被调用，不影响运行
     */
    @Override
    public void onTerminate() {
        // 当终止应用程序对象时调用，不保证一定被调用
        super.onTerminate();
        if (lifeMgr != null) {
            lifeMgr.onTerminate();
        }
    }

    /**
     * Returns the first line of the cmdline file; any Throwable is printed and turns into null,
     * and the reader is closed in finally either way.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid
                    + "/cmdline"));
            String processName = reader.readLine();
            // The cmdline arguments are NUL-separated, and trim() strips NUL and every other
            // character up to U+0020, so a trailing NUL does not spoil the comparison with the
            // package name; an empty or null line is returned untouched.
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
}
