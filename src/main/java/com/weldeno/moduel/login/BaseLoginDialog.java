/*
 * Shared base for the login dialogs: it keeps the SdkParams singleton for subclasses and sends
 * login outcomes to the SdkLifeCycle singleton.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.weldeno.base.BaseAlertDialog;
import com.weldeno.internal.SdkLifeCycle;
import com.weldeno.internal.SdkParams;
import com.weldeno.moduel.logout.LogoutDialog;

public abstract  class BaseLoginDialog extends BaseAlertDialog {
    protected SdkParams sdkParams;

    /**
     * Inflates with no parent, so the root element's layout params are not applied.
     */
    protected View inflate(int id) {
        return LayoutInflater.from(activity).inflate(id, null);
    }

    public BaseLoginDialog(Activity context) {
        super(context);

        sdkParams = SdkParams.getInstance();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void handleBackAction() {
        // This dialog is dismissed and the exit is reported only when LogoutDialog runs the
        // runnable handed to it.
        new LogoutDialog(activity, new Runnable() {
            @Override
            public void run() {
                dismiss();
                callbackExit();
            }
        }).show();
    }

    protected void callbackSuccess() {
        SdkLifeCycle.getInstance().onLoginSuccess(activity);
    }

    protected void callbackFailed(String message) {
        SdkLifeCycle.getInstance().onLoginFailed(message);
    }

    protected void callbackExit() {
        SdkLifeCycle.getInstance().onLoginExit();
    }
}
