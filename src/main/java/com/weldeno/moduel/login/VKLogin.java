/*
 * Runs an OAuth sign-in for the provider whose package is VK_APP_PACKAGE_ID and reports the
 * outcome through VKLoginCallback. login chooses between the installed app, started with
 * startActivityForResult and answered in activityResult, and an in-app web dialog whose result
 * arrives in its AuthCallback. Both paths send the Bundle built by generateBundle. Each ends in
 * exactly one of vkSuccess, vkCancel or vkFailed, except that web result codes other than -1, -2
 * and 200 call none of them.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.weldeno.internal.IActivityResult;
import com.weldeno.internal.SdkLifeCycle;
import com.weldeno.utils.ApkUtil;
import com.selririo.mwsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VKLogin implements IActivityResult {
    private static final String TAG = "VKLogin";
    /**
     * Request code that activityResult matches to recognise the result of this class's own launch.
     */
    private static final int VK_LOGIN_CODE = 10485;

    private static final String VK_APP_PACKAGE_ID = "com.vkontakte.android";
    private static final String VK_APP_AUTH_ACTION = "com.vkontakte.android.action.SDK_AUTH";
    /**
     * Compared with the first signing-certificate fingerprint of the installed package.
     */
    private static final String VK_APP_FINGERPRINT = "48761EEF50EE53AFC4CC9C5F10E6BDE7F8F5B82F";

    public interface VKLoginCallback {
        void vkSuccess(String accessToken, String userId);

        void vkCancel();

        void vkFailed(int code, String message);
    }

    private VKLoginCallback callback;
    private Activity activity;

    public VKLogin(Activity activity, VKLoginCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void login() {
        // The app route needs all three conditions: package installed, auth action resolvable and
        // a matching certificate; failing any one falls back to the web dialog.
        boolean appInstalled = ApkUtil.isAppInstalled(activity, VK_APP_PACKAGE_ID);
        boolean canLauch = appInstalled && ApkUtil.isIntentAvailable(activity, VK_APP_AUTH_ACTION);
        if (appInstalled && canLauch && checkFingerprint()) {
            //本地应用登录
            lauch();
        } else {
            //网页登陆
            openWebDialog();
        }
    }

    private void openWebDialog() {
        VKOpenAuthDialog dialog = new VKOpenAuthDialog(activity, generateBundle(), new VKOpenAuthDialog.AuthCallback() {
            @Override
            public void finished(int resultCode, String data) {
                // -1: cancel, -2: error, 200: complete
                if (resultCode == -1) {
                    VKLogin.this.callback.vkCancel();
                }

                if (resultCode == -2) {
                    VKLogin.this.callback.vkFailed(resultCode, data);
                }

                // On 200, data is a query string; a non-empty user_id counts as success, while an
                // unparsed query or an empty user_id is reported as cancel.
                if (resultCode == 200) {
                    Map<String, String> query = VKOpenAuthDialog.explodeQueryString(data);
                    if (query != null) {
                        String userId = query.get("user_id");
                        // String.valueOf turns a missing access_token into the text "null", not a
                        // null reference.
                        String token = String.valueOf(query.get("access_token"));
                        if (!TextUtils.isEmpty(userId)) {
                            VKLogin.this.callback.vkSuccess(token, userId);
                            return;
                        }
                    }
                    VKLogin.this.callback.vkCancel();
                }
            }
        });
        dialog.show();
    }

    /**
     * Returns false when no fingerprints come back, so an unreadable certificate also sends login
     * to the web dialog.
     */
    private boolean checkFingerprint() {
        String[] fingerprints = ApkUtil.getCertificateFingerprint(activity, VK_APP_PACKAGE_ID);
        if (fingerprints != null && fingerprints.length > 0) {
            return fingerprints[0].equals(VK_APP_FINGERPRINT);
        }
        return false;
    }

    private void lauch() {
        // Registers for results before starting the activity, so the answer for VK_LOGIN_CODE is
        // routed back to activityResult.
        SdkLifeCycle.getInstance().addOnActivityResult(this);
        Intent intent = new Intent(VK_APP_AUTH_ACTION, null);
        intent.setPackage(VK_APP_PACKAGE_ID);
        intent.putExtras(generateBundle());
        activity.startActivityForResult(intent, VK_LOGIN_CODE);
    }

    private Bundle generateBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("version", "5.21");
        bundle.putBoolean("revoke", true);
        // client_id stays 0 when the VK_APPID meta-data is missing or not an integer;
        // getMetaDataInApp returns "null" for a missing key, so parseInt throws and the catch
        // keeps 0.
        int appId = 0;
        try {
            appId = Integer.parseInt(getMetaDataInApp(activity, "VK_APPID"));
        } catch (Exception e) {
            LogUtil.error(e, TAG);
        }
        bundle.putInt("client_id", appId);

        // The scopes are sent as one comma-joined string, here wall,photos,offline.
        List<String> scopes = new ArrayList<String>();
        scopes.add("wall");
        scopes.add("photos");
        scopes.add("offline");
        bundle.putString("scope", TextUtils.join(",", scopes));
        return bundle;
    }

    @Override
    public boolean activityResult(Activity activity, Intent data, int requestCode, int resultCode) {
        switch (requestCode) {
            case VK_LOGIN_CODE:
                // Returning true marks the result as handled; a missing intent or any result code
                // other than RESULT_OK is reported as cancel.
                if (data == null || resultCode != Activity.RESULT_OK) {
                    LogUtil.e(TAG, "activityResult intent", data, resultCode);
                    callback.vkCancel();
                    return true;
                }
                handleIntent(data);
                return true;
            default:
                // Other request codes are logged and return false, leaving them unhandled here.
                LogUtil.e(TAG, "activityResult requestCode", requestCode);
                return false;
        }
    }

    private void handleIntent(Intent data) {
        Bundle result = data.getExtras();
        if (result == null) {
            LogUtil.e(TAG, "activityResult bundle null");
            callback.vkCancel();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        Set<String> keys = result.keySet();
        for (String key : keys) {
            LogUtil.d(TAG, key);
            params.put(key, String.valueOf(result.get(key)));
        }

        // user_id may arrive as a non-string value, so it is converted with String.valueOf; an
        // absent key stays null, so the emptiness test below catches it.
        String userId = result.get("user_id") == null ? null : String.valueOf(result.get("user_id"));
        String accessToken = String.valueOf(result.get("access_token"));
        if (TextUtils.isEmpty(userId)) {
            String error = String.valueOf(result.get("error_reason"));
            String errorDescription = Uri.decode(String.valueOf(result.get("error_description")));
            // The last matching case decides the error text: a cancel key overrides fail, which
            // overrides error_reason; every case is reported with code -1.
            if (result.containsKey("fail"))
                error = "Action failed";
            if (result.containsKey("cancel"))
                error = "User canceled request";
            callback.vkFailed(-1, error);
        } else {
            LogUtil.d(TAG, "vkSuccess", userId);
            callback.vkSuccess(accessToken, userId);
        }
    }

    /**
     * Reads a value from the app's manifest meta-data; returns the empty string only when the
     * package lookup fails, and the text "null" when the key is absent.
     */
    public static String getMetaDataInApp(Context context, String metaKey) {
        String value = "";
        String pkName = context.getPackageName();
        try {
            PackageManager pkManager = context.getPackageManager();
            ApplicationInfo appInfo = pkManager.getApplicationInfo(pkName,
                    PackageManager.GET_META_DATA);
            Object resData = appInfo.metaData.get(metaKey);
            value = String.valueOf(resData);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }
}
