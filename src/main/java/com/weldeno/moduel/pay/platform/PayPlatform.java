/*
 * Runs one in-app purchase by passing control back and forth between a platform-specific
 * PayExcutor and the SDK server. pay() stores the activity and PayInfo, then asks the executor to
 * check product details, and the executor answers through queryDetailFinished or queryDetailError.
 * After that, getOrder fetches an SDK order number from the server and hands it to the executor's
 * purchase flow. postConsumeRequest then verifies the purchase with the server, reports
 * attribution events and asks the executor to consume it. The paying flag and the two timestamps
 * gate onResume's pending-purchase check, and errorCallback and successCallback reset that shared
 * state.
 */
package com.weldeno.moduel.pay.platform;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.ixdevel.res.RR;
import com.weldeno.api.PayInfo;
import com.weldeno.http.HttpClient;
import com.selririo.mwsdk.internal.biz.http.IRequestListener;
import com.weldeno.http.Params;
import com.weldeno.internal.AppsFlyer;
import com.weldeno.internal.FireBaseHelper;
import com.weldeno.internal.GameParams;
import com.weldeno.internal.SdkLifeCycle;
import com.weldeno.moduel.pay.excutor.PayExcutor;
import com.weldeno.ui.widget.AlertTipDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.selririo.mwsdk.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值的基类，统一处理充值逻辑，平台需要实现自己的充值对象
 * 充值相关逻辑走这里的回调
 */
public class PayPlatform<T> {

    /**
     * Held weakly so a finished game activity is not kept alive; getActivity falls back to the
     * SDK's game activity when this is cleared or finishing.
     */
    private WeakReference<Activity> activityWeakReference;
    private PayExcutor<T> payExcutor;
    /**
     * PayInfo of the purchase in progress; queryDetailFinished reads it, so it must be set by pay
     * and not yet cleared by either end callback.
     */
    private PayInfo mPayInfo;
    private long lastPayTime;//上次充值(支付/消耗)结束时间，用于onresume间隔判断
    private long lastCheckOnresumeTime;//上次onresume查询时间(60s查询间隔)
    /**
     * True from pay until errorCallback or successCallback; while it is set, onResume skips its
     * pending-purchase check.
     */
    private boolean paying;//是否在支付中

    /**
     * Product ids parsed from the pay_product_id game property; null when that property is absent,
     * empty or unparseable, which makes pay fail at once.
     */
    private List<String> productIdList;

    private static final String TAG = "PayPlatform";

    /**
     * 设置充值执行器，之后支付的操作在执行器里
     */
    public void setPayExcutor(PayExcutor<T> payExcutor) {
        // Must be set before initByLogin or any other call, since every flow dereferences the
        // executor.
        this.payExcutor = payExcutor;
    }


    /**
     * 登录成功后进行一次初始化
     */
    public void initByLogin(Activity activity) {
        // Products are loaded here at login, so pay cannot succeed unless this ran first.
        setProductIdList();
        payExcutor.init(activity);
    }

    //=================================================基本流程方法==============================//

    /**
     * 充值入口
     */
    public void pay(Activity activity, PayInfo payInfo) {
        // This rejection goes through errorCallback, which still stamps lastPayTime, so onResume
        // also waits 10 s after a config error.
        if (productIdList == null || productIdList.size() == 0) {
            errorCallback("Product config error");
            return;
        }
        paying = true;
        activityWeakReference = new WeakReference<>(activity);
        mPayInfo = payInfo;
        LoadingDialog.start(activity);
        // The executor answers asynchronously through queryDetailError or queryDetailFinished.
        payExcutor.checkDetailQueryState();
    }

    /**
     * 查询本地商品详情失败
     */
    public void queryDetailError(String error) {
        LoadingDialog.stop();
        errorCallback(error);
    }

    /**
     * 查询本地商品详情完成
     */
    public void queryDetailFinished() {
        LoadingDialog.stop();
        // A null detail means the executor has no entry for the requested product id.
        T detail = payExcutor.search(mPayInfo.productId);
        if (detail == null) {
            errorCallback("Product config error");
        } else {
            getOrder(getActivity(), mPayInfo, detail);
        }
    }


    public boolean supportOnResume() {
        return payExcutor.supportOnResume();
    }

    /**
     * onresume进行检查pending订单操作
     */
    public void onResume() {
        LogUtil.d(TAG, "onResume");
        if (!supportOnResume()) {
            return;
        }
        // Each guard below returns early in order: no store connection, a payment in progress, a
        // recent payment end, then a recent check.
        boolean isConnected = payExcutor.checkConnected();
        if (!isConnected) {
            return;
        }
        if (paying) {
            LogUtil.e(TAG, "onResume paying");
            return;
        }
        long cur = System.currentTimeMillis();
        // Example: if a payment ended at t=0, a resume at 5 s is skipped and a resume at 12 s
        // passes this check.
        if (cur - lastPayTime < 10 * 1000L) {//上次充值后10s内不查询
            LogUtil.e(TAG, "onResume last pay interval");
            return;
        }
        //60s内不重复查询
        if (cur - lastCheckOnresumeTime < 60 * 1000L) {
            LogUtil.e(TAG, "onResume last check interval");
            return;
        }
        // The stamp only moves when a check actually runs; after a check at 100 s, a resume at 150
        // s is skipped and one at 161 s runs.
        lastCheckOnresumeTime = cur;
        payExcutor.checkPurchaseConsumeState();
    }


