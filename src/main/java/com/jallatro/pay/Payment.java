package com.jallatro.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.hm.util.xo.SignUtil;
import com.jallatro.pay.util.PubUtils;

import org.json.JSONObject;

/** Pays through the Xo service's H5 pay orders: the order's page opens for a result (request code 0). */
public class Payment {
	/** The pay kinds this SDK supports (1) or not (0), as UpdateGame tells the service. */
	public static int ydMGSupport = 0;
	public static int ydMMSupport = 0;
	public static int ltSupport = 0;
	public static int dxSupport = 0;
	public static int otherAlipaySupport = 1;
	public static int otherWXSupport = 1;

	private static Payment instance;
	private static boolean testMode;

	private static Activity payActivity;
	private static String payOrderId;
	private static String payPlatform;
	private static int payPrice;
	private static PayCallback payCallback;

	public static Payment getInstance(Activity activity) {
		if (instance == null) {
			instance = new Payment();
		}
		return instance;
	}

	/** Test mode marks the orders as test orders at the service. */
	public static void setMode(boolean isTest) {
		testMode = isTest;
	}

	/** Creates the H5 pay order (price in fen) and opens its page. */
	public void pay(final Activity activity, final int price, final String productName, final String orderid,
			final String payType, final PayCallback callback) {
		PubUtils.showProgressDialog(activity, "正在支付...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject answer = SignUtil.post("service/h5order", "appid", PubUtils.getAppID(activity),
						"orderid", orderid, "price", price + "", "name", productName, "paytype", payType,
						"mode", testMode ? "test" : "release");
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						JSONObject data = answer.optJSONObject("data");
						if (answer.optInt("code", -1) != 200 || data == null) {
							callback.payResult(1, 2, answer.optString("msg"), orderid, payType);
							return;
						}
						payActivity = activity;
						payOrderId = orderid;
						payPlatform = payType;
						payPrice = price;
						payCallback = callback;
						activity.startActivityForResult(new Intent(activity, PayWebActivity.class)
								.putExtra("url", data.optString("url")), 0);
					}
				});
			}
		}).start();
	}

	/** The pay page closed: asks the service whether the order was paid, and reports it. */
	public static void payAcResult(int requestCode, int resultCode, Intent data) {
		if (payCallback == null) {
			return;
		}
		final Activity activity = payActivity;
		final String orderId = payOrderId;
		final String platform = payPlatform;
		final int price = payPrice;
		final PayCallback callback = payCallback;
		payCallback = null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject answer = SignUtil.post("service/h5query", "orderid", orderId);
				JSONObject info = answer.optJSONObject("data");
				final boolean paid = answer.optInt("code", -1) == 200 && info != null && info.optBoolean("paid");
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (paid) {
							PubUtils.addBuyRecod(activity.getSharedPreferences("paysdf", Context.MODE_PRIVATE),
									PubUtils.getIMSINUM(activity), price);
							callback.payResult(1, 0, "支付成功", orderId, platform);
						} else {
							callback.payResult(1, 2, "支付未完成", orderId, platform);
						}
					}
				});
			}
		}).start();
	}
}
