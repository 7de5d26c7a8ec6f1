/*
 * Base contract for every plugin: each reports whether it supports a given CHMethod.
 */
package com.selririo.mwsdk.internal;

import com.selririo.mwsdk.CHMethod;

public interface IPlugin {

    boolean isSupportMethod(CHMethod chMethod);

}
