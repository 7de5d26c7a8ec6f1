package com.weldeno.api;

import com.android.billingclient.api.SkuDetails;

/**
 * A flat copy of a Play Billing SkuDetails, holding the fields listed below.
 */
public class ProductDetails {
    /**
     * purchase_type	String	是	subs | inapp
     * product_id	String	是	商品id
     * price	string	是	商品展示价格
     * price_amount_micros	string	是	商品价格
     * price_currency_code	string	是	商品币种
     * title	String	是	商品名称
     * description	String	是	商品描述
     * original_json	String	是	原始json
     */
    public String type;
    public String productId;
    public String price;
    /**
     * The price in micros, where 1,000,000 equals one currency unit. For example, 1990000 means
     * 1.99.
     */
    public long priceAmountMicros;
    public String priceCurrencyCode;
    public String title;
    public String description;
    public String originalJson;


    /**
     * details must not be null. The productId field comes from getSku.
     */
    public static ProductDetails create(SkuDetails details) {
        ProductDetails dts = new ProductDetails();
        dts.description = details.getDescription();
        dts.title = details.getTitle();
        dts.originalJson = details.getOriginalJson();
        dts.price = details.getPrice();
        dts.priceAmountMicros = details.getPriceAmountMicros();
        dts.productId = details.getSku();
        dts.type = details.getType();
        dts.priceCurrencyCode = details.getPriceCurrencyCode();
        return dts;
    }

}
