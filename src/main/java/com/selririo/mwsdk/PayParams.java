/*
 * Carries a game's purchase request: product, quantity, price, server and role details, VIP text,
 * an extension string and the game's own order id. Values pass through unchanged. Price stays the
 * yuan text it was given, while Payment.pay takes fen, so a caller must convert it; for example,
 * "6.0" yuan becomes 600 fen.
 */
package com.selririo.mwsdk;

/**
 * 支付参数，由游戏填写后交给 CHPlatform.pay。
 */
public class PayParams {

    private String productId;
    private String productName;
    private String productDesc;
    private int buyNum;
    private int balance;
    /**
     * 扩展参数
     */
    private String extension;
    /**
     * 价格，单位：元（如 "6.0"）
     */
    private String price;
    private int ratio;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String vip;
    /**
     * cp 的订单号
     */
    private String orderID;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Returns the price text exactly as set, possibly null, for the caller to parse.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    @Override
    public String toString() {
        // Lists every field. Ints are printed through %s, so buyNum 1 shows as "1", and a String
        // field that was never set shows as "null".
        return String.format("[productId:%s, productName:%s, productDesc:%s, buyNum:%s, balance:%s, extension:%s, price:%s, ratio:%s, serverId:%s, serverName:%s, roleId:%s, roleName:%s, roleLevel:%s, vip:%s, orderID:%s]",
                productId, productName, productDesc, buyNum, balance, extension, price, ratio,
                serverId, serverName, roleId, roleName, roleLevel, vip, orderID);
    }
}
