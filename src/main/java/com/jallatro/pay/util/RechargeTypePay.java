/*
 * Polls the payconfirm service on a timer thread for the current charge configuration, and copies
 * each answer into UpdateGame's static fields and saved preferences. queryRechargeTypeStatus
 * builds one query URL from device and purchase data, then a Timer task fetches that URL again and
 * again. Polling stops when the server returns status 1, or after about 200 seconds. The last
 * parsed response is held in a static field that getJson exposes. The time between polls comes
 * from UpdateGame.delay, which UpdateGame.exceJson sets from the server's time value.
 */
package com.jallatro.pay.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.jallatro.pay.PayCallback;
import com.jallatro.pay.util.update.UpdateGame;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RechargeTypePay {
	/**
	 * Initial delay in milliseconds before the first request.
	 */
	private long period = 3000;
	/**
	 * Total polling window in milliseconds: 200000 is 200 seconds, checked after each request.
	 */
	private int MAX_TIMES_PERIOD = 200000;
	private String QUERY_URL = System.getProperty("jallatro.host", "http://203.0.113.10:8080/") + "service/payconfirm";

	private static RechargeTypePay action;

	private static JSONObject mJsonObject;

	/**
	 * Creates the shared instance on the first call and returns that same instance on later calls.
	 */
	public static RechargeTypePay getInstance() {
		if (action == null) {
			action = new RechargeTypePay();
		}

		return action;

	}

	public void queryRechargeTypeStatus(final Activity context,
			int payViewTag, String rechargetel, final int status,
			String orderid, final PayCallback payCallback) {
		try {

			// The query below reads day and month totals from UpdateGame.paysdf, so it is opened
			// here if UpdateGame has not been constructed yet.
			if(UpdateGame.paysdf==null){
				UpdateGame.paysdf = context.getSharedPreferences("paysdf",
						Context.MODE_PRIVATE);				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		final StringBuffer urlBuilder = new StringBuffer(QUERY_URL);

		urlBuilder.append("?gid=" + PubUtils.getGameID(context));

		urlBuilder.append("&app=" + PubUtils.getAppID(context));

		urlBuilder.append("&ope=" + PubUtils.getIMSI(context));

		urlBuilder.append("&version=" + PubUtils.getVserionCode(context));
		urlBuilder.append("&support=" + UpdateGame.getPaySupport());
		urlBuilder.append("&imei=" + PubUtils.getImei(context));
		// uid is always sent empty.
		urlBuilder.append("&uid=");
		urlBuilder.append("&status=" + status);
		urlBuilder.append("&daymoney="
				+ PubUtils.getBuyDayRecod(UpdateGame.paysdf, PubUtils
						.getIMSINUM(context)));
		urlBuilder.append("&monthmoney="
				+ PubUtils.getBuyMonthRecod(UpdateGame.paysdf, PubUtils
						.getIMSINUM(context)));

		System.out.println(urlBuilder.toString());

		final Timer timer = new Timer();
		// Runs on the Timer's own background thread, not the caller's. The first run comes after
		// period (3000 ms), then one every UpdateGame.delay seconds. With the default delay of 20,
		// runs fall near 3 s, 23 s, ... 203 s, and the run past 200 s cancels the timer, giving
		// about eleven requests. A delay of zero or less makes schedule throw
		// IllegalArgumentException.
		timer.schedule(new TimerTask() {

			// Captured when the task is created, so the elapsed time includes the initial delay.
			long start = System.currentTimeMillis();

			@Override
			public void run() {
				System.out.println(Thread.currentThread().getName());
				HttpClient httpclient = new DefaultHttpClient();
				// set the timeout in milliseconds 最大请求时间
				httpclient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				// set the socket timeout in milliseconds 获取数据超时时间
				httpclient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 10000);
				try {
					String url = urlBuilder.toString();

					HttpGet getMethod = new HttpGet(url.toString());

					HttpResponse httpResponse = httpclient.execute(getMethod);
					HttpEntity he = httpResponse.getEntity();

					// An empty response skips this round, but the finally block still runs the
					// time-limit check.
					if (he == null) {
						return;
					}

					String result = EntityUtils.toString(he);

					try {

						JSONObject jsonObject = new JSONObject(result);

						System.out.println("-time cha---"
								+ (System.currentTimeMillis() - start));

						// Status 1 stops future runs, but this response is still applied below.
						if (jsonObject.getInt("status") == 1) {
							if (timer != null) {
								timer.cancel();

								Log.v("hc", "server_cancel........");
							}

						}

						// Saved before the fields are read, so getJson reflects this response even
						// if a later key is missing and the catch skips the rest.
						setJson(jsonObject);
						UpdateGame.chinaMobile = jsonObject.getInt("chinaMobile");
						UpdateGame.unicom = jsonObject.getInt("unicom");
						UpdateGame.telicom = jsonObject.getInt("telicom");
						UpdateGame.otherCharge = jsonObject.getInt("otherChargeType");
						UpdateGame.buyType = jsonObject.getInt("game");

						UpdateGame.discount = jsonObject.getDouble("discount");
						
						jsonObject.getInt("status");

						// Persists the four values so UpdateGame.getIntValue can restore them when
						// offline.
						UpdateGame.setIntValue(UpdateGame.chinaMobile,
								UpdateGame.unicom, UpdateGame.telicom,
								UpdateGame.otherCharge);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// A new client is made on each run, so its connections are closed each time.
					httpclient.getConnectionManager().shutdown();
					if ((System.currentTimeMillis() - start) > MAX_TIMES_PERIOD) {
						timer.cancel();
					}
				}
			}
		}, period, UpdateGame.delay * 1000);
	}

	private void setJson(JSONObject jsonObject) {

		mJsonObject = jsonObject;

	}

	/**
	 * Returns null until the first response has been parsed.
	 */
	public static String getJson() {

		if (mJsonObject == null) {

			return null;
		}

		return mJsonObject.toString();

	}
}
