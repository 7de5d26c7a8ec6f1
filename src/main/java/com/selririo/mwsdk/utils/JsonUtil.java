/*
 * Null-tolerant readers for server JSON responses built on org.json: the status code from "code",
 * the message from "msg", the "data" object, a flat string map, and typed field getters with
 * defaults. getStatusCode and getServerMsg delegate to getInt and getString, so a null object
 * gives 0 or "" instead of throwing.
 */
package com.selririo.mwsdk.utils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {


    /**
     * 获取接口返回的状态码，无该字段时返回0
     *
     * @return
     */
    public static int getStatusCode(JSONObject jsonObj) {
        return getInt(jsonObj, "code");
    }

    /**
     * 获取接口返回的消息
     *
     * @param jsonObj
     * @return
     */
    public static String getServerMsg(JSONObject jsonObj) {
        return getString(jsonObj, "msg");
    }

    public static JSONObject getJsonData(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        //兼容data为空数组的情况
        Object object = jsonObj.opt("data");
        // A "data" value that is an empty array means no payload and returns null. A missing
        // "data" also yields null. Any other value that is not a JSONObject makes the cast below
        // throw ClassCastException.
        if (object instanceof JSONArray) {
            JSONArray data = (JSONArray) object;
            if (data.length() == 0) {
                return null;
            }
        }

        return (JSONObject) jsonObj.opt("data");
    }


    /**
     * 将json对象转化为map 此方法不能处理json对象的内嵌json
     *
     * @param jsonObj
     * @return
     */
    public static HashMap<String, String> getMapFromJson(JSONObject jsonObj) {
        if (jsonObj == null) {
            return null;
        }
        Iterator<String> its = jsonObj.keys();
        // An empty object returns null, not an empty map, so callers must check for null.
        if (!its.hasNext()) {
            return null;
        }
        HashMap<String, String> postData = new HashMap<String, String>();
        while (its.hasNext()) {
            String key = its.next();
            // Every value is read through optString, so numbers and booleans become text, and
            // nested objects or arrays arrive as their JSON text.
            String value = getString(jsonObj, key);
            postData.put(key, value);
        }
        return postData;
    }


    /**
     * 从json内根据key返回string的值,无key时返回""
     *
     * @param jsonObj
     * @param key
     * @return
     */
    public static String getString(JSONObject jsonObj, String key) {
        if (jsonObj == null) {
            return "";
        }
        return jsonObj.optString(key, "");
    }

    /**
     * 从json内根据key返回int的值,无key时返回0
     *
     * @param jsonObj
     * @param key
     * @return
     */
    public static int getInt(JSONObject jsonObj, String key) {
        if (jsonObj == null) {
            return 0;
        }
        // optInt gives 0 when the key is missing or the value cannot be converted. Numeric strings
        // parse, so "12" gives 12, and fractional values are truncated, so 3.9 gives 3.
        return jsonObj.optInt(key);
    }

    /**
     * 从json内根据key返回float的值,json为空时返回0,无key时返回NaN
     *
     * @param jsonObj
     * @param key
     * @return
     */
    public static float getFloat(JSONObject jsonObj, String key) {
        if (jsonObj == null) {
            return 0;
        }
        // The double is narrowed to float, and NaN stays NaN.
        return (float) jsonObj.optDouble(key);
    }
}
