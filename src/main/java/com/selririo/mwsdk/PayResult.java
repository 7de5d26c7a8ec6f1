/*
 * Payment outcome, created only through its two factories. Code 200 marks success, and
 * createFaileResult accepts any code, so createFaileResult(200, msg) gives isSuccess true. The
 * extension and the two order numbers are filled by setters after creation; until then they stay
 * null, which toString prints as null.
 */
package com.selririo.mwsdk;

public class PayResult {
    private PayResult() {

    }

    private int code;
    private String errorMsg;
    /**
     * 扩展参数
     */
    private String extension;

    /**
     * cp 的订单号
     */
    private String cpOrder;

    /**
     * sdk的订单号
     */
    private String sdkOrder;

    public static PayResult createFaileResult(int code, String msg) {
        PayResult res = new PayResult();
        res.code = code;
        res.errorMsg = msg;
        return res;
    }

    /**
     * Leaves errorMsg, both order numbers and extension null; the caller sets the orders
     * afterwards.
     */
    public static PayResult createSuccessResult() {
        PayResult res = new PayResult();
        res.code = 200;
        return res;
    }

    /**
     * Success depends on the code alone, not on whether either order number was set.
     */
    public boolean isSuccess() {
        return code == 200;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getErrorCode() {
        // For a success result this returns 200 rather than an error code.
        return this.code;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public String getSdkOrder() {
        return sdkOrder;
    }

    public void setSdkOrder(String sdkOrder) {
        this.sdkOrder = sdkOrder;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String toString() {
        return String.format("code:%s, msg:%s, cpOrder:%s, sdkOrder:%s, ext:%s", code, errorMsg,
                cpOrder, sdkOrder, extension);
    }
}