    public Activity getActivity() {
        Activity activity = null;
        if (activityWeakReference != null) {
            activity = activityWeakReference.get();
        }
        // Also covers a null reference, which the end callbacks and dispose set.
        if (activity == null || activity.isFinishing()) {
            activity = SdkLifeCycle.getInstance().getGameActivity();
        }
        return activity;
    }

    //====================================================加单====================================//

    private void getOrder(final Activity activity, final PayInfo payInfo, final T detail) {
        // The dialog started in pay was stopped by queryDetailFinished, so it is restarted for the
        // order request.
        LoadingDialog.start(activity);
        Params params = new Params();
        params.setPayUrl("pay/orderInfo");
        params.setTokenID();
        params.setGameInfo();
        // The short keys carry the game's order number, extra data, game money, product id, amount
        // and product name.
        params.setKV("co", payInfo.orderNo);
        params.setKV("ge", payInfo.payExtra);
        params.setKV("gm", payInfo.gameMoney);
        params.setKV("pi", payInfo.productId);
        params.setKV("oa", payInfo.money);
        params.setKV("gp", payInfo.productName);
        //向服务器传入sku信息
        String json = payExcutor.generateRequestJson(detail);
        params.setKV("extra_json", json);
        LogUtil.d(TAG, "extra_json", json);
        params.setKV("pt", GameParams.getInstance().getIntProperty("pay_type"));
        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject dataObj) {
                LoadingDialog.stop();
                if (dataObj != null) {
                    String sdkOrder = dataObj.optString("sdk_orderno");
                    String usdAmt = dataObj.optString("usd_amt");
                    // usdAmount stays 0 when usd_amt is missing or not a number; for example ""
                    // throws NumberFormatException, which is logged, and 0 is passed to the
                    // purchase flow.
                    float usdAmount = 0;
                    try {
                        usdAmount = Float.parseFloat(usdAmt);
                    } catch (Exception e) {
                        LogUtil.e(e, TAG);
                    }
                    // Only a non-empty order launches the purchase; it is saved in SdkLifeCycle so
                    // postConsumeRequest can send it as gperror when the store order id is empty.
                    if (!TextUtils.isEmpty(sdkOrder)) {
                        SdkLifeCycle.getInstance().setSdkOrder(sdkOrder);
                        payExcutor.lauchPurchaseFlow(activity, detail, sdkOrder, payInfo.productId, usdAmount);
                        return;
                    }
                }
                // Null data or an empty order falls through to failed(-1, null), which takes the
                // localized message branch.
                failed(-1, null);
            }

