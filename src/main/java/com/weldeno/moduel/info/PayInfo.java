/*
 * Holds one order record read from JSON and builds lists of them from a response's "list" array.
 * The constructor reads every field with opt getters, so a missing key gives an empty string or 0,
 * and turns pay_status into a display label.
 */
package com.weldeno.moduel.info;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayInfo {

    public String sdk_orderno;
    public String add_time;
    public String order_amt;
    public String title;
    public String payStatusDes;
    public int pay_status;

    public PayInfo(){};

    public PayInfo(JSONObject object){
        this.add_time = object.optString("add_time");
        this.order_amt = object.optString("order_amt");
        this.sdk_orderno = object.optString("sdk_orderno");
        this.title = object.optString("title");
        this.pay_status = object.optInt("pay_status");
        // Values 0 to 3 map to Chinese labels for pending payment, paid, shipped and failed. Any
        // other value leaves payStatusDes null.
        if(pay_status==0){
            payStatusDes = "待付款";
        }
        if(pay_status==1){
            payStatusDes = "已付款";
        }
        if(pay_status==2){
            payStatusDes = "已发货";
        }
        if(pay_status==3){
            payStatusDes = "失败";
        }
    }

    /**
     * Returns null, not an empty list, when "list" is absent or has no elements. For example,
     * {"list":[]} gives null, so callers must check for null as well as for empty.
     */
    public static List<PayInfo> parseData(JSONObject data){
        List<PayInfo> list=null;
        JSONArray array=data.optJSONArray("list");
        if(array!=null){
            for(int i=0;i<array.length();i++){
                PayInfo info = new PayInfo(array.optJSONObject(i));
                if(list==null){
                    list=new ArrayList<>();
                }
                list.add(info);
            }
        }
        return list;
    }

}
