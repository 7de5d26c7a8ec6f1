/*
 * Init callback, an SdkCallBack subtype, with an initFinished notification.
 */
package com.weldeno.api;

public interface InitCallBack extends SdkCallBack {
    void initFinished();
}
