package com.weldeno.moduel.login.request;

import android.app.Activity;

/**
 * The login dialog a request reports to.
 */
public interface ILoginUI {
    Activity getActivity();

    void loginFailed(int errorCode, String msg);

    void loginSuccess();
}
