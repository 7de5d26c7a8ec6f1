/*
 * Integer codes for SDK events. The values are sparse and not in declaration order, so compare
 * against these names rather than assume a range.
 */
package com.selririo.mwsdk;

public class EventCode {
    public static final int INIT = 1; //初始化
    public static final int LOGIN = 4; //登录
    public static final int LOGOUT = 8; //登出
    public static final int PAY = 10; //支付
    public static final int CODE_ADDICTION_ANTI_RESULT = 29; //防沉迷回调
    public static final int REAL_NAME_REG = 27; //实名注册
    public static final int ROLE_INFO_UPDATE = 31; //角色信息更新
    public static final int ENTER_GAME = 32; //进入游戏
    public static final int EXIT = 101; //退出
}
