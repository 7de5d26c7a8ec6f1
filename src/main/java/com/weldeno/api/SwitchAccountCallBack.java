/*
 * Single notification that an account switch has finished.
 */
package com.weldeno.api;

public interface SwitchAccountCallBack {
    void finish();
}
