package com.weldeno.api;

/**
 * Common type of the callbacks SdkLifeCycle keeps by name ("Init", "Pay").
 */
public interface SdkCallBack {
}
