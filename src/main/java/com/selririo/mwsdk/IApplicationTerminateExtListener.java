/*
 * Single Application termination callback, declared apart from IApplicationListener.
 */
package com.selririo.mwsdk;

/**
 * 应用终止时的回调
 */
public interface IApplicationTerminateExtListener {

    void onProxyTerminate();

}
