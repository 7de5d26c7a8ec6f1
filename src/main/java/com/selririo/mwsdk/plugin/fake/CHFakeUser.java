/*
 * User plugin used when none is configured, needing no external SDK. Init reports success at once,
 * and login succeeds with the stored device number as the user id and a prefixed name. Logout and
 * exit are echoed straight back to SdkEventManager with no UI.
 */
package com.selririo.mwsdk.plugin.fake;

import com.selririo.mwsdk.CHMethod;
import com.selririo.mwsdk.CHPlatform;
import com.selririo.mwsdk.InitResult;
import com.selririo.mwsdk.LoginResult;
import com.selririo.mwsdk.internal.UserAdapter;
import com.selririo.mwsdk.internal.biz.InternalConfig;
import com.selririo.mwsdk.utils.Arrays;
import com.selririo.mwsdk.utils.LogUtil;

/**
 * The user plugin when none is configured: init and login succeed at once, the user being this
 * device's number, and logout and exit are reported straight back through SdkEventManager.
 */
public class CHFakeUser extends UserAdapter {
    private static final String TAG = "CHFakeUser";

    /**
     * Only these three methods report support; any other CHMethod makes isSupportMethod return
     * false.
     */
    private CHMethod[] supportedMethods = new CHMethod[]{CHMethod.Login, CHMethod.Logout, CHMethod.Exit};

    @Override
    public boolean isSupportMethod(CHMethod method) {
        return Arrays.contain(supportedMethods, method);
    }

    @Override
    public void CHMWPermissionFinish() {
        LogUtil.d(TAG, "CHMWPermissionFinish");
        InitResult result = new InitResult();
        result.success = true;
        CHPlatform.getInstance().getSdkEventManager().onInitResult(result);
    }

    @Override
    public void login() {
        String deviceNo = InternalConfig.getInstance().getDeviceNo();
        LogUtil.d(TAG, "login", deviceNo);
        LoginResult result = LoginResult.createSuccessResult();
        result.sdkUserId = deviceNo;
        // With device number 123, the result carries sdkUserId 123 and sdkUserName fake_123.
        result.sdkUserName = "fake_" + deviceNo;
        CHPlatform.getInstance().getSdkEventManager().onLoginResult(result);
    }

    @Override
    public void logout() {
        LogUtil.d(TAG, "logout");
        CHPlatform.getInstance().getSdkEventManager().onLogout();
    }

    @Override
    public void exit() {
        LogUtil.d(TAG, "exit");
        CHPlatform.getInstance().getSdkEventManager().onExit();
    }
}
