/*
 * Runs a Facebook read-permission login for the public profile and reports the user id and access
 * token, a cancel, or a failure to a FacebookLoginCallback. The constructor registers the result
 * callback on the shared LoginManager through a fresh CallbackManager. login() either reports a
 * still-valid current token at once, or starts the login flow and registers this object with
 * SdkLifeCycle. The activity result then reaches activityResult, which feeds it to the
 * CallbackManager, and that fires onSuccess, onCancel or onError.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ixdevel.res.RR;
import com.weldeno.internal.IActivityResult;
import com.weldeno.internal.SdkLifeCycle;
import com.selririo.mwsdk.utils.LogUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;

import java.util.Arrays;

public class FacebookLogin implements IActivityResult {
    private static final String TAG = "FacebookLogin";

    Activity activity;
    FacebookLoginCallback callback;
    CallbackManager callbackManager;

    public FacebookLogin(Activity activity, FacebookLoginCallback callback) {
        this.activity = activity;
        this.callback = callback;

        init();
    }

    private void init() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {
            @Override
            public void onSuccess(com.facebook.login.LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                LogUtil.d(TAG, "onSuccess", accessToken.getUserId());
                callback.facebookSuccess(accessToken.getUserId(), accessToken.getToken());
            }

            @Override
            public void onCancel() {
                LogUtil.d(TAG, "onCancel");
                callback.facebookCancel();
            }

            @Override
            public void onError(FacebookException error) {
                LogUtil.e(error, TAG, "onError", error.getMessage());
                // Errors report code -2 with a generic failure string; the exception detail goes
                // only to the log.
                callback.facebookFailed(-2, RR.getFailedConstString());
            }
        });
    }

    private boolean checkFb() {
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            if (packageInfo != null) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.e(e, TAG);
        }
        return false;
    }

    public void login() {
        checkFb();

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A token counts only when present and not expired; an expired one falls through to a
        // fresh login.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        LogUtil.d(TAG, "isLoggedIn", isLoggedIn);
        if (!isLoggedIn) {
            LoginManager loginManager = LoginManager.getInstance();
            // Prefers the installed Facebook app and falls back to a web login when it is not
            // usable.
            loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
            loginManager.logInWithReadPermissions(activity, Arrays.asList("public_profile"));
            SdkLifeCycle.getInstance().addOnActivityResult(this);
        } else {
            callback.facebookSuccess(accessToken.getUserId(), accessToken.getToken());
        }
    }


    public interface FacebookLoginCallback {
        void facebookFailed(int errCode, String message);

        void facebookSuccess(String userId, String token);

        void facebookCancel();
    }


    @Override
    public boolean activityResult(Activity activity, Intent data, int requestCode, int resultCode) {
        LogUtil.d(TAG, "onActivityResult", requestCode, resultCode);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            // Nulling the manager means this object handles a single activity result; any later
            // one returns false.
            callbackManager = null;
            return true;
        }
        return false;
    }
}
