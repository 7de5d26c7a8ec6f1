/*
 * Callbacks a login view calls on its presenter. LoginJallaTro.openSilentLogin calls
 * silentLoginSuccess with the user, or loginFail with the service's message.
 */
package com.jallatro.sdk.login;

/** What a login view reports to its presenter. */
public interface ILoginPresenter {
	void sendVerifyCode(String account, String type);

	void regist(String account, String pwd, String yzm);

	void loginSuccess();

	void loginFail(String type);

	void saveSuccess();

	void saveRealName(String userId, String realName);

	void saveFail(String msg);

	void silentLoginSuccess(UserBean user);

	void registSuccess();

	void registFail(String type);

	void login(String account, String pwd);

	void checkVerifyCode(String account, String type, String yzm);

	void loginByMac();
}
