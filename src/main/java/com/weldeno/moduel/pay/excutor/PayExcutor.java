/*
 * Base class for a billing backend, holding shared state that the platform checks. init sets
 * connectState to 1 and calls newClient, and the subclass sets the final state. queryDetailsAsync
 * fetches details for the platform's ID list and fills details and queryProduct.
 * checkDetailQueryState reports the outcome to the platform at once, or marks it pending until
 * queryDetailsFinished runs; search then finds a detail by product ID.
 */
package com.weldeno.moduel.pay.excutor;

import android.app.Activity;
import android.text.TextUtils;

import com.weldeno.moduel.pay.platform.PayPlatform;
import com.selririo.mwsdk.utils.LogUtil;

import java.util.Iterator;
import java.util.List;

public abstract class PayExcutor<T> {
    private final static String TAG = "PayExcutor";
    // queryProduct:
    //  0: 还没查
    // -1: 没有需要查询的商品ID
    //  1: 结果查到了
    //  2: 结果查不到
    //  3: 查询出错
    protected final static int QUEYR_PRODUCT_NOT_FOUND = 2;
    protected final static int QUEYR_PRODUCT_SUCCESS = 1;
    protected final static int QUEYR_PRODUCT_ERROR = 3;
    // connectState:
    //  0: 未初始化
    //  1: 连接中
    //  2: 已连接
    //  3: 连接失败
    //  4: 服务断开
    protected final static int CONNECT_SUCCESS = 2;
    /**
     * Uses the codes above; init sets 1 and the subclasses set 2, 3 or 4.
     */
    protected int connectState = 0;
    /**
     * Uses the codes above; checkDetailQueryState counts only 1 as success.
     */
    protected int queryProduct = 0;
    //查询未完成时置为1，查询结束后再执行queryDetailFinished
    protected int queryProductDetailsState;
    protected List<T> details;
    /**
     * In GooglePlayExcutor, set by lauchPurchaseFlow and cleared by the billing callbacks.
     */
    protected String tmpProductId;
    protected String tmpOrder;
    protected PayPlatform<T> payPlatform;

    public PayExcutor(PayPlatform<T> payPlatform) {
        this.payPlatform = payPlatform;
    }

    public boolean checkConnected() {
        return connectState == PayExcutor.CONNECT_SUCCESS;
    }

    /**
     * 初始化
     */
    public void init(Activity activity) {
        // Repeated init calls while connecting or connected return early; states 0, 3 and 4 start
        // a new connection.
        if (checkConnected()) {
            LogUtil.e(TAG, "init: already connected");
            return;
        } else if (connectState == 1) {
            LogUtil.e(TAG, "init: already connecting");
            return;
        }
        connectState = 1;
        newClient(activity);
    }

    /**
     * @param activity
     */
    abstract void newClient(Activity activity);

    /**
     * 是否支持在onResume时重新连接
     *
     * @return
     */
    public abstract boolean supportOnResume();

    /**
     * 这个方法执行前必须checkConnected() 为true
     */
    public void queryDetailsAsync() {
        List<String> googleProductIdList = payPlatform.getProductIdList();
        if (googleProductIdList == null || googleProductIdList.isEmpty()) {
            // Marks an empty ID list. The finish call still runs so a waiting check gets an
            // answer, which is "query product error" because only 1 succeeds.
            queryProduct = -1;
            queryDetailsFinished();
            return;
        }
        queryDetails(googleProductIdList);
    }

    abstract void queryDetails(List<String> googleProductIdList);

    public synchronized void checkDetailQueryState() {
        queryProductDetailsState = 0;
        int cs = connectState;
        int qs = queryProduct;
        // Still in progress when connecting, or when connected with no query result yet (e.g. cs 2
        // and qs 0): the pending flag is set and no callback is made. State 3 with qs 0 falls
        // through to "connect error:3".
        if (cs == 1 || (cs == 2 && qs == 0)) {
            LogUtil.e(TAG, "checkProductDetailsQueryState 未完成查询", connectState, queryProduct);
            queryProductDetailsState = 1;
            return;
        }
        LogUtil.d(TAG, "checkProductDetailsQueryState", cs, qs);
        // Reads the field again rather than cs; e.g. state 4 gives "connect error:4".
        if (connectState != CONNECT_SUCCESS) {
            String msg = "connect error:" + connectState;
            payPlatform.queryDetailError(msg);
        } else {
            if (qs != 1) {
                String msg = "query product error";
                payPlatform.queryDetailError(msg);
            } else {
                payPlatform.queryDetailFinished();
            }
        }
    }

    //查询详情异步请求结束，包括成功和失败
    public synchronized void queryDetailsFinished() {
        // Both methods are synchronized so the flag cannot be set after the async finish has
        // already run. A waiting caller gets the result as checkDetailQueryState reports it, and
        // only once, because the flag is reset.
        if (queryProductDetailsState == 1) {
            queryProductDetailsState = 0;
            checkDetailQueryState();
        }
    }

    /**
     * 商品详情未查询到时返回null
     *
     * @param googleProductId
     * @return
     */
    public T search(String googleProductId) {
        // Returns the first detail that compareProduct matches, or null for an empty ID, no
        // details, or no match.
        T target = null;
        if (TextUtils.isEmpty(googleProductId)) {
            return target;
        }
        if (details == null || details.isEmpty()) {
            return target;
        }
        Iterator<T> iterator = details.iterator();
        while (iterator.hasNext()) {
            T detail = iterator.next();
            if (compareProduct(detail, googleProductId)) {
                target = detail;
                break;
            }
        }
        return target;
    }

    abstract boolean compareProduct(T detail, String googleProductId);

    /**
     * 查有没漏单
     */
    public abstract void checkPurchaseConsumeState();

    /**
     * 消费
     *
     * @param wrapperPurchase
     */
    public abstract void consumeAsync(WrapperPurchase wrapperPurchase);

    public abstract void lauchPurchaseFlow(Activity activity, T detail, String orderId, String googleProductId, float amount);

    public abstract String generateRequestJson(T detail);

    public abstract void dispose();

    /**
     * Pairs backend-specific purchase data with its JSON text. GooglePlayExcutor stores a
     * List<Purchase> and a JSON array of the original purchase JSON strings.
     */
    public static class WrapperPurchase {
        public Object data;
        public String json;

        public WrapperPurchase(Object data, String json) {
            this.data = data;
            this.json = json;
        }
    }
}
