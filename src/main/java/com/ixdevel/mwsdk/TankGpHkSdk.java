/*
 * Bridges the CH platform's user and pay calls to the WeldeNo SDK and reports each outcome back
 * through the platform's SdkEventManager. One lazily created instance holds the manager and SDK
 * params, read from CHPlatform and InternalConfig when it is first built. initSDK sets up
 * lifecycle forwarding first. WeldeNo.init is called later from CHMWPermissionFinish, and init
 * success is reported only when WeldeNo calls initFinished. Payment takes two steps: a server
 * request turns the product and price into a waresid, and only then does realPay hand the order to
 * WeldeNo.
 */
package com.ixdevel.mwsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.weldeno.api.WeldeNo;
import com.weldeno.api.EnterGameCallBack;
import com.weldeno.api.ExitCallBack;
import com.weldeno.api.InitCallBack;
import com.weldeno.api.LoginCallBack;
import com.weldeno.api.PayCallBack;
import com.weldeno.api.PayInfo;
import com.weldeno.api.SwitchAccountCallBack;
import com.selririo.mwsdk.CHPlatform;
import com.selririo.mwsdk.InitResult;
import com.selririo.mwsdk.LoginResult;
import com.selririo.mwsdk.PayParams;
import com.selririo.mwsdk.PayResult;
import com.selririo.mwsdk.UserExtraData;
import com.selririo.mwsdk.internal.ActivityCallbackAdapter;
import com.selririo.mwsdk.internal.LoadingDialog;
import com.selririo.mwsdk.internal.SDKParams;
import com.selririo.mwsdk.internal.SdkEventManager;
import com.selririo.mwsdk.internal.biz.InternalConfig;
import com.selririo.mwsdk.internal.biz.http.HttpClient;
import com.selririo.mwsdk.internal.biz.http.HttpConsts;
import com.selririo.mwsdk.internal.biz.http.IRequestListener;
import com.selririo.mwsdk.internal.biz.http.Params;
import com.selririo.mwsdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TankGpHkSdk {
    private static final String TAG = "TankGpHkSdk";
    /**
     * Every init, login, pay and logout outcome in this class is delivered through this manager,
     * which also receives the lifecycle callback set in initSDK.
     */
    private SdkEventManager mManager;
    private SDKParams mSDKParams;

    /**
     * The instance is created on the first call, so the manager and params are whatever CHPlatform
     * and InternalConfig return at that moment, and they are never read again.
     */
    public static TankGpHkSdk getInstance() {
        if (instance == null) {
            instance = new TankGpHkSdk();
        }
        return instance;
    }

    private static TankGpHkSdk instance;

    private TankGpHkSdk() {
        mManager = CHPlatform.getInstance().getSdkEventManager();
        mSDKParams = InternalConfig.getInstance().getSDKParams();
    }

    /**
     * 初始化SDK
     */
    public void initSDK() {
        // Only registers lifecycle forwarding; WeldeNo.init waits for CHMWPermissionFinish, after
        // the permission request finishes.
        LogUtil.d(TAG, "initSDK");
        /**
         * 初始化生命周期
         */
        mManager.setActivityCallback(new ActivityCallbackAdapter() {

            // Create is not forwarded; WeldeNo gets its context through the application hooks and
            // later in CHMWPermissionFinish.
            @Override
            public void onCreate(Activity activity) {
            }

            // Stop, pause and resume each pass the same activity straight to WeldeNo.
            @Override
            public void onStop(Activity activity) {
                WeldeNo.onStop(activity);
            }

            @Override
            public void onPause(Activity activity) {
                WeldeNo.onPause(activity);
            }

            @Override
            public void onResume(Activity activity) {
                WeldeNo.onResume(activity);
            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                // WeldeNo takes the intent before the request and result codes.
                WeldeNo.onActivityResult(activity, data, requestCode, resultCode);
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                // WeldeNo gets only the platform context, not newConfig.
                WeldeNo.orientationChanged(CHPlatform.getInstance().getContext());
            }

            // Permission results are not forwarded here; WeldeNo initialisation is triggered by
            // CHMWPermissionFinish instead.
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }
        });

    }

    /**
     * 权限申请完毕后调用SDK初始化接口
     */
    public void CHMWPermissionFinish() {
        LogUtil.d(TAG, "CHMWPermissionFinish");
        // WeldeNo is started in landscape with the platform context. initFinished is the only
        // callback handled, and it always reports success, so no init failure reaches the manager
        // from here.
        WeldeNo.init(CHPlatform.getInstance().getContext(), WeldeNo.LANDSCAPE, new InitCallBack() {
            @Override
            public void initFinished() {
                LogUtil.d(TAG, "initFinished");
                InitResult result = new InitResult();
                result.success = true;
                mManager.onInitResult(result);
            }
        });
    }

    /**
     * 调用登录接口
     */

    public void sdkLogin() {
        LogUtil.d(TAG, "sdkLogin");
        WeldeNo.login(CHPlatform.getInstance().getContext(), new LoginCallBack() {
            @Override
            public void failed(String msg) {
                LogUtil.e(TAG, "sdkLogin failed", msg);
                // Every WeldeNo login failure reaches the game as code -1 with the SDK message.
                LoginResult result = LoginResult.createFaileResult(-1, msg);
                mManager.onLoginResult(result);
            }

            // The success callback copies WeldeNo's user name, user ID and token into the result
            // that the manager receives.
            @Override
            public void success(String sdkUserName, String sdkUserId, String sdkToken) {
                LogUtil.d(TAG, "sdkLogin success", sdkUserId, sdkUserName);
                LoginResult result = LoginResult.createSuccessResult();
                result.sdkUserId = sdkUserId;
                result.sdkUserName = sdkUserName;
                result.sdkToken = sdkToken;
                mManager.onLoginResult(result);
            }

            // Exit only stops the platform progress indicator; no login result is sent to the
            // manager on this path.
            @Override
            public void exit() {
                LogUtil.d(TAG, "sdkLogin exit");
                CHPlatform.getInstance().stopProgress();
            }
        }, true);
    }

    /**
     * 进入游戏接口 角色登陆或升级时调用
     *
     * @param data
     */

    public void enterGame(UserExtraData data) {
        LogUtil.d(TAG, "enterGame", data);
        // The role level comes in as a string and is parsed here, so it must be a plain integer
        // such as "12"; anything else makes Integer.parseInt throw NumberFormatException before
        // WeldeNo is called.
        WeldeNo.enterGame(CHPlatform.getInstance().getContext(), data.getServerID(), data.getServerName(), data.getRoleID(), data.getRoleName(), Integer.parseInt(data.getRoleLevel()), new EnterGameCallBack() {
            // Both callbacks only log, except that exit also stops the platform progress
            // indicator; nothing is reported to the manager.
            @Override
            public void success() {
                LogUtil.d(TAG, "enterGame success");
            }

            @Override
            public void exit() {
                LogUtil.e(TAG, "enterGame exit");
                CHPlatform.getInstance().stopProgress();
            }
        });
    }


    /**
     * 支付接口
     */

    public void sdkPay(final PayParams data) {
        LogUtil.d(TAG, "sdkPay", data);
        // The dialog stays up during the waresid lookup, and every path out of the callback closes
        // it: success stops it just before realPay, and every failure goes through failed, which
        // stops it.
        LoadingDialog.start(CHPlatform.getInstance().getContext());

        Params params = new Params();
        params.setUrl("chseas/getWaresid");
        params.setKV("goods", data.getProductId());
        params.setKV("price", data.getPrice());
        // The request sends goods and price; the waresid in the reply becomes the productId given
        // to WeldeNo.pay.
        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject jsonObject) {

                LogUtil.d(TAG, "sdkPay success", jsonObject);
                // optString returns an empty string when waresid is missing, so a null reply, a
                // missing key and an empty value all fall through to the params-invalid failure
                // below.
                String productId = "";
                if (jsonObject != null) {
                    productId = jsonObject.optString("waresid");
                    jsonObject.optString("appKey");
                    if (!TextUtils.isEmpty(productId)) {
                        LoadingDialog.stop();
                        realPay(data, productId);
                        return;
                    }
                }
                // Calling the listener's own failed keeps a single failure path, which closes the
                // dialog and sends a failed PayResult with this code.
                failed(HttpConsts.ERROR_CODE_PARAMS_VALID, HttpConsts.ERROR_MSG_PARAMS_VALID);
            }

            @Override
            public void failed(int result, String msg) {
                LogUtil.e(TAG, "sdkPay failed", result, msg);
                LoadingDialog.stop();
                PayResult payResult = PayResult.createFaileResult(result, msg);
                mManager.onPayResult(payResult);
            }
        });
    }

    /**
     * Builds WeldeNo's PayInfo from the game order: the server's waresid as productId, the game
     * order ID as orderNo, the buy count as gameMoney, the price as a string and the extension as
     * payExtra; WeldeNo's answer is then reported to the manager.
     */
    private void realPay(final PayParams data, String productId) {
        PayInfo payinfo = new PayInfo();
        payinfo.productId = productId;
        payinfo.orderNo = data.getOrderID();
        payinfo.gameMoney = data.getBuyNum();
        payinfo.money = String.valueOf(data.getPrice());
        payinfo.productName = data.getProductName();
        payinfo.payExtra = data.getExtension();
        WeldeNo.pay(CHPlatform.getInstance().getContext(), payinfo, new PayCallBack() {
            @Override
            public void success(String sdkOrderID) {
                LogUtil.d(TAG, "realPay success", sdkOrderID);
                PayResult result = PayResult.createSuccessResult();
                // The cp order is the game's own order ID; the SDK order comes from WeldeNo.
                result.setCpOrder(data.getOrderID());
                result.setSdkOrder(sdkOrderID);
                mManager.onPayResult(result);
            }

            @Override
            public void failed(String error) {
                LogUtil.e(TAG, "realPay failed", error);
                // Every WeldeNo pay failure reaches the game as code -1.
                PayResult result = PayResult.createFaileResult(-1, error);
                mManager.onPayResult(result);
            }
        });
    }

    /**
     * 用户登出接口
     */

    public void logout() {
        LogUtil.d(TAG, "logout");
        // Logout goes through WeldeNo.switchAccount; the manager hears of it only when finish fires.
        WeldeNo.switchAccount(CHPlatform.getInstance().getContext(), new SwitchAccountCallBack() {
            // No other callback is handled, so a logout that never finishes sends nothing to the
            // manager.
            @Override
            public void finish() {
                LogUtil.d(TAG, "logout finish");
                mManager.onLogout();
            }
        });
    }

    /**
     * 调用SDK退出接口
     */
    public void sdkExit() {
        LogUtil.d(TAG, "sdkExit");
        // The back action goes to WeldeNo. Its exit callback only stops the platform progress
        // indicator, and this class neither closes the activity nor reports an exit result.
        WeldeNo.handleBackAction(CHPlatform.getInstance().getContext(), new ExitCallBack() {
            @Override
            public void exit() {
                LogUtil.d(TAG, "sdkExit exit");
                CHPlatform.getInstance().stopProgress();
            }
        });
    }

    /**
     * 调用SDK埋点接口(注:事件名称以'appsflyer'或'firebase'开头 例:"appsflyer"+"xxxx")
     *
     * @param event
     * @param param
     */
    public void logEvent(String event, Bundle param) {
        LogUtil.d(TAG, "logEvent", event, param);
        // Null or empty names are dropped before any prefix check.
        if (TextUtils.isEmpty(event)) {
            return;
        }
        // replaceAll removes every occurrence of the word, not just the prefix: "appsflyerlogin"
        // becomes "login", and "appsflyer" alone becomes an empty name that is still sent.
        if (event.startsWith("appsflyer")) {
            //去除命名中的appsflyer字符串
            event = event.replaceAll("appsflyer", "");
            // Without params, the name goes to both logByAppflyers and the plain logEvent. With
            // params, the Bundle goes to logEvent as is, and its entries are copied into a map for
            // logByAppflyers.
            if (null == param) {
                WeldeNo.logByAppflyers(event);
                WeldeNo.logEvent(event);
            } else {
                WeldeNo.logEvent(event, param);
                Map<String, Object> eventValues = new HashMap<>();
                for (String key: param.keySet()) {
                    Object value = param.get(key);
                    eventValues.put(key,value);
                }
                WeldeNo.logByAppflyers(event, eventValues);
            }
        } else if (event.startsWith("firebase")) {
            //去除命名中的firebase字符串
            event = event.replaceAll("firebase", "");
            // Firebase names go only to logEvent, with param passed through even when it is null.
            WeldeNo.logEvent(event, param);
        }
        // Names with neither prefix reach no WeldeNo call; this logs the name after any stripping.
        LogUtil.d(TAG, "logEvent", event);
    }
}
