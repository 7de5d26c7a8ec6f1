/*
 * Process-wide singleton entry point that games call into. It keeps the Application, its base
 * Context and the current Activity, and routes each request to a DataManager, an SdkEventManager
 * built on that same DataManager, or the CHUser and CHPay singletons. onAppAttachBaseContext
 * belongs in Application.attachBaseContext, then init with an Activity sets initCalled so
 * isSupportMethod can answer; login, role and payment calls come after. Activity lifecycle
 * callbacks go to sdkEventManager, with activity and permission results also passed to dataMgr,
 * and release clears both managers.
 */
package com.selririo.mwsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selririo.mwsdk.internal.SdkEventManager;
import com.selririo.mwsdk.internal.biz.DataManager;
import com.selririo.mwsdk.internal.biz.InternalConfig;
import com.selririo.mwsdk.plugin.CHPay;
import com.selririo.mwsdk.plugin.CHUser;
import com.selririo.mwsdk.utils.LogUtil;

/**
 * Sdk的对外接口入口
 */
public class CHPlatform {
    private static final String TAG = "CHPlatform";

    private Context baseContext;
    private Application application;
    private Activity activity;

    private DataManager dataMgr;
    private SdkEventManager sdkEventManager;

    /**
     * Created on the first getInstance call; creating it also builds dataMgr and sdkEventManager.
     */
    private static CHPlatform instance;

    /**
     * Set by init and never reset in this class, not even by release; until it is set,
     * isSupportMethod returns false for every method.
     */
    private boolean initCalled;

    private CHPlatform() {
        // 初始化事件转发管理器
        dataMgr = new DataManager();
        // The event manager is handed this dataMgr, so the two work on one shared DataManager
        // instance.
        sdkEventManager = new SdkEventManager(dataMgr);
    }


    public static CHPlatform getInstance() {
        if (instance == null) {
            instance = new CHPlatform();
        }
        return instance;
    }

    /**
     * 在Application的attachBaseContext方法中调用本方法，保存application及其context。
     */
    public void onAppAttachBaseContext(Application application, Context context) {
        this.baseContext = context;
        this.application = application;
        dataMgr.attachBaseContext(context);
    }

    /**
     * 得到application的context，SDK中推荐使用
     */
    public Context getBaseContext() {
        // Tries the stored context, then the Application's base context, then the current
        // Activity's application context, and caches the first non-null one. If none is available
        // yet, it returns null and tries again on the next call.
        if (baseContext == null) {
            if (application != null) {
                baseContext = application.getBaseContext();
            }
            if (baseContext == null) {
                if (activity != null) {
                    baseContext = activity.getApplicationContext();
                }
            }
        }
        return baseContext;
    }

