/*
 * Drives Google sign-in, asking for an ID token and email, then passes the token, account id,
 * email and display name to a GoogleLoginCallback. The client id is read once in the constructor.
 * googleSignIn() fails at once without it; otherwise it launches the sign-in intent and registers
 * with SdkLifeCycle so that activityResult gets the reply. After the account details are read, the
 * Google client is signed out again.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ixdevel.res.RR;
import com.weldeno.internal.IActivityResult;
import com.weldeno.internal.SdkLifeCycle;
import com.selririo.mwsdk.utils.LogUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Objects;

/**
 * Google sign-in using the client id read from the manifest meta-data "com.ixdevel.gclient.id".
 */
public class GoogleLogin implements IActivityResult {
    private static final String TAG = "GoogleLogin";
    /**
     * Request code that marks the sign-in reply; activityResult ignores every other code and
     * returns false.
     */
    private static final int CODE = 1234;
    private Activity activity;
    private String googleId;
    private GoogleLoginCallback callback;

    public GoogleLogin(Activity activity, GoogleLoginCallback callback) {
        this.activity = activity;
        this.callback = callback;

        setGoogleId();
    }

    private void setGoogleId() {
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Object value = appInfo.metaData.get("com.ixdevel.gclient.id");
            // A missing key yields null rather than the text "null". If metaData itself is absent,
            // the exception is logged and googleId stays null, which googleSignIn then reports as
            // error -1.
            googleId = Objects.toString(value, null);
        } catch (Exception e) {
            LogUtil.e(e, TAG, "setGoogleId");
        }
    }

    private GoogleSignInClient getClient() {
        LogUtil.d(TAG, "GoogleSignInClient", googleId);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(googleId)
                .requestEmail()
                .build();
        return GoogleSignIn.getClient(activity, gso);
    }

    public void googleSignIn() {
        // Failure codes are -1 for a missing client id, -2 when launching the intent throws, and
        // -3 when the reply carries no ID token.
        if (TextUtils.isEmpty(googleId)) {
            callback.googleFailed(-1, RR.getErrorConstString() + ":Client id null");
        } else {
            try {
                Intent signInIntent = getClient().getSignInIntent();
                activity.startActivityForResult(signInIntent, CODE);
                SdkLifeCycle.getInstance().addOnActivityResult(this);
            } catch (Exception e) {
                LogUtil.e(e, TAG, "googleSignIn");
                callback.googleFailed(-2, RR.getFailedConstString());
            }
        }
    }

    public void googleSingOut() {
        // Builds a new client from the same options on each call; the outcome of the sign-out is
        // only logged.
        GoogleSignInClient client = getClient();

        client.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                LogUtil.d(TAG, "GoogleSingOut", task, task.isSuccessful());
            }
        });
    }

    public interface GoogleLoginCallback {
        void googleFailed(int code, String message);

        void googleSuccess(String token, String googleId, String email, String name);
    }

    @Override
    public boolean activityResult(Activity activity, Intent data, int requestCode, int resultCode) {

        String googleToken = null;
        String googleId = null;
        String email = null;
        String name = null;
        if (requestCode == CODE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in fails or is cancelled. That is caught
                // and logged, which leaves the token null so the check below reports -3.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    googleToken = account.getIdToken();
                    googleId = account.getId();
                    email = account.getEmail();
                    name = account.getDisplayName();
                    LogUtil.d(TAG, "handleSignInResult");

                    // Signs out only after a non-null account is read, and before the callback
                    // fires.
                    googleSingOut();
                }
            } catch (Exception e) {
                LogUtil.e(e, TAG, "task.getResult");
            }

            // Success rests on the ID token alone, so id, email and name may still be null.
            if (TextUtils.isEmpty(googleToken)) {
                callback.googleFailed(-3, RR.getFailedConstString());
            } else {
                callback.googleSuccess(googleToken, googleId, email, name);
            }
            // Returns true for code 1234 whether sign-in worked or not, marking the reply as
            // handled.
            return true;
        }
        return false;
    }
}
