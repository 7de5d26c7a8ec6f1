// Stand-in for Google sign-in's GoogleSignIn: no Google account service here; see README.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * The sign-in result Intent carries the account as string extras: "id", "idToken", "email" and
 * "displayName". A null Intent, or one without "id", is a cancelled sign-in: the task fails with
 * an ApiException of status 12501.
 */
public final class GoogleSignIn {
    static final String TAG = "StubGoogleSignIn";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_ID_TOKEN = "idToken";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        Log.i(TAG, "getClient " + options);
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        Log.i(TAG, "getSignedInAccountFromIntent " + id);
        if (TextUtils.isEmpty(id)) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED, "no account in the result"));
        }
        return Task.forResult(new GoogleSignInAccount(id, data.getStringExtra(EXTRA_ID_TOKEN),
                data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_DISPLAY_NAME)));
    }
}