    /**
     * 得到调用SDK的Activity对象
     */
    public Activity getContext() {
        return activity;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * 得到SDK的中间件id, 渠道id, 版本号等用于业务检查的信息
     */
    public ChannelInfo getChannelInfo() {
        return InternalConfig.getInstance().getChannelInfo();
    }


    /**
     * 得到SDK的核心模块，事件转发对象，来主动调用事件和生命周期转发
     */
    public SdkEventManager getSdkEventManager() {
        return sdkEventManager;
    }

    /**
     * 得到SDK的中间件信息
     */
    public SourceInfo getSouceInfo() {
        return InternalConfig.getInstance().getSourceInfo();
    }

    /**
     * 设置事件监听接口
     */
    public void setSDKListener(ISdkEventListener sdkListener) {
        LogUtil.debug(TAG, "SdkEventListener", sdkListener);
        dataMgr.addListener(sdkListener);
    }

    /**
     * 初始化SDK
     */
    public void init(final Activity context) {
        LogUtil.debug(TAG, "init", context);
        // Set before the init calls below, so it stays true even if one of them throws.
        initCalled = true;
        // The Activity is stored before the three init calls, so getContext already returns it
        // while they run.
        this.setActivity(context);
        dataMgr.init();
        CHUser.getInstance().init();
        CHPay.getInstance().init();
        LogUtil.debug(TAG, "initInternal finished");
    }

    /**
     * 设置sdk的上下文
     */
    private void setActivity(Activity activity) {
        // A null or finishing Activity is ignored and the previous one kept; any other Activity
        // ends up stored, since the inner check only skips when it is already the stored one.
        // Example: login(null) leaves the Activity from init in place.
        if (null != activity && !activity.isFinishing()) {
            // 当前上下文为空、已结束或不同时替换
            if (this.activity == null || this.activity.isFinishing() || this.activity != activity) {
                this.activity = activity;
            }
        }
    }

    /**
     * 登录
     */
    public void login(Activity activity) {
        LogUtil.debug(TAG, "login", activity);
        this.setActivity(activity);
        CHUser.getInstance().login();
    }

    /**
     * 上传游戏内的玩家角色信息
     */
    public void setRoleInfo(UserExtraData userExtraData) {
        // userExtraData must be non-null, or toString throws NullPointerException before anything
        // reaches dataMgr or CHUser.
        LogUtil.debugLog("UserExtraData : " + userExtraData.toString());
        dataMgr.setRoleInfo(userExtraData);
        CHUser.getInstance().setRoleInfo(userExtraData);
    }

    /**
     * 调起支付
     */
    public void pay(PayParams payParams) {
        LogUtil.debugLog("payParams : " + payParams.toString());
        // Payment only asks dataMgr for an order with these parameters; CHPay is not called here,
        // and a null payParams throws at the log line above.
        dataMgr.getOrder(payParams);
    }

    /**
     * 登出账号
     */
    public void logout() {
        LogUtil.debug(TAG, "logout");
        CHUser.getInstance().logout();
    }

    /**
     * 切换登录账号。
     */
    public void switchLogin() {
        LogUtil.debug(TAG, "switchLogin");
        CHUser.getInstance().switchLogin();
    }


    public void exit(boolean isUseSdkExit) {
        LogUtil.debug(TAG, "exit", isUseSdkExit);
        // The channel exit runs only when the caller asks for it and isSupportMethod(Exit) is
        // true, which needs init first; otherwise release clears the managers instead. Example:
        // exit(true) before init goes straight to release.
        if (isUseSdkExit && this.isSupportMethod(CHMethod.Exit)) {
            CHUser.getInstance().exit();
        } else {
            release();
        }
    }

    /**
     * 检查某个操作是否支持，参考{@link CHMethod }
     */
    public boolean isSupportMethod(CHMethod method) {
        // Before init, each query logs an error and answers false without consulting CHUser.
        if (!initCalled) {
            LogUtil.e(TAG, "isSupportMethod", "initCalled:" + initCalled);
            return false;
        }
        boolean support = CHUser.getInstance().isSupport(method);
        LogUtil.debug(TAG, "isSupportMethod", method, support);
        return support;
    }

    /**
     * 上报渠道自定义的事件
     */
    public void logEvent(String eventName, Bundle params) {
        LogUtil.debug(TAG, "logEvent", eventName, params);
        CHUser.getInstance().logEvent(eventName, params);
    }

    /**
     * 特殊接口调用
     *
     * @param params 输入字符串参数
     * @param listener 结果回调
     */
    public void specialEvent(String params, ISpecialListener listener) {
        LogUtil.debug(TAG, "specialEvent", params, listener);
        CHUser.getInstance().specialEvent(params, listener);
    }

    /**
     * 请参考Activity.onActivityResult{@link Activity#onActivityResult(int, int, Intent)}
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode,
            Intent data) {
        LogUtil.debug(TAG, "onActivityResult", activity, requestCode, resultCode, data);
        // 转发下去
        sdkEventManager.onActivityResult(activity, requestCode, resultCode, data);
        dataMgr.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void switchRMBModel() {
        // Sets InternalConfig's sea-SDK flag to 1; no call in this class sets it back.
        InternalConfig.getInstance().setIsSeaSDK(1);
    }

    public boolean onBackPressed() {
        return sdkEventManager.onBackPressed();
    }

    public void onCreate(Activity activity) {
        sdkEventManager.onCreate(activity);
    }

    public void onStart(Activity activity) {
        sdkEventManager.onStart(activity);
    }

    public void onPause(Activity activity) {
        sdkEventManager.onPause(activity);
    }

    public void onResume(Activity activity) {
        sdkEventManager.onResume(activity);
    }

    public void onNewIntent(Intent intent) {
        sdkEventManager.onNewIntent(intent);
    }

    public void onStop(Activity activity) {
        sdkEventManager.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        sdkEventManager.onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        sdkEventManager.onRestart(activity);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        sdkEventManager.onConfigurationChanged(newConfig);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        LogUtil.debug(TAG, "onRequestPermissionsResult", requestCode, permissions, grantResults);
        sdkEventManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        dataMgr.onRequestPermission(requestCode, permissions, grantResults);
    }

    public void release() {
        // Clears dataMgr and then sdkEventManager; the stored application, activity and initCalled
        // are left as they are.
        LogUtil.debug("release");
        dataMgr.clear();
        sdkEventManager.clear();
    }

    public void stopProgress() {
        LogUtil.debug("stopProgress");
        // Ends the whole process with status 0, without calling release first.
        System.exit(0);
    }
}
