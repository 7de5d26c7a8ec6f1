/*
 * Public success flag and message; toString prints both in brackets.
 */
package com.selririo.mwsdk;

public class InitResult {

    public boolean success;
    public String msg;

    @Override
    public String toString() {
        return "[success:" + success + ", msg:" + msg + "]";
    }
}
