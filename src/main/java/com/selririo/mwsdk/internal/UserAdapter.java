/*
 * Gives empty or false default bodies for the IUser methods it lists, leaving only isSupportMethod
 * abstract, so a subclass overrides just the calls it actually handles.
 */
package com.selririo.mwsdk.internal;

import android.os.Bundle;

import com.selririo.mwsdk.CHMethod;
import com.selririo.mwsdk.ISpecialListener;
import com.selririo.mwsdk.UserExtraData;

/** 接口适配器 */
public abstract class UserAdapter implements IUser {

    /**
     * Left abstract so every subclass must state which methods it supports; callers can check this
     * before invoking a default that does nothing.
     */
    @Override
    public abstract boolean isSupportMethod(CHMethod method);

    @Override
    public void CHMWPermissionFinish() {
    }

    @Override
    public void login() {
    }

    @Override
    public void loginCustom(String customId) {
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public void exit() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void logEvent(String eventId, Bundle bundle) {
    }

    @Override
    public void setRoleInfo(UserExtraData data) {
    }

    /**
     * Returns false unless a subclass overrides it.
     */
    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void queryAntiAddiction() {
    }

    @Override
    public void realNameRegister() {
    }

    @Override
    public void specialEvent(String eventId, ISpecialListener listener) {
    }
}
