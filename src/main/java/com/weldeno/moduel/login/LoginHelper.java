/*
 * Opens the automatic-login dialog when autoLogin is true, otherwise the manual NewLoginDialog.
 */
package com.weldeno.moduel.login;

import android.app.Activity;

public class LoginHelper {
    public static void doLogin(Activity activity, boolean autoLogin) {
        if (autoLogin) {
            new AutoLoginDialog(activity).show();
        } else {
            new NewLoginDialog(activity).show();
        }
    }
}
