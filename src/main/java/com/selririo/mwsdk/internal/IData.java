/*
 * Data-reporting plugin contract marked with plugin type 3; pay reports a JSON object, createOrder
 * takes PayParams and enterGame takes role data.
 */
package com.selririo.mwsdk.internal;

import com.selririo.mwsdk.PayParams;
import com.selririo.mwsdk.UserExtraData;

import org.json.JSONObject;

/**
 数据上报接口
 */
public interface IData extends IPlugin {
    int PLUGIN_TYPE = 3;

    void pay(final JSONObject object);

    void createOrder(final PayParams payParams);

    void init();

    void register();

    void login();

    void exit();

    //数据统计
    void enterGame(UserExtraData extraData);
}
