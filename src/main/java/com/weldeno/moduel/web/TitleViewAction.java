package com.weldeno.moduel.web;

/**
 * Receives the page's title, loading progress and back state from CHWebView.
 */
public interface TitleViewAction {
    void setTitle(String title);

    void setProgress(int progress, String title);

    void canGoBack(boolean canGoBack);
}
