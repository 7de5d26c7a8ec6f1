/*
 * Holds one message entry read from JSON. parseData turns the "list" array into entries. It
 * returns null rather than an empty list when the array is missing or empty, because the list is
 * created only when the first item arrives.
 */
package com.weldeno.moduel.info;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息实体类
 */
public class NewsInfo {

    public String title;
    public String time;
    public String des;
    public String url;

    /**
     * Missing keys become empty strings through optString.
     */
    public NewsInfo(JSONObject data) {
        title = data.optString("title");
        time = data.optString("time");
        des = data.optString("des");
        url = data.optString("url");
    }

    public static List<NewsInfo> parseData(JSONObject data) {
        List<NewsInfo> list = null;
        JSONArray array = data.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                NewsInfo newsInfo = new NewsInfo(object);
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(newsInfo);
            }
        }
        return list;
    }
}
