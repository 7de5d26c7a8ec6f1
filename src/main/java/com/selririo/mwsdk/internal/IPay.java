/*
 * Payment plugin contract, marked plugin type 2, whose one call takes the order parameters.
 */
package com.selririo.mwsdk.internal;

import com.selririo.mwsdk.PayParams;

public interface IPay extends IPlugin {
    int PLUGIN_TYPE = 2;

    void pay(final PayParams params);
}
