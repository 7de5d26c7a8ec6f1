// Stand-in for Google Play Billing's ConsumeResponseListener: a consume's answer; see README.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
