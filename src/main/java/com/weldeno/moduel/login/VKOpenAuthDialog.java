/*
 * Runs VK's token OAuth flow in a WebView inside a dialog. It builds the authorize URL from the
 * bundle, loads it, and watches every navigation for the blank.html redirect. The redirect's
 * fragment is parsed: no fragment or an error key gives -2, otherwise the raw fragment is reported
 * with 200. Load errors also give -2 and a cancel gives -1, and finish stops loading and dismisses
 * before the callback runs.
 */
package com.weldeno.moduel.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * VK web login: shows VK's OAuth page for the bundle's client_id, scope and version. The token
 * redirect's fragment is reported as 200, a back press as -1 and an error as -2.
 */
public class VKOpenAuthDialog extends Dialog {
    private static final String AUTH_URL = "https://oauth.vk.com/authorize";
    private static final String REDIRECT_URL = "https://oauth.vk.com/blank.html";

    public interface AuthCallback {
        void finished(int resultCode, String data);
    }

    private Bundle bundle;
    private AuthCallback callback;
    private WebView webView;

    public VKOpenAuthDialog(Activity activity, Bundle bundle, final AuthCallback callback) {
        // A non-dialog theme without a title bar, so the login page gets the whole window.
        super(activity, android.R.style.Theme_Light_NoTitleBar);
        this.bundle = bundle;
        this.callback = callback;
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A back press or any other cancel reports -1 with no data.
                callback.finished(-1, null);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Pages other than the redirect load normally inside the WebView.
                if (!url.startsWith(REDIRECT_URL)) {
                    return false;
                }
                // The result is in the fragment: access_token=...&user_id=... or error=...
                String data = Uri.parse(url).getEncodedFragment();
                Map<String, String> params = explodeQueryString(data);
                // A missing fragment parses to null and counts as an error, with the full URL as
                // the message.
                if (params == null || params.containsKey("error")) {
                    finish(-2, params == null ? url : params.get("error_description"));
                } else {
                    // On success the still-encoded fragment, for example
                    // access_token=abc&user_id=5, is passed on whole, leaving its parsing to the
                    // callback.
                    finish(200, data);
                }
                // Returning true stops the WebView from loading the blank redirect page itself.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any reported load error ends the flow with -2 and the error description.
                finish(-2, description);
            }
        });
        setContentView(webView);
        webView.loadUrl(getAuthUrl());
    }

    private String getAuthUrl() {
        // client_id is read with getInt, so a missing key sends 0; revoke is sent as 1 or 0 and is
        // 0 when the key is absent.
        return Uri.parse(AUTH_URL).buildUpon()
                .appendQueryParameter("client_id", String.valueOf(bundle.getInt("client_id")))
                .appendQueryParameter("scope", bundle.getString("scope"))
                .appendQueryParameter("redirect_uri", REDIRECT_URL)
                .appendQueryParameter("display", "mobile")
                .appendQueryParameter("v", bundle.getString("version"))
                .appendQueryParameter("response_type", "token")
                .appendQueryParameter("revoke", bundle.getBoolean("revoke") ? "1" : "0")
                .build().toString();
    }

    private void finish(int resultCode, String data) {
        webView.stopLoading();
        // dismiss does not fire the cancel listener, so a finished flow reports only its own code
        // and no extra -1.
        dismiss();
        callback.finished(resultCode, data);
    }

    /**
     * Splits "a=1&b=2" into a map with decoded values; null for a null string.
     */
    public static Map<String, String> explodeQueryString(String queryString) {
        if (queryString == null) {
            return null;
        }
        Map<String, String> parameters = new HashMap<String, String>();
        // An empty string still yields one piece, so the result is a map with an empty key and an
        // empty value.
        for (String keyValue : queryString.split("&")) {
            // The split is on the first = only, so "b=x%3Dy" maps b to x=y after decoding, while
            // keys stay undecoded.
            String[] pair = keyValue.split("=", 2);
            // A piece without = maps to an empty string, and a repeated key keeps its last value.
            parameters.put(pair[0], pair.length > 1 ? Uri.decode(pair[1]) : "");
        }
        return parameters;
    }
}
