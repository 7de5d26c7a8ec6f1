/*
 * Executor that performs no billing. Product matching never succeeds, the purchase, consume and
 * query calls do nothing, JSON generation returns null, and no resume action is requested.
 */
package com.weldeno.moduel.pay.excutor;

import android.app.Activity;

import com.weldeno.moduel.pay.platform.PayPlatform;

import java.util.List;

/**
 * 极简版本
 */
public class FakeExcutor extends PayExcutor {

    public FakeExcutor(PayPlatform payPlatform) {
        super(payPlatform);
    }

    @Override
    boolean compareProduct(Object detail, String googleProductId) {
        return false;
    }

    @Override
    void newClient(Activity activity) {
        // Marks the connection failed (3) with products marked found, so checkDetailQueryState
        // reports "connect error:3" at once instead of waiting.
        connectState = 3;
        queryProduct = 1;
    }

    @Override
    public boolean supportOnResume() {
        return false;
    }

    @Override
    void queryDetails(List googleProductIdList) {

    }

    @Override
    public void checkPurchaseConsumeState() {

    }

    @Override
    public void consumeAsync(WrapperPurchase wrapperPurchase) {

    }

    @Override
    public void lauchPurchaseFlow(Activity activity, Object detail, String order, String googleProductId, float money) {

    }

    @Override
    public String generateRequestJson(Object detail) {
        return null;
    }

    @Override
    public void dispose() {

    }
}
