/*
 * Payment adapter that hands each pay request, as the same PayParams object, to the shared
 * TankGpHkSdk instance, where the server lookup and the WeldeNo payment happen.
 */
package com.ixdevel.mwsdk;

import android.app.Activity;

import com.selririo.mwsdk.CHMethod;
import com.selririo.mwsdk.PayParams;
import com.selririo.mwsdk.internal.IPay;

public class TankGpHkPay implements IPay {
    public TankGpHkPay(Activity activity) {
    }

    @Override
    public void pay(PayParams data) {
        TankGpHkSdk.getInstance().sdkPay(data);
    }

    @Override
    public boolean isSupportMethod(CHMethod method) {
        return true;
    }
}
