/*
 * Fetches the game's charge configuration from the changeRecharge service once per construction,
 * and keeps it in static fields that the rest of the payment code reads. The constructor stores
 * the context and preferences in statics, then starts a background thread that builds a query URL
 * and calls sendUrl. sendUrl either restores cached values when offline or parses the server's
 * JSON through exceJson. exceJson sets the carrier values, poll delay, discount and flags, saves
 * the four carrier values with setIntValue, and can hand an upgrade offer to a registered
 * IShowUpgrade. setIntValue, getIntValue, setStringValue and getStringValue do nothing, or return
 * null, while paysdf is unset.
 */
package com.jallatro.pay.util.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import com.jallatro.pay.Payment;
import com.jallatro.pay.util.PubUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UpdateGame {
	public static final String TAG = "UpdateGame";

	public static UpdateGame instance;

	protected static String updateSendUrl = System.getProperty("jallatro.host", "http://203.0.113.10:8080/") + "service/changeRecharge";

	/**
	 * Context from the most recent constructor call; the fetch thread, sendUrl and updateDownLoad
	 * read it.
	 */
	public static Context acTnew;

	public static SharedPreferences paysdf;

	/**
	 * Stays -1 until the server or saved preferences provide a value; the same holds for unicom,
	 * telicom and otherCharge.
	 */
	public static int chinaMobile = -1;

	public static int unicom = -1;

	public static int telicom = -1;

	public static int otherCharge = -1;

	/**
	 * Seconds between RechargeTypePay polls; replaced by the server's time value.
	 */
	public static long delay = 20;

	public static int buyType = -1;

	public static double discount;

	private static boolean isconfirm;

	private static boolean isupdate;

	private static boolean isshowdialog;

	public static double sale;

	/**
	 * Field initializers run before this body, so thread already exists here. Each new instance
	 * has its own unstarted thread, which is started after acTnew and paysdf are set because the
	 * thread reads both. Constructing again replaces the static context, preferences and instance.
	 */
	public UpdateGame(Context ac) {
		acTnew = ac;
		instance = this;
		paysdf = ac.getSharedPreferences("paysdf", Context.MODE_PRIVATE);
		// Marks the device on first run; setNoNotworkState checks this flag.
		if (!paysdf.getBoolean("isNewUser", false)) {
			paysdf.edit().putBoolean("isNewUser", true).commit();
		}

		if (!thread.isAlive()) {
			thread.start();
		}

		// Stores the version code under a key that joins versionCode with the version name.
		setStringValue("versionCode"
				+ PubUtils.getVersionName(acTnew, acTnew.getPackageName()), ""
				+ PubUtils.getVserionCode(acTnew));
	}

	/**
	 * Runs once per instance. Any exception while building the URL or fetching is printed, and the
	 * static values keep their previous state.
	 */
	Thread thread = new Thread(new Runnable() {

		@Override
		public void run() {
			try {
				StringBuffer boBuffer = new StringBuffer(updateSendUrl);

				boBuffer.append("?pname=" + acTnew.getPackageName());

				boBuffer.append("&version=" + PubUtils.getVserionCode(acTnew));

				boBuffer.append("&gid=" + PubUtils.getGameID(acTnew));

				boBuffer.append("&app=" + PubUtils.getAppID(acTnew));

				boBuffer.append("&ope=" + PubUtils.getIMSI(acTnew));

				boBuffer.append("&imei=" + PubUtils.getImei(acTnew));

				boBuffer.append("&support=" + UpdateGame.getPaySupport());

				boBuffer.append("&daymoney="
						+ PubUtils.getBuyDayRecod(paysdf,
								PubUtils.getIMSINUM(acTnew)));
				boBuffer.append("&monthmoney="
						+ PubUtils.getBuyMonthRecod(paysdf,
								PubUtils.getIMSINUM(acTnew)));

				// uid is sent empty, as in RechargeTypePay.
				boBuffer.append("&uid=");

				sendUrl(boBuffer.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	});

	/**
	 * Records the URL in apkUrl, then starts the download on a separate thread so the caller is
	 * not blocked.
	 */
	public void updateDownLoad(final String url, String apkIcon, final String apkName) {
		
		apkUrl = url;
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					TgGameBean tgBean = new TgGameBean();

					tgBean.setAdid(System.currentTimeMillis() + "");

					tgBean.setTitle(apkName);

					tgBean.setApkUrl(url);

					tgBean.setContent("");

					tgBean.setAdid("" + 1);

					DownLoadUtil.getInstance().downLoadAPK(tgBean, acTnew);

				}
			}).start();

			try {
				// new Handler() needs a Looper on the calling thread. Off such a thread it throws
				// and the catch prints it, so no toast appears, though the download still
				// proceeds.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(acTnew, "开始下载..",
								Toast.LENGTH_SHORT).show();
					}

				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 更新回调
	public void queryUpdateCallback(boolean isupdate, boolean isshowdialog) {

	}

	/**
	 * Applies a JSON configuration obtained elsewhere, the same way as a fetched one.
	 */
	public void ReadDate(JSONObject jsonObject) {
		exceJson(jsonObject);
	}

	public void sendUrl(String url) {

		// When offline, the last saved carrier values are loaded instead; delay, discount and the
		// flags keep their current values.
		if (!PubUtils.IsHaveInternet(acTnew)) {
			getIntValue();
			return;
		}

		HttpClient httpclient = new DefaultHttpClient();

		// set the timeout in milliseconds 最大请求时间
		httpclient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 8000);
		// set the socket timeout in milliseconds 获取数据超时时间
		httpclient.getParams().setParameter(
				CoreConnectionPNames.SO_TIMEOUT, 8000);

		try {

			HttpGet getMethod = new HttpGet(url.toString());

			HttpResponse httpResponse = httpclient.execute(getMethod);

			HttpEntity he = httpResponse.getEntity();

			// A response without a body leaves every field unchanged.
			if (he == null) {
				return;
			}

			String result = EntityUtils.toString(he);

			try {

				JSONObject jsonObject = new JSONObject(result);

				exceJson(jsonObject);

			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Keys are read in order, and any missing or mistyped key throws to the outer catch. Fields
	 * read before that key take the new values, while later ones, including the saved copy, do
	 * not. For example, a missing isupdate leaves the four carrier values set in memory but
	 * unsaved. queryUpdateCallback has an empty body here and is called with the two flags, so a
	 * subclass can override it.
	 */
	public void exceJson(JSONObject jsonObject) {
		try {
			chinaMobile = jsonObject.getInt("chinaMobile");
			unicom = jsonObject.getInt("unicom");
			telicom = jsonObject.getInt("telicom");
			otherCharge = jsonObject.getInt("otherChargeType");
			delay = jsonObject.getLong("time");
			buyType = jsonObject.getInt("game");
			discount = jsonObject.getDouble("discount");
			isconfirm = jsonObject.getBoolean("isconfirm");
			isupdate = jsonObject.getBoolean("isupdate");

			isshowdialog = jsonObject.getBoolean("isshowdialog");
			queryUpdateCallback(isupdate, isshowdialog);
			// Saved before up is read, so a response without upgrade data still persists the
			// carrier values.
			setIntValue(chinaMobile, unicom, telicom, otherCharge);
			boolean up = jsonObject.getBoolean("up");

			if (up) {
				String title = jsonObject.getString("title");

				String url = jsonObject.getString("url");

				String type = jsonObject.getString("type");

				String items = jsonObject.getString("items");
				String name = jsonObject.getString("name");

				if (showUpgrade != null) {
					try {
						// Uses the text after the last slash as the file name, so a url ending in
						// /game.apk passes game.apk. A url ending in a slash leaves this empty,
						// and the server's name is passed instead. A url with no slash gives
						// lastIndexOf -1, so the whole url is used.
						if (url.substring(url.lastIndexOf("/") + 1,
								url.length()).isEmpty()) {
							showUpgrade.showUpgrade(up, url, type, title,
									items, name);
						} else {// 从URL上截取获取
							showUpgrade.showUpgrade(
									up,
									url,
									type,
									title,
									items,
									url.substring(url.lastIndexOf("/") + 1,
											url.length()));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			// 数据缺失时忽略
		}
	}

	/**
	 * 仅供更新apk使用
	 */
	public static String apkUrl;

	private IShowUpgrade showUpgrade;

	public void setShowUpgrade(IShowUpgrade showUpgrade) {
		this.showUpgrade = showUpgrade;
	}

	public static boolean getConfirm() {
		return isconfirm;
	}

	public void setNoNotworkState() {
		{

			if (paysdf.getBoolean("isNewUser", false)) {
				if (!PubUtils.IsHaveInternet(acTnew)) {
				}
			}
		}
	}

	/**
	 * Joins the four carrier values with '|'; before any data arrives it returns -1|-1|-1|-1.
	 */
	public static String getPayCharge() {

		return chinaMobile + "|" + unicom + "|" + telicom + "|" + otherCharge;
	}

	/**
	 * Joins six support flags from Payment with commas in a fixed order; both services receive
	 * this as the support parameter.
	 */
	public static String getPaySupport() {

		return Payment.ydMGSupport + "," + Payment.ydMMSupport + ","
				+ Payment.ltSupport + "," + Payment.dxSupport + ","
				+ Payment.otherAlipaySupport + "," + Payment.otherWXSupport;
	}

	/**
	 * Writes under the keys getIntValue reads, with otherChargeType stored as otherCharge; commit
	 * writes synchronously.
	 */
	public static void setIntValue(int chinaMobile, int unicom, int telicom,
			int otherChargeType) {

		if (paysdf == null) {
			return;
		}

		SharedPreferences.Editor editor = paysdf.edit();
		editor.putInt("chinaMobile", chinaMobile);
		editor.putInt("unicom", unicom);
		editor.putInt("telicom", telicom);
		editor.putInt("otherCharge", otherChargeType);
		editor.commit();
	}

	public static int getBuyType() {

		return buyType;
	}

	public static double getDiscount() {

		return discount;
	}

	public static boolean getIsconfirm() {

		return isconfirm;
	}

	public static boolean getIsupdate() {

		return isupdate;
	}

	public static boolean getIsshowdialog() {

		return isshowdialog;
	}

	public static double getSale() {

		return sale;
	}

	/**
	 * Missing keys fall back to -1, the same as the field defaults.
	 */
	public void getIntValue() {

		if (paysdf == null) {
			return;
		}

		chinaMobile = paysdf.getInt("chinaMobile", -1);

		unicom = paysdf.getInt("unicom", -1);

		telicom = paysdf.getInt("telicom", -1);

		otherCharge = paysdf.getInt("otherCharge", -1);
	}

	public void setStringValue(String key, String values) {

		if (paysdf == null) {
			return;
		}
		SharedPreferences.Editor editor = paysdf.edit();
		editor.putString(key, values);
		editor.commit();
	}

	/**
	 * Returns null when paysdf is unset or the key is absent.
	 */
	public String getStringValue(String key) {

		if (paysdf == null) {
			return null;
		}
		return paysdf.getString(key, null);
	}

	/**
	 * 返回 sj1 减去 sj2 的时间差中除去整天和整小时后剩余的分钟数；解析失败时返回 1
	 */
	private long compare_date(String sj1, String sj2) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long day = 1;
		try {
			Date sj22Date = df.parse(sj2);

			long sj11 = df.parse(sj1).getTime() - sj22Date.getTime();
			// 精确到hours来算

			long dates = sj11 / (1000 * 60 * 60 * 24);
			// When sj1 is 26 hours 5 minutes after sj2, dates is 1 and hours is 2, leaving 5. If
			// sj1 is earlier, the result is zero or negative.
			long hours = (sj11 / (1000 * 60 * 60) - dates * 24);

			day = (sj11 / (1000 * 60) - dates * 24 * 60 - hours * 60);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return day;
	}

}
