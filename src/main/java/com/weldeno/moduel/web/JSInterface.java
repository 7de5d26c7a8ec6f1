package com.weldeno.moduel.web;

import android.app.Activity;

/**
 * The object WebActivity hands to the page under the name "JSInterface".
 */
public class JSInterface {
    private CHWebView webView;
    private Activity activity;

    public JSInterface(CHWebView webView, Activity activity) {
        this.webView = webView;
        this.activity = activity;
    }
}
