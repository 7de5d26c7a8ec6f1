/*
 * Callback with a single method that signals an exit.
 */
package com.weldeno.api;

public interface ExitCallBack {
    void exit();
}
