package com.selririo.mwsdk.internal;

import com.selririo.mwsdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * String-to-string configuration map whose typed getters parse the stored text on every call. A
 * missing key gives null from each boxed getter, while getInt returns 0 and logs an error both for
 * a missing key and for text that is not an integer. The other numeric getters let a parse
 * exception reach the caller.
 */
public class SDKParams {

	private Map<String, String> configs;

	public SDKParams() {
		configs = new HashMap<String, String>();
	}
	
	/**
	 * Copies each entry into a fresh map, so a null argument gives empty params and later puts
	 * into the source map do not show up here.
	 */
	public SDKParams(Map<String, String> configs) {
		this();
		
		if (configs != null) {
			for (String key: configs.keySet()) {
				String value = configs.get(key);
				put(key, value);
			}
		}
	}
	
	public boolean contains(String key) {
		return configs.containsKey(key);
	}

	public void put(String key, String value) {
		configs.put(key, value);
	}

	public String getString(String key) {
		// A key stored with a null value also returns null, the same as an absent key.
		return (configs.containsKey(key)) ? configs.get(key) : null;
	}

	public int getInt(String key) {
		String value = getString(key);
		int result = 0;
		try {
			result = value == null ? null : Integer.parseInt(value);
		}
		catch (Exception e) {
			LogUtil.errorLog("SDKParams getInt error:" + e.getMessage());
		}
		return result;
	}

	public Float getFloat(String key) {
		String value = getString(key);
		// For example "1.5" gives 1.5, while "abc" throws NumberFormatException to the caller.
		return value == null ? null : Float.parseFloat(value);
	}

	public Double getDouble(String key) {
		String value = getString(key);
		return value == null ? null : Double.parseDouble(value);
	}

	public Long getLong(String key) {
		String value = getString(key);
		return value == null ? null : Long.parseLong(value);
	}

	public Boolean getBoolean(String key) {
		String value = getString(key);
		// Only "true" in any letter case gives true; "1", "yes" or any other text gives false
		// rather than an error.
		return value == null ? null : Boolean.parseBoolean(value);
	}

	public Short getShort(String key) {
		String value = getString(key);
		return value == null ? null : Short.parseShort(value);
	}

	public Byte getByte(String key) {
		String value = getString(key);
		// Byte accepts only -128 to 127, so a stored "200" throws NumberFormatException.
		return value == null ? null : Byte.parseByte(value);
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Writes one "key=value" line per entry, in HashMap iteration order, which is not the
		// insertion order.
		for (String key: configs.keySet()) {
			builder.append(key).append("=").append(configs.get(key)).append("\n");
		}
		return builder.toString();
	}
}
