/*
 * Lazily created singleton that chooses a payment platform and executor from the pay_type game
 * property, then forwards login-time setup and pay calls to that platform. It registers itself
 * with SdkLifeCycle to be disposed on logout. Disposal disposes the platform and clears the
 * singleton, so the next getInstance builds a fresh one and reads pay_type again. When the
 * platform supports it, an onResume action is registered that calls the platform's onResume.
 */
package com.weldeno.moduel.pay;

import android.app.Activity;
import android.content.Intent;

import com.weldeno.api.PayInfo;
import com.weldeno.internal.GameParams;
import com.weldeno.internal.IDispose;
import com.weldeno.internal.SdkLifeCycle;
import com.weldeno.moduel.pay.excutor.FakeExcutor;
import com.weldeno.moduel.pay.excutor.GooglePlayExcutor;
import com.weldeno.moduel.pay.excutor.PayExcutor;
import com.weldeno.moduel.pay.platform.PayPlatform;

public class PayManager implements IDispose {
    private static PayManager intance;
    PayPlatform payPlatform;

    public static PayManager getInstance() {
        if (intance == null) {
            intance = new PayManager();
        }
        return intance;
    }

    private PayManager() {
        SdkLifeCycle.getInstance().addLogoutDispose(this);
        int payType = GameParams.getInstance().getIntProperty("pay_type");
        createPlatform(payType);
        // Depends on createPlatform having set payPlatform; the Runnable reads the field when it
        // runs, not when it is created.
        if (payPlatform.supportOnResume()) {
            SdkLifeCycle.getInstance().addOnResumeAction(new Runnable() {
                @Override
                public void run() {
                    payPlatform.onResume();
                }
            });
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void initByLogin(Activity activity) {
        payPlatform.initByLogin(activity);
    }

    /**
     * 支付统一入口
     *
     * @param activity
     * @param payInfo
     */
    public void pay(Activity activity, PayInfo payInfo) {
        payPlatform.pay(activity, payInfo);
    }

    // 1: Google Play, 2: 无支付执行器, 其它: fake模式
    private void createPlatform(int payType) {
        PayExcutor payExcutor;
        if (payType == 1) {
            payPlatform = new PayPlatform();
            payExcutor = new GooglePlayExcutor(payPlatform);
        } else if (payType == 2) {
            payExcutor = null;
        } else {
            payPlatform = new PayPlatform();
            payExcutor = new FakeExcutor(payPlatform);
        }
        // The executor already got the platform in its constructor, so after this call the two
        // reference each other.
        payPlatform.setPayExcutor(payExcutor);
    }

    @Override
    public void dispose() {
        payPlatform.dispose();
        intance = null;
    }
}
