/*
 * Both entry points store their callback in a static field before starting LoginActivity, which
 * reads it on success or cancel. Opening another screen of the same kind replaces the earlier
 * callback. Silent login chooses its request from the saved preferences and reports to the
 * presenter on the UI thread.
 */
package com.jallatro.sdk.login;

import android.app.Activity;
import android.content.Intent;

import com.hm.util.xo.SignUtil;
import com.jallatro.pay.util.PubUtils;
import com.jallatro.sdk.login.helper.PhoneUtil;

import org.json.JSONObject;

/** Opens the login and register screen, and logs in silently with the saved account or the device. */
public class LoginJallaTro {
	static LoginCallBack.login loginCallBack;
	static LoginCallBack.regist registCallBack;

	public static void openLogin(Activity activity, LoginCallBack.login callBack) {
		loginCallBack = callBack;
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}

	public static void openRegist(Activity activity, LoginCallBack.regist callBack) {
		registCallBack = callBack;
		activity.startActivity(new Intent(activity, LoginActivity.class).putExtra("regist", true));
	}

	public static void openSilentLogin(final Activity activity, final ILoginPresenter presenter) {
		final String account = PhoneUtil.getStringValue(activity, "account", "");
		final String pwd = PhoneUtil.getStringValue(activity, "pwd", "");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// No saved account (the default "") means logging in with the device's IMEI;
				// otherwise the saved account and password are sent.
				final JSONObject answer = account.equals("")
						? SignUtil.post("service/deviceLogin", "imei", PubUtils.getImei(activity))
						: SignUtil.post("service/login", "account", account, "pwd", pwd);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						UserBean user = toUser(answer);
						if (user != null) {
							presenter.silentLoginSuccess(user);
						} else {
							presenter.loginFail(answer.optString("msg"));
						}
					}
				});
			}
		}).start();
	}

	/** The user of a successful login or register answer, else null. */
	static UserBean toUser(JSONObject answer) {
		// Requires code 200 and a data object. Any missing field becomes "" through optString, not
		// null.
		JSONObject data = answer.optJSONObject("data");
		if (answer.optInt("code", -1) != 200 || data == null) {
			return null;
		}
		return new UserBean(data.optString("userId"), data.optString("userName"), data.optString("token"),
				data.optString("phone"));
	}
}
