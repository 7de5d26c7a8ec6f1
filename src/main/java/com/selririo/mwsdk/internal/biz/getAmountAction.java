/*
 * Looks up a payment amount: exe posts the game's order number as mno to pay/getAmount. The
 * response JSON is handed unchanged to CHData.pay. Errors stop in failed, which does nothing, so
 * no retry is made and CHData receives nothing.
 */
package com.selririo.mwsdk.internal.biz;

import com.selririo.mwsdk.internal.biz.http.HttpClient;
import com.selririo.mwsdk.internal.biz.http.IRequestListener;
import com.selririo.mwsdk.internal.biz.http.Params;
import com.selririo.mwsdk.plugin.CHData;

import org.json.JSONObject;

public class getAmountAction implements Action, IRequestListener<JSONObject>{

    String cpOrderNo;
    public getAmountAction(String cpOrderNo){
        this.cpOrderNo = cpOrderNo;
    }

    @Override
    public void exe() {
        Params params =  new Params();
        params.setUrl("pay/getAmount");
        params.setKV("mno",cpOrderNo);
        HttpClient.postGetJson(params,this);
    }

    @Override
    public void success(JSONObject jsonObject) {
        CHData.getInstance().pay(jsonObject);
    }

    @Override
    public void failed(int errorCode, String errorMsg) {

    }
}
