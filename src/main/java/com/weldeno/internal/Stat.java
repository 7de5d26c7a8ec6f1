/*
 * Lazily created singleton that logs each of the init, login and login-success events at most once
 * per instance. The private constructor registers the instance with SdkLifeCycle for exit
 * disposal. dispose clears the three flags and the static reference, so the next getInstance
 * builds a fresh, re-registered instance whose events log again.
 */
package com.weldeno.internal;

import com.selririo.mwsdk.utils.LogUtil;

public class Stat implements IDispose {
    static Stat stat;

    private Stat() {
        SdkLifeCycle.getInstance().addExitDispose(this);
    }

    public static Stat getInstance() {
        if (stat == null) {
            stat = new Stat();
        }
        return stat;
    }

    boolean init;
    /**
     * The flag is set before posting, so repeated calls after the first do nothing until dispose
     * resets it.
     */
    public void callInit() {
        if (!init) {
            init = true;
            post("init");
        }

    }

    boolean loginPosted;
    public void callLogin() {
        if (!loginPosted) {
            loginPosted = true;
            post("login");
        }
    }

    boolean loginSuccess;
    public void callLoginSuccess() {
        if (!loginSuccess) {
            loginSuccess = true;
            post("login_success");
        }
    }

    private static void post(String str) {
        LogUtil.d("Stat", str);
    }

    @Override
    public void dispose() {
        init = false;
        loginPosted = false;
        loginSuccess = false;
        stat = null;
    }
}
