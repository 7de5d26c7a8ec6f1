/*
 * User adapter that hands each platform user call to the TankGpHkSdk singleton. Constructing it
 * runs initSDK, which only registers lifecycle forwarding; WeldeNo itself is initialised when the
 * platform later calls CHMWPermissionFinish. Login, logout, role info and exit are the advertised
 * methods, and logEvent is forwarded as well, though it is not in that list.
 */
package com.ixdevel.mwsdk;

import android.app.Activity;
import android.os.Bundle;

import com.selririo.mwsdk.CHMethod;
import com.selririo.mwsdk.UserExtraData;
import com.selririo.mwsdk.internal.UserAdapter;
import com.selririo.mwsdk.utils.Arrays;

public class TankGpHkUser extends UserAdapter {
    public TankGpHkUser(Activity activity) {
        TankGpHkSdk.getInstance().initSDK();
    }

    @Override
    public void CHMWPermissionFinish() {
        // WeldeNo.init runs only once this is called.
        TankGpHkSdk.getInstance().CHMWPermissionFinish();
    }

    /**
     * isSupportMethod answers from this array alone, so a method added here also needs an override
     * that forwards it.
     */
    private CHMethod[] supportedMethods = new CHMethod[]{CHMethod.Login, CHMethod.Logout, CHMethod.SetRoleInfo, CHMethod.Exit};

    @Override
    public boolean isSupportMethod(CHMethod method) {
        return Arrays.contain(supportedMethods, method);
    }

    @Override
    public void login() {
        TankGpHkSdk.getInstance().sdkLogin();
    }

    @Override
    public void exit() {
        TankGpHkSdk.getInstance().sdkExit();
    }

    @Override
    public void logout() {
        TankGpHkSdk.getInstance().logout();
    }

    @Override
    public void setRoleInfo(UserExtraData data) {
        // Role info becomes WeldeNo.enterGame, so the role level in data must parse as an int.
        TankGpHkSdk.getInstance().enterGame(data);
    }

    @Override
    public void logEvent(String event, Bundle param) {
        TankGpHkSdk.getInstance().logEvent(event, param);
    }
}
