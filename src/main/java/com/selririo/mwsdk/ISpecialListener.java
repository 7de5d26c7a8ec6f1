/*
 * Single string-result callback, with two status codes: 200 and 201.
 */
package com.selririo.mwsdk;

public interface ISpecialListener {

    int SUCCESS = 200;

    int FAIL = 201;

    void onResult(String result);
}
