/*
 * Login callback: user name, id and token on success, a message on failure, or exit.
 */
package com.weldeno.api;

public interface LoginCallBack {
    void success(String userName, String userId, String token);

    void failed(String msg);

    void exit();
}
