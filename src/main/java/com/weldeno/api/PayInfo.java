package com.weldeno.api;

/**
 * Pay 信息
 */
public class PayInfo {
    /**
     * Plain mutable fields. money is a string, while gameMoney is an int.
     */
    public String  orderNo;//游戏订单号
    public String  productId;//商品编号
    public String  productName;//商品名称
    public int gameMoney ;// 角色游戏货币
    public String money;  //支付金额
    public String payExtra;//支付透传字符串
 
}
