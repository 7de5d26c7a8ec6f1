package com.weldeno.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.ixdevel.res.RR;
import com.weldeno.external.PluginApplication;
import com.weldeno.internal.AppsFlyer;
import com.weldeno.internal.DeviceId;
import com.weldeno.internal.FacebookLog;
import com.weldeno.internal.FireBaseHelper;
import com.weldeno.internal.SdkLifeCycle;
import com.weldeno.internal.SdkParams;
import com.selririo.mwsdk.internal.UIHandler;
import com.weldeno.moduel.crash.CrashHandler;
import com.weldeno.moduel.share.ShareManager;
import com.selririo.mwsdk.utils.DeviceUtil;
import com.selririo.mwsdk.utils.LogUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * SDK 对外接口
 */
public class WeldeNo {

    /**
     * PORTRAIT and LANDSCAPE are the accepted values for init's orientationX.
     */
    private static final String TAG = "WeldeNo";

    public static final int PORTRAIT = 1;
    public static final int LANDSCAPE = 2;

    /**
     * Application 必须实现的方法
     *
     * @param app     Application
     * @param context context
     */
    public static void attachBaseContext(Application app, Context context) {
        // RR gets the base context, so resource strings resolve before onCreate runs.
        RR.init(context);
        LogUtil.debug("attachBaseContext");
        Locale local = DeviceUtil.getLocale(app);
        if (local != null) {
            LogUtil.d("attachBaseContext", local.getLanguage(), local.getCountry());
        }
    }

    /**
     * AdvertisingIdClient blocks and refuses to run on the main thread. Call this from a worker
     * thread and handle the declared Exception, for example when Play services is unavailable.
     */
    public static String getAdvertisingId(Context context) throws Exception {
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }

    /**
     * Application 必须实现的方法
     *
     * @param context
     */
    public static void onApplicationCreate(Context context) {
        // Runs from Application.onCreate through CHApp. The crash handler, Facebook and AppsFlyer
        // are set up here, before any Activity calls init.
        LogUtil.debug("onApplicationCreate");
        PluginApplication.setContext(context);
        CrashHandler.getInstance().init(context);
        FacebookLog.init(context);
        AppsFlyer.init(context);
        LogUtil.debug("onApplicationCreate end");
    }

    /**
     * 获取保存的设备号
     *
     * @param context context
     * @return String
     */
    public static String getDeviceId(Context context) {
        return DeviceId.getSavedDeviceNo(context);
    }

    /**
     * 打点事件
     *
     * @param event  event
     *               <pre>
     *                       eg.
     *                       Bundle params = new Bundle();
     *                       params.putString(FirebaseAnalytics.Param.ITEM_ID, "有毒");
     *                       params.putString(FirebaseAnalytics.Param.ITEM_NAME, "12");
     *                       params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "gameServer");
     *                       WeldeNo.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT,params);
     *              </pre>
     * @param bundle bundle
     */
    public static void logEvent(String event, Bundle bundle) {
        FireBaseHelper.customEvent(event, bundle);
    }

    /**
     * Logs the event with a null parameter bundle.
     */
    public static void logEvent(String event) {
        WeldeNo.logEvent(event, null);
    }

    public static void logByAppflyers(String eventName) {
        AppsFlyer.log(eventName);
    }

    public static void logByAppflyers(String eventName, Map<String, Object> eventValue) {
        AppsFlyer.log(eventName, eventValue);
    }

    /**
     * 初始化SDK，第一个方法，必须最先调用
     * <pre>
     *     eg.
     *     WeldeNo.init(this, WeldeNo.LANDSCAPE, new InitCallBack() {
     *      @Override
     *      public void success() {
     *
     *      }
     *
     *      @Override
     *      public void failed(String msg) {
     *
     *       }
     *
     *       @Override
     *       public void error(Throwable t) {
     *
     *        }
     *       });
     *</pre>
     *
     * @param activity     Activity
     * @param orientationX orientation  PORTRAIT or LANDSCAPE
     * @param callBack     InitCallBack
     */
    public static void init(final Activity activity, int orientationX,
                            final InitCallBack callBack) {
        // Calling init again is allowed: the previous lifecycle is destroyed first. The
        // orientation is then stored before the new lifecycle is initialised with the activity and
        // callback.
        LogUtil.debug(TAG, "init", orientationX);
        CrashHandler.getInstance().checkHandler();
        FireBaseHelper.init(activity);
        // 先销毁原有的生命周期管理
        SdkLifeCycle.getInstance().onDestroy();
        SdkParams.getInstance().setOrientation(orientationX);
        SdkLifeCycle.getInstance().init(activity, callBack);
    }

    /**
     * 切换账号
     *
     * @param activity
     * @param callBack SwitchAccountCallBack
     */
    public static void switchAccount(Activity activity, SwitchAccountCallBack callBack) {
        LogUtil.debug(TAG, "switchAccount");
        SdkLifeCycle.getInstance().onSwitchAccount(activity, callBack);
    }

    /**
     * login
     *
     * @param activity   activity
     * @param callBack   LoginCallBack
     * @param canAutoLgn 是否允许自动登录
     */
    public static void login(Activity activity, LoginCallBack callBack, boolean canAutoLgn) {
        // A null or finishing activity is reported through callBack.failed rather than thrown.
        // callBack itself must not be null, or this line throws.
        if (activity == null || activity.isFinishing()) {
            callBack.failed("Activity is finishing or null!!!");
            return;
        }
        LogUtil.debug(TAG, "login", "allowAutoLogin", canAutoLgn, "allowLoginShowAct");
        SdkLifeCycle.getInstance().login(activity, callBack, canAutoLgn);
    }

