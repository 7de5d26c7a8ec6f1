package com.jallatro.sdk.login;

/** The results of the login and register screens. */
public interface LoginCallBack {

	interface login {
		void loginSuccess(UserBean user);

		void loginFail(String msg);
	}

	interface regist {
		void registSuccess();

		void registFail(String msg);
	}
}
