package com.jallatro.pay.util;

import android.app.Activity;

import com.hm.util.xo.SignUtil;
import com.jallatro.sdk.login.helper.PhoneUtil;

import org.json.JSONObject;

/** Checks an order with the Xo service before paying; the answer names the pay channel to use. */
public class CheckPayOrderId {
	private static CheckPayOrderId instance;

	public String paytype = "";
	public String payXotype = "";

	public static CheckPayOrderId getInstance() {
		if (instance == null) {
			instance = new CheckPayOrderId();
		}
		return instance;
	}

	/** Blocks for the service's answer: call it off the UI thread. */
	public boolean getCheckResult(Activity activity, String roleId, String productId, String serverId,
			String orderId, String cpOrderId) {
		JSONObject answer = SignUtil.post("service/checkOrder", "appid", PubUtils.getAppID(activity),
				"roleid", roleId, "serverid", serverId, "productid", productId, "orderid", orderId, "cporderid", cpOrderId);
		JSONObject data = answer.optJSONObject("data");
		if (answer.optInt("code", -1) != 200 || data == null) {
			return false;
		}
		paytype = data.optString("paytype");
		payXotype = data.optString("payxotype");
		return true;
	}

	/** A guest plays on the device's account, with no account and password saved. */
	public boolean getGuest(Activity activity) {
		return PhoneUtil.getStringValue(activity, "account", "").equals("");
	}
}
