/*
 * Finds this process among the running app processes by pid and compares its name with the package
 * name.
 */
package com.weldeno.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class ProcessUtil {

    /**
     * 当前进程是否为主（UI）进程：进程名等于包名
     */
    public static boolean isUIProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        // Also false when the pid is not in the list, so a process that cannot be found counts as
        // not the UI one.
        return false;
    }
}
