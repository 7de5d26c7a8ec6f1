/*
 * Holds the outcome of a sync request: a code, a message and parsed data; it counts as success
 * only when the code is 200.
 */
package com.selririo.mwsdk.internal.biz.http;

public class RequestSyncResult<Result> {
    public int code;
    public String msg;
    public Result data;

    @Override
    public String toString() {
        return " RequestSyncResult: code_" + code + ", msg_" + msg
                + ", obj_" + data;
    }

    public boolean isSuccess(){
        return code == 200;
    }
}
