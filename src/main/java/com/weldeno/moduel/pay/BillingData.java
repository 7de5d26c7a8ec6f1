/*
 * Plain holder for one payment configuration: a type code and its description.
 */
package com.weldeno.moduel.pay;

/**
 * 支付配置
 */
public class BillingData {
    public String PaymentType;
    public String PaymentTypeDesc;
}
