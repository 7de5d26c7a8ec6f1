/*
 * Routes user-account calls to the IUser plugin PluginFactory provides, or to a CHFakeUser when
 * none loads. The choice is made once in the private constructor, which runs on the first
 * getInstance call. Exactly one of the two fields is non-null after that, and every method tests
 * userPlugin to pick the target.
 */
package com.selririo.mwsdk.plugin;

import android.os.Bundle;

import com.selririo.mwsdk.CHMethod;
import com.selririo.mwsdk.ISpecialListener;
import com.selririo.mwsdk.UserExtraData;
import com.selririo.mwsdk.internal.IUser;
import com.selririo.mwsdk.internal.PluginFactory;
import com.selririo.mwsdk.plugin.fake.CHFakeUser;
import com.selririo.mwsdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CHUser {

    private static CHUser instance;

    private IUser userPlugin;
    private IUser fakeUserPlugin;

    private CHUser() {

        // Loading happens in the constructor rather than in init, so the first getInstance call
        // alone triggers it.
        userPlugin = (IUser) PluginFactory.getInstance().initPlugin(IUser.PLUGIN_TYPE);
        // fakeUserPlugin is created only in this branch, so when userPlugin is non-null the fake
        // stays null and the null checks below never reach it.
        if (userPlugin == null) {
            //加载假插件
            fakeUserPlugin = new CHFakeUser();
        }

    }

    /**
     * Loads nothing; it only logs which choice the constructor already made.
     */
    public void init() {
        if (userPlugin == null)
            LogUtil.errorLog("no user plugin loaded, create FakeUser!!!");
        else
            LogUtil.debugLog("user plugin loaded!!!");
    }

    public static CHUser getInstance() {
        if (instance == null) {
            instance = new CHUser();
        }
        return instance;
    }

    public boolean isSupport(CHMethod method){
        // With no real plugin, the answer reflects what CHFakeUser reports as supported.
        if (userPlugin == null)
            return fakeUserPlugin.isSupportMethod(method);
        return userPlugin.isSupportMethod(method);
    }

    public void login() {
        LogUtil.debugLog("CHUser login is called");
        if (userPlugin == null){
            fakeUserPlugin.login();
        }
        else
            userPlugin.login();
    }

    /**
     * Passes the caller's string unchanged to loginCustom on whichever plugin is active.
     */
    public void login(String input) {
        LogUtil.debugLog("CHUser login is called customData: " + input);
        if (userPlugin == null){
            fakeUserPlugin.loginCustom(input);
        }
        else
            userPlugin.loginCustom(input);
    }

    public void switchLogin() {
        LogUtil.debugLog("CHUser switchLogin is called");
        if (userPlugin == null){
            fakeUserPlugin.switchLogin();
        }
        else
            userPlugin.switchLogin();
    }

    public void showAccountCenter() {
        if (userPlugin == null){
            fakeUserPlugin.showAccountCenter();
        }
        else
            userPlugin.showAccountCenter();
    }

    public void logout() {
        LogUtil.debugLog("CHUser logout is called");
        if (userPlugin == null){
            fakeUserPlugin.logout();
        }
        else
            userPlugin.logout();
    }

    public void setRoleInfo(UserExtraData data) {
        if (userPlugin == null){
            fakeUserPlugin.setRoleInfo(data);
        }
        else
            userPlugin.setRoleInfo(data);
    }


    public void exit() {
        LogUtil.debugLog("CHUser exit is called");
        if (userPlugin == null){
            fakeUserPlugin.exit();
        }
        else
            userPlugin.exit();
    }


    public void logEvent(String name, Bundle bundle) {
        LogUtil.debugLog("CHUser logEvent is called eventName is :" + name);
        if (userPlugin == null){
            fakeUserPlugin.logEvent(name,bundle);
        }
        else
            userPlugin.logEvent(name,bundle);
    }


    public void CHMWPermissionFinish() {
        LogUtil.debugLog("CHMWPermissionFinish is called");
        if (userPlugin == null){
            fakeUserPlugin.CHMWPermissionFinish();
        }
        else
            userPlugin.CHMWPermissionFinish();
    }

    /**
     * params must parse as a JSONObject, but the parsed object is discarded. A malformed string
     * throws RuntimeException before any plugin sees it: "{}" passes while "abc" throws.
     */
    public void specialEvent(String params, ISpecialListener listener) {
        LogUtil.debugLog("specialEvent is called : " + params);
        try {
            // 仅校验参数是否为Json格式
            new JSONObject(params);
        } catch (JSONException e) {
            throw new RuntimeException("CHPlatform.getInstance().specialEvent(json,listener) 传参必须为Json格式");
        }
        if (userPlugin == null){
            fakeUserPlugin.specialEvent(params,listener);
        }
        else
            userPlugin.specialEvent(params,listener);
    }
}
