/*
 * Pay callback, an SdkCallBack subtype: the SDK order on success, a message on failure.
 */
package com.weldeno.api;

public interface PayCallBack extends SdkCallBack {
    void success(String sdkOrder);

    void failed(String msg);
}
