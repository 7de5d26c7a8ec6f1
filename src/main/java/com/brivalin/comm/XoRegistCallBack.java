/*
 * Receives a registration's outcome: success, or a failure message.
 */
package com.brivalin.comm;

public interface XoRegistCallBack {
	void registSuccess();

	void registFail(String msg);
}
