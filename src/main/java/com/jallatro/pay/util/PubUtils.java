/*
 * Static helpers shared by the pay, login and reporting code: manifest meta-data lookups, one
 * progress dialog, a blocking form POST, SIM and package queries, and per-SIM spend totals. The
 * spend totals are kept in whichever SharedPreferences the caller passes, under keys built from a
 * kind, the SIM's subscriber id and the current date. A new day or month therefore starts from
 * zero with no reset step.
 */
package com.jallatro.pay.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.selririo.mwsdk.utils.CryptionUtil;
import com.selririo.mwsdk.utils.DeviceUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PubUtils {
	/** The Xo service; the system property jallatro.host points it elsewhere. */
	public static final String XO_HOST = System.getProperty("jallatro.host", "http://203.0.113.10:8080/");

	/**
	 * One dialog is shared by every caller: showing a new one replaces it, and closeProgressDialog
	 * clears it.
	 */
	private static ProgressDialog progressDialog;

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static String getAppKey(Context context) {
		return getMeta(context, "XO_APPKEY");
	}

	public static String getAppID(Context context) {
		return getMeta(context, "XO_APPID");
	}

	public static String getGameID(Context context) {
		return getMeta(context, "XO_GAMEID");
	}

	public static String getTGameAnalytics(Context context) {
		return getMeta(context, "TD_GAME_APPID");
	}

	public static String getTracking(Context context) {
		return getMeta(context, "TRACKING_APPKEY");
	}

	/** A manifest meta-data value as text, "" when absent. */
	private static String getMeta(Context context, String key) {
		try {
			Bundle meta = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// A non-text value comes back as its String.valueOf text, so an integer 123 gives
			// "123".
			return meta == null || meta.get(key) == null ? "" : String.valueOf(meta.get(key));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Trims first, so " 42 " gives 42; null, empty or non-numeric text gives 0.
	 */
	public static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static void showProgressDialog(Activity activity, String msg) {
		// Closes any earlier dialog first. Call this on the UI thread, since it creates a dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = ProgressDialog.show(activity, null, msg);
	}

	/** Dismisses the progress dialog on the UI thread, from whichever thread it is called. */
	public static void closeProgressDialog() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = null;
			}
		});
	}

	public static boolean IsHaveInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both a missing ConnectivityManager and no active network count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String MD5(String text) {
		return CryptionUtil.encodeMd5(text);
	}

	/** POSTs the form body and returns the answer's text, "" when the call fails. */
	public static String sendPost(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// A host that can't be reached fails after 10 s of connecting, and each stalled read
			// fails after 10 s.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				bos.write(buf, 0, n);
			}
			in.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The SIM's operator code (MCC+MNC), "" without a SIM. */
	public static String getIMSI(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		} catch (Exception e) {
			return "";
		}
	}

	/** The SIM's subscriber id, "" when it can't be read. */
	public static String getIMSINUM(Context context) {
		try {
			// Reading the subscriber id needs phone-state permission. A SecurityException or a
			// null id both give "", and the spend keys then have no SIM part.
			String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getVserionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getVersionName(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImei(Context context) {
		return DeviceUtil.getImei(context);
	}

	/** Today's spend (in fen) for the SIM, kept in "paysdf". */
	public static int getBuyDayRecod(SharedPreferences sp, String imsi) {
		return sp == null ? 0 : sp.getInt(buyKey("day", imsi, "yyyyMMdd"), 0);
	}

	/** This month's spend (in fen) for the SIM. */
	public static int getBuyMonthRecod(SharedPreferences sp, String imsi) {
		return sp == null ? 0 : sp.getInt(buyKey("month", imsi, "yyyyMM"), 0);
	}

	/** Adds a paid amount (in fen) to today's and this month's spend. */
	public static void addBuyRecod(SharedPreferences sp, String imsi, int money) {
		// Reads both totals before writing and commits them together. For example, paying 600 fen
		// when today's total is 1000 stores 1600 for the day and adds 600 to the month. Unlike the
		// getters, sp must not be null here.
		sp.edit().putInt(buyKey("day", imsi, "yyyyMMdd"), getBuyDayRecod(sp, imsi) + money)
				.putInt(buyKey("month", imsi, "yyyyMM"), getBuyMonthRecod(sp, imsi) + money).commit();
	}

	private static String buyKey(String kind, String imsi, String pattern) {
		// The key is the kind, then the SIM id, then today's date in the given pattern, such as
		// "day" + imsi + yyyyMMdd. SimpleDateFormat uses the device's time zone, so totals roll
		// over at local midnight.
		return kind + imsi + new SimpleDateFormat(pattern).format(new Date());
	}
}
