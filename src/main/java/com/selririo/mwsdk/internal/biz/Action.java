package com.selririo.mwsdk.internal.biz;

/**
 * One business request to the middleware server; exe() builds and sends it.
 */
public interface Action {
    void exe();
}
