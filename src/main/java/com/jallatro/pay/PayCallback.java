package com.jallatro.pay;

/** A pay result: stats 0 success, 2 failure. */
public interface PayCallback {
	void payResult(int payType, int stats, String msg, String orderId, String payPlatfrom);
}
