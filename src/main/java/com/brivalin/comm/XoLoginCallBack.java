/*
 * Receives a login's outcome: the signed-in user or a failure message.
 */
package com.brivalin.comm;

import com.jallatro.sdk.login.UserBean;

public interface XoLoginCallBack {
	void loginSuccess(UserBean user);

	void loginFail(String msg);
}
