/*
 * Callback pair: success with the parsed result, or failed with a code and message.
 */
package com.selririo.mwsdk.internal.biz.http;

public interface IRequestListener<Result> {
    public void success(Result result);
    public void failed(int errorCode, String errorMsg);
}
