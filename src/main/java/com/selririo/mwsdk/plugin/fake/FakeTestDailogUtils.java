/*
 * Shows a test dialog on the platform context with the product name and price. The tester's button
 * choice becomes a success or failure PayResult tied to the order id, which is delivered through
 * SdkEventManager.onPayResult.
 */
package com.selririo.mwsdk.plugin.fake;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.selririo.mwsdk.CHPlatform;
import com.selririo.mwsdk.PayParams;
import com.selririo.mwsdk.PayResult;
import com.selririo.mwsdk.utils.LogUtil;

/**
 * Test payment used when no pay plugin is configured: a dialog lets the tester choose the result,
 * which is reported for the order through SdkEventManager.onPayResult.
 */
public class FakeTestDailogUtils {
    private static final String TAG = "FakeTestDailogUtils";

    public static void pay(final PayParams params) {
        LogUtil.d(TAG, "pay", params);
        // Because the dialog is not cancelable, back presses and outside touches cannot dismiss
        // it, so the tester must pick one of the two results.
        new AlertDialog.Builder(CHPlatform.getInstance().getContext())
                .setTitle("Test pay")
                .setMessage(params.getProductName() + "  " + params.getPrice())
                .setCancelable(false)
                .setPositiveButton("Success", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PayResult result = PayResult.createSuccessResult();
                        result.setCpOrder(params.getOrderID());
                        // Only the success result carries the extension; the failure result sets
                        // just the order id.
                        result.setExtension(params.getExtension());
                        CHPlatform.getInstance().getSdkEventManager().onPayResult(result);
                    }
                })
                .setNegativeButton("Fail", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A fixed code of -1 and a fixed message identify the failed test payment.
                        PayResult result = PayResult.createFaileResult(-1, "test pay failed");
                        result.setCpOrder(params.getOrderID());
                        CHPlatform.getInstance().getSdkEventManager().onPayResult(result);
                    }
                })
                .show();
    }
}