            @Override
            public void failed(int errcode, String errmsg) {
                LoadingDialog.stop();
                // Codes above 200 that come with text show the server's message; every other case,
                // including -1, uses the ch_pay_get_order_fail string.
                if (errcode > 200 && !TextUtils.isEmpty(errmsg)) {
                    errorCallback(errmsg);
                } else {
                    String err = activity.getString(RR.get("string", "ch_pay_get_order_fail"));
                    errorCallback(err);
                }
            }
        });
    }

    /**
     * Reports each entry of order_result to AppsFlyer and Firebase; an unreadable entry is logged
     * and skipped, and an amount that does not parse is sent to Firebase as 0.
     */
    private void handleAfPost(JSONObject data, String googleOrder, String productId) {
        if (data == null) {
            LogUtil.e(TAG, "handleAfPost null");
            return;
        }
        JSONArray array = data.optJSONArray("order_result");
        for (int i = 0; array != null && i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                String amt = object.optString("pay_amt");
                String sdkOrder = object.optString("sdk_orderno");
                AppsFlyer.payDone(amt, sdkOrder, googleOrder, productId);

                double d_amt = 0;
                try {
                    d_amt = Double.parseDouble(amt);
                } catch (Exception e1) {
                    LogUtil.e(e1, TAG, "handleAfPost parseDouble");
                }
                FireBaseHelper.purchase(d_amt, productId);

            } catch (JSONException e) {
                LogUtil.e(e, TAG, "handleAfPost");
            }
        }

    }


    //===========================================================验证====================================//

    /**
     * 购买订阅或者消耗商品后去服务端验证
     *
     * @param fromServeOrder 是否为补单流程(重试)
     */
    public void postConsumeRequest(final PayExcutor.WrapperPurchase purchase, final boolean showLoading, final String googleOrder,
                                   final String productId, final boolean fromServeOrder) {
        // getActivity may return null, in which case no loading dialog is shown and a
        // user-triggered failure goes straight to errorCallback.
        final Activity activity = getActivity();
        if (showLoading && activity != null) {
            LoadingDialog.start(activity);
        }
        // showLoading doubles as byUser: only user-triggered verifications reach the pay callbacks
        // or show the retry dialog, and background checks stay silent.
        final boolean byUser = showLoading;
        Params params = new Params();
        params.setPayUrl("pay/checkOrder");
        params.setTokenID();
        params.setKV("pt", GameParams.getInstance().getIntProperty("pay_type"));
        LogUtil.d(TAG, "postConsumeRequest", byUser, googleOrder, productId, fromServeOrder);
        // The store order id is sent when known; otherwise the SDK order saved by getOrder lets
        // the server match the purchase.
        if (!TextUtils.isEmpty(googleOrder)) {
            params.setKV("sdk_co", googleOrder);
        } else {
            //订单号为空时才需要这个
            params.setKV("gperror", SdkLifeCycle.getInstance().getSdkOrder());
        }
        if (!TextUtils.isEmpty(productId)) {
            params.setKV("pi", productId);
        }
        params.setKV("byuser", byUser ? "1" : "0");
        //区分补单和正常流程
        params.setKV("byRetry", fromServeOrder ? "1" : "0");//byRetry:1为补单流程，byRetry:0为正常流程
        params.setKV("extra_json", purchase.json);
        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {

            @Override
            public void success(JSONObject dataObj) {
                LogUtil.d(TAG, "postComsumeRequest success", productId, googleOrder, dataObj);
                LoadingDialog.stop();
                // consumeAsync runs after any successful verification, whether or not the user
                // triggered it, so consumption only follows server acceptance.
                handleAfPost(dataObj, googleOrder, productId);
                if (byUser) {
                    successCallback();
                }
                payExcutor.consumeAsync(purchase);
            }

            @Override
            public void failed(int errcode, String errmsg) {
                LogUtil.e(TAG, "postComsumeRequest", errcode, errmsg);
                LoadingDialog.stop();
                // A failed background check returns here without calling consumeAsync.
                if (!byUser) {//非用户触发的查询失败不处理
                    return;
                }
                if (activity == null) {
                    errorCallback(errmsg);
                } else {
                    showRetryDialog(activity, byUser, purchase, googleOrder, productId, errmsg);
                }
            }
        });
    }

    /**
     * Cancel ends the flow with errorCallback(tip); Retry sends the same purchase again with
     * byRetry=1 and keeps byUser, so the result still reaches the callbacks.
     */
    private void showRetryDialog(final Activity activity, final boolean byUser, final PayExcutor.WrapperPurchase purchase, final String googleOrder, final String productId, final String tip) {
        final AlertTipDialog dialog = new AlertTipDialog(activity);
        dialog.show();
        // Example: a tip of "timeout" yields the verify-error text followed by " [timeout]", and
        // an empty tip adds nothing.
        String error = TextUtils.isEmpty(tip) ? "" : " [" + tip + "]";
        dialog.setContent(activity.getString(com.weldeno.plugin.RR.string.get("ch_pay_verify_error")) + error);
        dialog.setCancelButton(activity.getString(com.weldeno.plugin.RR.string.get("ch_cancel")), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                errorCallback(tip);
            }
        });
        dialog.setOkButton(activity.getString(com.weldeno.plugin.RR.string.get("ch_retry")), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                postConsumeRequest(purchase, byUser, googleOrder, productId, true);//重试流程
            }
        });
    }

    /**
     * Clears per-purchase state and stamps lastPayTime so onResume waits 10 s before checking
     * pending purchases.
     */
    public void errorCallback(String error) {
        mPayInfo = null;
        activityWeakReference = null;
        paying = false;
        lastPayTime = System.currentTimeMillis();
        SdkLifeCycle.getInstance().onPayFailed(error);
    }

    /**
     * Performs the same reset as errorCallback before reporting success.
     */
    private void successCallback() {
        mPayInfo = null;
        activityWeakReference = null;
        paying = false;
        lastPayTime = System.currentTimeMillis();
        SdkLifeCycle.getInstance().onPaySuccess();
    }

    //=================================================商品==============================//

    public List<String> getProductIdList() {
        return productIdList;
    }

    private void setProductIdList() {
        // Reset first, so logging in again with an empty config clears the previous ids.
        productIdList = null;
        Object object = GameParams.getInstance().getProperty("pay_product_id");//json数组格式
        // The cast assumes the property is a String or null; an empty value or "[]" skips parsing
        // and leaves the list null. Otherwise "[\"a\",\"b\"]" yields [a, b].
        if (TextUtils.isEmpty((String) object) || "[]".equals(object)) {
            LogUtil.e(TAG, "setProductIdList null");
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray((String) object);
            for (int i = 0; i < jsonArray.length(); i++) {
                String value = jsonArray.optString(i);
                if (productIdList == null) {
                    productIdList = new ArrayList<>();
                }
                productIdList.add(value);
                LogUtil.d(TAG, "setProductIdList", value);
            }
        } catch (Exception e) {
            LogUtil.e(e, TAG, "setProductIdList");
        }
        if (productIdList == null || productIdList.isEmpty()) {
            LogUtil.e(TAG, "setProductIdList null");
        }
    }

    /**
     * Drops only the activity and lets the executor release its resources; productIdList and the
     * timestamps are kept.
     */
    public void dispose() {
        activityWeakReference = null;
        payExcutor.dispose();
    }


}
