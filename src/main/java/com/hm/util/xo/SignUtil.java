package com.hm.util.xo;

import com.jallatro.pay.util.PubUtils;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs the posts to the Xo service: "sign" is the lower-case MD5 of the other fields sorted by
 * name as k=v joined by "&", followed by the app key.
 */
public class SignUtil {
	private static String appKey = "";

	public static void setAppKey(String key) {
		appKey = key == null ? "" : key;
	}

	public static String sign(Map<String, String> fields) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(fields).entrySet()) {
			sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		}
		return PubUtils.MD5(sb + appKey);
	}

	/** Posts the name/value pairs, signed, to the service path; the JSON answer, or code -1 when none came. */
	public static JSONObject post(String path, String... pairs) {
		Map<String, String> fields = new TreeMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			fields.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
		}
		fields.put("sign", sign(fields));
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : fields.entrySet()) {
				body.append(body.length() > 0 ? "&" : "").append(e.getKey()).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			return new JSONObject(PubUtils.sendPost(PubUtils.XO_HOST + path, body.toString()));
		} catch (Exception e) {
			JSONObject fail = new JSONObject();
			try {
				fail.put("code", -1).put("msg", "网络连接失败");
			} catch (Exception ignored) {
			}
			return fail;
		}
	}
}
