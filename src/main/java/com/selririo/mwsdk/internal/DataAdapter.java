/*
 * Gives IData implementers empty bodies for every reporting call, so a subclass overrides only the
 * events it handles, while isSupportMethod stays abstract and must be written.
 */
package com.selririo.mwsdk.internal;

import com.selririo.mwsdk.CHMethod;
import com.selririo.mwsdk.PayParams;
import com.selririo.mwsdk.UserExtraData;

import org.json.JSONObject;

public abstract class DataAdapter implements IData {
    @Override
    public abstract boolean isSupportMethod(CHMethod chMethod);

    @Override
    public void pay(JSONObject jsonObject) {

    }

    @Override
    public void createOrder(PayParams payParams) {

    }

    @Override
    public void init() {

    }

    @Override
    public void register() {

    }

    @Override
    public void login() {

    }

    @Override
    public void exit() {

    }

    @Override
    public void enterGame(UserExtraData data) {

    }
}
