package com.brivalin.comm;

/** The game's pay result: stats 0 success, 1 not initialised, 2 failure. */
public interface XoCallBack {
	void payResult(int payType, int stats, String msg, String orderId, String payPlatform);
}
