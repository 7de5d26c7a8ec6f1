/*
 * Writes int flags to the "xo_login" preferences through the application context that getInstance
 * captures. Until getInstance has been called, setIntValue does nothing.
 */
package com.jallatro.sdk.login;

import android.app.Activity;
import android.content.Context;

/** The login module's flags, in the preferences file "xo_login". */
public class LoginUitls {
	private static LoginUitls instance;
	private static Context context;

	public static LoginUitls getInstance(Activity activity) {
		context = activity.getApplicationContext();
		if (instance == null) {
			instance = new LoginUitls();
		}
		return instance;
	}

	public static void setIntValue(String key, int value) {
		if (context != null) {
			context.getSharedPreferences("xo_login", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
		}
	}
}
