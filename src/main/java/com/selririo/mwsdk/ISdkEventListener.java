/*
 * Callback set for init, login, account switch, logout, payment and exit outcomes, plus a generic
 * coded result.
 */
package com.selririo.mwsdk;

public interface ISdkEventListener {

    void onResult(int resultCode, int recode, String msg);

    void onLogout();

    void onSwitchLogin(LoginResult loginResult);

    void onLoginResult(LoginResult loginResult);

    void onInitResult(InitResult initResult);

    void onPayResult(PayResult payResult);

    void onExit();

}
