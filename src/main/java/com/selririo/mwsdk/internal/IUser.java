/*
 * User-account plugin contract, marked plugin type 1, for login, logout, account switching, exit,
 * anti-addiction queries, real-name registration, role info and event reporting. showAccountCenter
 * is the only call that returns a value, and specialEvent hands its outcome back through an
 * ISpecialListener.
 */
package com.selririo.mwsdk.internal;

import android.os.Bundle;

import com.selririo.mwsdk.ISpecialListener;
import com.selririo.mwsdk.UserExtraData;

/**
 * 本地用户接口
 */
public interface IUser extends IPlugin {
    int PLUGIN_TYPE = 1;   //此接口的 该属性   本地用户接口 【 1 】

    //登录
    public void login();

    //登出
    public void logout();

    //切换账号
    void switchLogin();

    //自定义登录参数（部分特殊渠道会用到）
    void loginCustom(String tag);

    //权限申请完成
    void CHMWPermissionFinish();

    //退出
    void exit();

    //获取防沉迷量、
    void queryAntiAddiction();

    //设置用户的相关信息
    void setRoleInfo(UserExtraData extraData);

    //实名注册
    void realNameRegister();

    //账户中心
    boolean showAccountCenter();

    /**
     * 事件上报
     */
    void  logEvent(String eventType, Bundle bundle);

    /**
     * 特殊事件上报
     */
    void specialEvent(String eventType, ISpecialListener specialListener);
}
