/*
 * Callback for entering the game, declaring a success and an exit notification.
 */
package com.weldeno.api;

public interface EnterGameCallBack {
    void success();

    void exit();
}
