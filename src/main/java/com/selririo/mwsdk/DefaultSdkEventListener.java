/*
 * No-op implementation of ISdkEventListener: each callback has an empty body, so a subclass
 * overrides only the events it cares about.
 */
package com.selririo.mwsdk;

@SuppressWarnings("unused")
public class DefaultSdkEventListener implements ISdkEventListener {

    @Override
    public void onResult(int resultCode, int recode, String msg) {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onSwitchLogin(LoginResult loginResult) {

    }

    @Override
    public void onLoginResult(LoginResult loginResult) {

    }

    @Override
    public void onInitResult(InitResult initResult) {

    }

    @Override
    public void onPayResult(PayResult payResult) {

    }

    @Override
    public void onExit() {

    }
}
