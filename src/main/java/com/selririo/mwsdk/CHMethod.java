package com.selririo.mwsdk;

/**
 * 操作方法<br> 说明：提供操作的方法标识，用于方法支持查询等场景
 */
public enum CHMethod {
    /**
     * 登录
     */
    Login,

    /**
     * 退出游戏
     */
    Exit,

    /**
     * 注销登录
     */
    Logout,

    /**
     * 上传角色信息
     */
    SetRoleInfo,

    /**
     * 切换登录账号
     */
    SwitchLogin,

    /**
     * 支付
     */
    Pay,

    /**
     * 实名认证
     */
    RealNameRegister,

    /**
     * 注册
     */
    REGISTER,

    /**
     * 进入游戏
     */
    ENTER_GAME,

    /**
     * 初始化
     */
    INIT,

    /**
     * 退出sdk
     */
    EXIT,

    /**
     * 服务器创建订单
     */
    CREATE_ORDER,
}
