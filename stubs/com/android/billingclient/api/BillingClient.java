// Stand-in for Google Play Billing's BillingClient: no store here; see README.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * A store that takes no payment: a purchase flow ends unpaid (USER_CANCELED) unless a test has
 * called approveNextPurchase(). Purchases not yet consumed are kept for the whole process, so a
 * new client still finds them through queryPurchases. Answers are posted on the main looper.
 */
public class BillingClient {
    private static final String TAG = "StubBilling";
    /** Purchases not yet consumed. Also guards approvals. */
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static int approvals;

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        /**
         * Does nothing here; in Play Billing, build() throws IllegalArgumentException unless
         * pending purchases were enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored; the Play Billing client keeps it to bind to the store's service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Test hook, never called by the app: the next purchase flow is paid and delivers a purchase.
     * Each call approves one purchase.
     */
    public static void approveNextPurchase() {
        synchronized (OWNED) {
            approvals++;
            Log.i(TAG, "approveNextPurchase " + approvals);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        Log.i(TAG, "startConnection");
        // Always reports OK; the real client can report setup errors or call
        // onBillingServiceDisconnected, which this stub never does.
        handler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases;
        synchronized (OWNED) {
            purchases = new ArrayList<>(OWNED);
        }
        // skuType is only logged: every unconsumed purchase is returned, where Play Billing
        // returns only purchases of the asked type.
        Log.i(TAG, "queryPurchases " + skuType + " " + purchases);
        return new Purchase.PurchasesResult(BillingResponseCode.OK, purchases);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        Log.i(TAG, "querySkuDetailsAsync " + params.getType() + " " + params.getSkusList());
        final List<SkuDetails> details = new ArrayList<>();
        if (params.getSkusList() != null) {
            for (String sku : params.getSkusList()) {
                // Details are made for any id, while Play Billing returns only items set up for
                // the app.
                details.add(details(sku, params.getType()));
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        final BillingResult result;
        final List<Purchase> purchases;
        synchronized (OWNED) {
            if (owns(sku)) {
                result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned");
                purchases = null;
            } else if (approvals > 0) {
                approvals--;
                Purchase purchase = newPurchase(activity.getPackageName(), sku);
                OWNED.add(purchase);
                result = new BillingResult(BillingResponseCode.OK, "");
                purchases = Collections.singletonList(purchase);
            } else {
                result = new BillingResult(BillingResponseCode.USER_CANCELED, "Not paid");
                purchases = null;
            }
        }
        Log.i(TAG, "launchBillingFlow " + sku + " -> " + result.getResponseCode() + " " + purchases);
        // No purchase screen is shown and OK is returned, unlike Play Billing, which opens the
        // store's purchase UI.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(result, purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener consumeListener) {
        final String token = params.getPurchaseToken();
        boolean removed = false;
        synchronized (OWNED) {
            for (int i = 0; i < OWNED.size() && !removed; i++) {
                if (OWNED.get(i).getPurchaseToken().equals(token)) {
                    OWNED.remove(i);
                    removed = true;
                }
            }
        }
        final int code = removed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        Log.i(TAG, "consumeAsync " + token + " -> " + code);
        handler.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(new BillingResult(code, ""), token);
            }
        });
    }

    public void endConnection() {
        Log.i(TAG, "endConnection");
    }

    /** Called with OWNED held. */
    private static boolean owns(String sku) {
        for (Purchase p : OWNED) {
            if (p.getProductId().equals(sku)) {
                return true;
            }
        }
        return false;
    }

    private static Purchase newPurchase(String packageName, String sku) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA.STUB-" + UUID.randomUUID());
            json.put("packageName", packageName);
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 1);
            json.put("purchaseToken", UUID.randomUUID().toString());
            return new Purchase(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The digits that end the id are the price in cents: "gem_499" costs US$4.99. An id without
     * them, or with only zeros, costs US$0.99.
     */
    private static SkuDetails details(String sku, String type) {
        String digits = sku.replaceAll("^.*?(\\d{0,6})$", "$1");
        long cents = digits.isEmpty() ? 0 : Long.parseLong(digits);
        if (cents == 0) {
            cents = 99;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("productId", sku);
            json.put("type", type);
            json.put("title", sku);
            json.put("description", "Item " + sku);
            json.put("price", String.format(Locale.US, "US$%d.%02d", cents / 100, cents % 100));
            json.put("price_amount_micros", cents * 10000);
            json.put("price_currency_code", "USD");
            return new SkuDetails(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
