/*
 * Implements the executor contract on the Google Play Billing client, with SkuDetails as the
 * product type. newClient builds the client once and connects. On success it first resubmits any
 * owned in-app purchases, then queries details for the platform's product IDs and publishes them
 * through WeldeNo.setProductDetails. lauchPurchaseFlow stores the order and check IDs, and the
 * purchase listener passes the resulting purchases plus those IDs to the platform's
 * postConsumeRequest. consumeAsync later consumes each purchase token.
 */
package com.weldeno.moduel.pay.excutor;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ixdevel.res.RR;
import com.weldeno.api.WeldeNo;
import com.weldeno.api.ProductDetails;
import com.weldeno.external.PluginApplication;
import com.weldeno.moduel.pay.platform.PayPlatform;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.selririo.mwsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayExcutor extends PayExcutor<SkuDetails> {
    private final static String TAG = "GooglePlayExcutor";
    /**
     * Built on the first newClient call and reused afterwards; the other billing methods use it
     * directly, so newClient must run first.
     */
    BillingClient mBillingClient;

    public GooglePlayExcutor(PayPlatform<SkuDetails> payPlatform) {
        super(payPlatform);
    }

    @Override
    public void newClient(Activity activity) {
        if (mBillingClient == null) {
            BillingClient.Builder builder = BillingClient.newBuilder(activity);
            builder.enablePendingPurchases();
            builder.setListener(new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                    log("onPurchasesUpdated", billingResult);
                    LoadingDialog.stop();
                    // On success the purchases are reported with requestServer true, together with
                    // the IDs stored by lauchPurchaseFlow; checkPurchaseConsume clears those IDs
                    // afterwards.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        checkPurchaseConsume(purchases, true);
                    } else {
                        // Any failure, including a cancel, drops the stored IDs so they are not
                        // sent with a later purchase check.
                        tmpOrder = null;
                        tmpProductId = null;
                        // 已拥有则检查是否有待消费的订单
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                            // Runs with the IDs already cleared, so the owned purchase is reported
                            // without order data and with requestServer false.
                            checkPurchaseConsumeState();
                        }
                        // The message is the localized ch_failed text and a colon, then the debug
                        // message and response code joined with no separator, e.g. "Error" and
                        // code 6 give ":Error6" after the text.
                        String msg = PluginApplication.getContext().getString(RR.get("string", "ch_failed")) + ":";
                        payPlatform.errorCallback(msg + billingResult.getDebugMessage() + billingResult.getResponseCode());
                    }
                }
            });
            mBillingClient = builder.build();
        }
        // Runs on every newClient call, including after a disconnect has set state 4, because init
        // only skips connecting in states 1 and 2.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                log("startConnection", billingResult);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // State 2 must be set before queryDetailsAsync, because its finish path
                    // through checkDetailQueryState treats any other state as a connect error.
                    connectState = 2;
                    // 先检查consume队列，防止没有consume
                    checkPurchaseConsumeState();
                    queryDetailsAsync();
                } else {
                    connectState = 3;
                    String msg = "Google Play payment environment error:"
                            + billingResult.getResponseCode() + "," + billingResult.getDebugMessage();
                    CHToast.show(PluginApplication.getContext(), msg, 1);
                }
            }

            /**
             * 服务断开
             */
            @Override
            public void onBillingServiceDisconnected() {
                LogUtil.e(TAG, "onBillingServiceDisconnected");
                // State 4 is neither connecting nor connected, so the next init starts a new
                // connection on the same client.
                connectState = 4;
            }
        });
    }

    @Override
    public void checkPurchaseConsumeState() {
        // A synchronous query of the account's in-app purchases; a non-OK response skips the check
        // without a callback.
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchases = purchasesResult.getPurchasesList();
        if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // requestServer false marks purchases found at connect time or after
            // ITEM_ALREADY_OWNED, not purchases from a flow that just finished.
            checkPurchaseConsume(purchases, false);
        }
    }

    @Override
    public void queryDetails(List<String> googleIdList) {
        LogUtil.d(TAG, "queryDetails start");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(googleIdList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailList) {
                        log("queryDetails finish", billingResult);
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // E.g. an OK result with an empty list sets 2 (not found), which
                            // checkDetailQueryState reports as "query product error".
                            if (skuDetailList == null || skuDetailList.size() <= 0) {//查询无结果
                                queryProduct = QUEYR_PRODUCT_NOT_FOUND;
                            } else {//从Google查出后赋值
                                queryProduct = QUEYR_PRODUCT_SUCCESS;
                                // Replaces any earlier list; search scans this list.
                                details = skuDetailList;
                                //商品列表数据保存起来，方便之后显示
                                List<ProductDetails> productDetailsList = new ArrayList<>();
                                for (SkuDetails f : skuDetailList) {
                                    LogUtil.d(TAG, "queryDetails", f.getSku());
                                    ProductDetails detail = ProductDetails.create(f);
                                    productDetailsList.add(detail);
                                }
                                WeldeNo.setProductDetails(productDetailsList);
                            }
                        } else {//查询出错
                            queryProduct = QUEYR_PRODUCT_ERROR;
                        }
                        // Runs for every outcome, so a caller waiting in checkDetailQueryState
                        // gets an answer once the query returns.
                        queryDetailsFinished();
                    }
                });
    }

    /**
     * Sends all given purchases as one batch: a JSON array of each purchase's original JSON,
     * wrapped with the Purchase list, goes to postConsumeRequest with the stored IDs. Null or
     * empty lists send nothing. The stored IDs are cleared either way, so at most one request
     * carries them.
     */
    private void checkPurchaseConsume(List<Purchase> purchases, boolean requestServer) {
        if (purchases != null && !purchases.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (Purchase p : purchases) {
                LogUtil.d(TAG, "checkPurchaseConsume", p);
                jsonArray.put(p.getOriginalJson());
            }
            LogUtil.d(TAG, "checkPurchaseConsume", jsonArray.toString());
            WrapperPurchase wrapperPurchase = new WrapperPurchase(purchases, jsonArray.toString());
            payPlatform.postConsumeRequest(wrapperPurchase, requestServer, tmpOrder, tmpProductId, false);
        } else {
            LogUtil.d(TAG, "checkPurchaseConsume no need");
        }
        tmpOrder = null;
        tmpProductId = null;
    }

    @Override
    public void consumeAsync(WrapperPurchase wrapperPurchase) {
        // The cast relies on data holding a List<Purchase>, as checkPurchaseConsume builds it.
        List<Purchase> purchases = (List<Purchase>) wrapperPurchase.data;
        for (Purchase p : purchases) {
            LogUtil.d(TAG, "consumeAsync start", p);
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(p.getPurchaseToken())
                            .build();

            // One consume request per purchase token; results are only logged and are not reported
            // to the platform.
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String outToken) {
                    LogUtil.d(TAG, "consumeAsync finish", billingResult.getResponseCode(), billingResult.getDebugMessage(), outToken);
                }
            };
            mBillingClient.consumeAsync(consumeParams, listener);
        }

    }

    @Override
    public void lauchPurchaseFlow(Activity activity, SkuDetails detail, String orderId, String serverCheckId, float amount) {
        // 商品价格
        detail.getPriceAmountMicros();
        LoadingDialog.start(activity);
        // Read by the purchase listener once Google Play reports the result.
        this.tmpOrder = orderId;
        this.tmpProductId = serverCheckId;
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setSkuDetails(detail);
        BillingFlowParams billingFlowParams = builder.build();
        // 获取错误码
        BillingResult billingResult = mBillingClient.launchBillingFlow(activity, billingFlowParams);
        log("launchBillingFlow", billingResult);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            LoadingDialog.stop();
            tmpOrder = null;
            tmpProductId = null;
            String msg = activity.getString(RR.get("string", "ch_failed")) + ":";
            payPlatform.errorCallback(msg + billingResult.getDebugMessage() + billingResult.getResponseCode());
        }
    }

    @Override
    public String generateRequestJson(SkuDetails detail) {
        // E.g. for a price of 0.99 USD, price is the formatted store string and price_amount is
        // 990000. On a JSONException, the partly filled object is still returned.
        JSONObject data = new JSONObject();
        try {
            data.put("data", detail.getOriginalJson());
            //google play 数据
            data.put("title", detail.getTitle());
            data.put("id", detail.getSku());
            data.put("price", detail.getPrice());
            //单位是微
            data.put("price_amount", detail.getPriceAmountMicros());
            data.put("price_currency", detail.getPriceCurrencyCode());
        } catch (JSONException e) {
            LogUtil.e(e, TAG, "generateRequestJson");
        }
        return data.toString();
    }

    @Override
    public boolean compareProduct(SkuDetails detail, String googleProductId) {
        // Only the given ID is trimmed, so " coins_100 " matches SKU "coins_100". search rejects
        // empty IDs before calling this.
        return googleProductId.trim().equals(detail.getSku());
    }

    @Override
    public void dispose() {
        // Ends the connection only when a client was built; the client object itself is kept.
        if (mBillingClient != null) {
            mBillingClient.endConnection();
        }
    }

    private void log(String action, BillingResult billingResult) {
        LogUtil.d(TAG, action, billingResult.getResponseCode(), billingResult.getDebugMessage());
    }

    @Override
    public boolean supportOnResume() {
        // Returning true makes PayManager register an onResume action for the platform.
        return true;
    }
}
