package com.hm.util.xo;

import android.app.Activity;
import android.content.Context;

import com.brivalin.comm.DbHelper;
import com.brivalin.comm.XoSdk;
import com.jallatro.pay.util.PubUtils;

import org.json.JSONObject;

/** Reports device, register, login and recharge records to the Xo service; a failed one waits in DbHelper. */
public class JallatroPlatform {
	private static JallatroPlatform instance;

	public static JallatroPlatform getInstance(Activity activity) {
		if (instance == null) {
			instance = new JallatroPlatform();
		}
		return instance;
	}

	public static void postDeviceInit(Context context) {
		SignUtil.setAppKey(PubUtils.getAppKey(context));
		post(1, "imei", PubUtils.getImei(context), "appid", PubUtils.getAppID(context),
				"gameid", PubUtils.getGameID(context), "version", PubUtils.getVserionCode(context) + "");
	}

	public void postregister(String accountid, String serverid, String gameid, String roleid) {
		post(2, "accountid", accountid, "serverid", serverid, "gameid", gameid, "roleid", roleid);
	}

	public void postlogin(String accountid, String serverid, String appid, String rolename, String roleid) {
		post(3, "accountid", accountid, "serverid", serverid, "appid", appid, "rolename", rolename, "roleid", roleid);
	}

	public void postRecharge(String accountid, String serverid, String appid, String money, String productname,
			String productid, String goodname, String testflag, String count, String orderid, String roleid,
			String paytype, String source) {
		post(4, "accountid", accountid, "serverid", serverid, "appid", appid, "money", money,
				"productname", productname, "productid", productid, "goodname", goodname, "testflag", testflag,
				"count", count, "orderid", orderid, "roleid", roleid, "paytype", paytype, "source", source);
	}

	private static void post(int flag, String... pairs) {
		JSONObject record = new JSONObject();
		try {
			for (int i = 0; i < pairs.length; i += 2) {
				record.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		postJallatroPlatform(record.toString(), flag, 1);
	}

	/**
	 * Sends one record. A cached record that is resent (save 0) leaves the cache as its post starts, so a resend
	 * that follows at once does not send it again; any record whose post fails enters the cache.
	 */
	public static void postJallatroPlatform(final String json, final int flag, final int save) {
		if (save == 0 && XoSdk.dbHelper != null) {
			XoSdk.dbHelper.delete(json);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean sent = SignUtil.post("service/report", "flag", flag + "", "data", json).optInt("code", -1) == 200;
				DbHelper db = XoSdk.dbHelper;
				if (db != null && !sent) {
					db.insert(flag + "", json);
				}
			}
		}).start();
	}
}