    /**
     * Static and package-visible, and null until setProductDetails is called. The getter returns
     * this same list instance, with no locking between threads.
     */
    static List<ProductDetails> productDetails;

    public static List<ProductDetails> getProductDetails() {
        return productDetails;
    }

    public static void setProductDetails(List<ProductDetails> productDetails) {
        WeldeNo.productDetails = productDetails;
    }


    /**
     * 处理返回事件，可以主线程可以非主线程调用
     *
     * @param activity     Activity
     * @param exitCallBack ExitCallBack
     */
    public static void handleBackAction(final Activity activity,
                                        final ExitCallBack exitCallBack) {
        LogUtil.debug(TAG, "handleBackAction");
        // Off the main thread, the call is posted to the UI handler and any exception is only
        // logged. On the main thread, exceptions reach the caller.
        boolean isUiThread = Looper.getMainLooper() == Looper.myLooper();
        if (!isUiThread) {
            LogUtil.e(TAG, "handleBackAction not MainLooper");
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        SdkLifeCycle.getInstance().handleBackAction(activity, exitCallBack);
                    } catch (Exception e) {
                        LogUtil.e(e, TAG);
                    }
                }
            });
        } else {
            SdkLifeCycle.getInstance().handleBackAction(activity, exitCallBack);
        }
    }

    /**
     * 支付
     *
     * @param activity     Activity
     * @param payInfo      payInfo
     * @param callBack     PayCallBack
     */
    public static void pay(Activity activity, PayInfo payInfo, PayCallBack callBack) {
        LogUtil.debug(TAG, "pay");
        SdkLifeCycle.getInstance().pay(activity, payInfo, callBack);
    }

    /**
     * 进入游戏调用
     *
     * @param activity    activity
     * @param serverNo    serverNo
     * @param serverName  serverName
     * @param roleId      roleId
     * @param roleName    roleName
     * @param roleLevel   roleLevel
     * @param enrGameBack EnterGameCallBack
     */
    public static void enterGame(Activity activity, String serverNo,
                                 String serverName,
                                 String roleId, String roleName, int roleLevel,
                                 EnterGameCallBack enrGameBack) {
        LogUtil.debug(TAG, "enterGame: serverNo_" + serverNo + ", serverName_" + serverName + ", roleId_" + roleId
                + ", roleName_" + roleName + ", roleLevel_" + roleLevel);
        SdkLifeCycle.getInstance().enterGame(activity, serverNo, serverName, roleId, roleName, roleLevel, enrGameBack);
    }

    /**
     * 升级调用
     *
     * @param roleName  roleName
     * @param roleLevel roleLevel
     * @param callBack  UpdateRoleCallBack
     */
    public static void updateLevel(String roleName, int roleLevel, UpdateRoleCallBack callBack) {
        LogUtil.debug(TAG, "updateLevel: roleName_" + roleName + ", roleLevel_" + roleLevel);
        SdkLifeCycle.getInstance().updateLevel(roleName, roleLevel, callBack);
    }

    /**
     * activity onActivityResult
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     */
    public static void onActivityResult(Activity activity, Intent data, int requestCode, int resultCode) {
        // Unlike Activity.onActivityResult, the Intent comes before requestCode and resultCode
        // here.
        LogUtil.debug(TAG, "handleCHPayStatus: requestCode_" + requestCode + ", resultCode_" + resultCode);
        SdkLifeCycle.getInstance().handleOnActivityResult(activity, data, requestCode, resultCode);
    }

    /**
     * 横竖屏切换时调用
     *
     * @param activity activity
     */
    public static void orientationChanged(Activity activity) {
        // Only logs; the activity argument is not used.
        LogUtil.debug(TAG, "orientationChanged");
    }

    /**
     * 设置切换账号的回调
     *
     * @param switchAction Runnable
     */
    public static void setSwitchEnable(Runnable switchAction) {
        LogUtil.debug(TAG, "setSwitchEnable");
        SdkParams.getInstance().setSwitchAction(switchAction);
    }

    public static void share(Activity activity, final Runnable shareAction, final Runnable cancelShareAction) {
        ShareManager.getInstance().onShareClick(activity, shareAction, cancelShareAction);
    }

    /**
     * activity LifeCycle
     *
     * @param activity activity
     */
    public static void onResume(Activity activity) {
        LogUtil.debug(TAG, "onResume");
        // Only onResume reaches SdkLifeCycle. onStop and onPause go to ShareManager alone.
        SdkLifeCycle.getInstance().onResume();
        ShareManager.getInstance().onResume();
    }

    /**
     * activity LifeCycle
     *
     * @param activity activity
     */
    public static void onStop(Activity activity) {
        LogUtil.debug(TAG, "onStop");
        ShareManager.getInstance().onStop();
    }

    /**
     * activity LifeCycle
     *
     * @param activity activity
     */
    public static void onPause(Activity activity) {
        LogUtil.debug(TAG, "onPause");
        ShareManager.getInstance().onPause();
    }

    /**
     * Throws even when reached by reflection, so WeldeNo can never be instantiated.
     */
    private WeldeNo() {
        throw new WeldeNoException();
    }
}
