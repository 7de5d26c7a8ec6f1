package com.jallatro.sdk.login.helper;

import android.content.Context;

/** The login module's saved values ("account", "pwd"), in the preferences file "xo_login". */
public class PhoneUtil {

	public static String getStringValue(Context context, String key, String defValue) {
		return context.getSharedPreferences("xo_login", Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void setStringValue(Context context, String key, String value) {
		context.getSharedPreferences("xo_login", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
