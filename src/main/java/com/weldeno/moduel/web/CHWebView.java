/*
 * WebView with JavaScript and DOM storage enabled that sends history changes, page titles and load
 * progress to a TitleViewAction. Every callback dereferences that action, and it is only set after
 * construction, so setTitleViewAction must be called before any page loads.
 */
package com.weldeno.moduel.web;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Pages open inside the view; title, progress and back state go to the TitleViewAction.
 */
public class CHWebView extends WebView {
    private TitleViewAction titleViewAction;

    public CHWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Back availability is rechecked on every history update, so the back control
                // follows navigation.
                titleViewAction.canGoBack(view.canGoBack());
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleViewAction.setTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Each progress update, from 0 to 100, also carries the page's current title.
                titleViewAction.setProgress(newProgress, view.getTitle());
            }
        });
    }

    public void setTitleViewAction(TitleViewAction titleViewAction) {
        this.titleViewAction = titleViewAction;
    }

    public void onDestroy() {
        // Stops loading and removes child views before destroy; the view cannot be used after this
        // call.
        stopLoading();
        removeAllViews();
        destroy();
    }
}
