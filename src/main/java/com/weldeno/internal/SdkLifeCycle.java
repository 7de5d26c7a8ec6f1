/*
 * Central singleton that sequences the SDK's public calls (init, login, switch account, enter
 * game, pay, exit) and routes their asynchronous results back to the game's callbacks. Callbacks
 * are parked in a keyed map and taken out once by getCallBack. The current game activity is held
 * through a weak reference. A login requested before init finishes, or during an account switch,
 * is stored and replayed when that step completes, and the shared flags are guarded by a lock on
 * the singleton. Modules register disposers, activity-result handlers and resume actions here, and
 * onDestroy and account switching run and clear them.
 */
package com.weldeno.internal;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.weldeno.api.WeldeNoException;
import com.weldeno.api.EnterGameCallBack;
import com.weldeno.api.ExitCallBack;
import com.weldeno.api.InitCallBack;
import com.weldeno.api.LoginCallBack;
import com.weldeno.api.PayCallBack;
import com.weldeno.api.PayInfo;
import com.weldeno.api.SdkCallBack;
import com.weldeno.api.SwitchAccountCallBack;
import com.weldeno.api.UpdateRoleCallBack;
import com.weldeno.external.PluginApplication;
import com.weldeno.moduel.crash.BuryHelper;
import com.weldeno.moduel.floatball.control.FloatBallHelper;
import com.weldeno.moduel.game.GameHeart;
import com.weldeno.moduel.game.GameHelper;
import com.weldeno.moduel.game.GameInfo;
import com.weldeno.moduel.game.SwitchAccountMgr;
import com.weldeno.moduel.login.LoginHelper;
import com.weldeno.moduel.logout.LogoutDialog;
import com.weldeno.moduel.pay.PayManager;
import com.weldeno.moduel.push.PushDialog;
import com.weldeno.ui.act.SplashActivity;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.selririo.mwsdk.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SdkLifeCycle {

    private static final String TAG = "SdkLifeCycle";
    /**
     * Order number handed to the pay callback on success; set by setSdkOrder and cleared after
     * onPaySuccess delivers it.
     */
    private String sdkOrder;
    /**
     * Held weakly so the singleton does not keep a destroyed activity alive; read through
     * getGameActivity, which drops finishing activities.
     */
    private WeakReference<Activity> gameActivityInstance;
    /**
     * Callbacks keyed by action name such as "Init" or "Pay"; getCallBack removes on read, so each
     * stored callback is delivered at most once. Created lazily and set back to null by onDestroy.
     */
    private Map<String, SdkCallBack> callBackMap;
    /**
     * Millisecond timestamps of the last accepted login and pay calls, used for the 3000 ms and
     * 1500 ms duplicate windows.
     */
    private long lastCallLoginTime;
    private long lastCallPayTime;
    /**
     * True from onSwitchAccount until checkAfterSwitchAccount; while set, login defers its doLogin
     * into afterSwitchAccount.
     */
    private boolean switchAccounting;
    private Runnable afterSwitchAccount;
    /**
     * Pending login requested before init finished; these three fields are written in login and
     * consumed in the Init wrapper, both under the singleton lock.
     */
    private boolean loginAfterInit;
    private boolean loginAfterInitAutoLogin;
    private LoginCallBack loginAfterInitCallback;
    /**
     * The exit list is run only by onDestroy; the logout list is run by onDestroy and
     * onSwitchAccount. Each list is locked on itself while it is added to or run.
     */
    private List<IDispose> exitDisposeList;
    private List<IDispose> logoutDisposeList;
    /**
     * Resume actions run on every onResume until cleared; activity-result handlers run once each
     * and are then removed.
     */
    private List<Runnable> onResumeAction;
    private List<IActivityResult> activityResults;
    private static SdkLifeCycle slifeCycle;
    /**
     * Callback of the login in progress; onLoginSuccess or onLoginExit uses it once and then sets
     * it to null.
     */
    private LoginCallBack lastLoginCallback;
    /**
     * Package-private; reset to false at each init and set to true only in the Init wrapper.
     */
    boolean hasInit;

    private SdkLifeCycle() {

    }

    /**
     * Lazily creates the single instance with double-checked locking; the same object is also the
     * monitor for the login and switch-account flags.
     */
    public static SdkLifeCycle getInstance() {
        if (slifeCycle == null) {
            synchronized (SdkLifeCycle.class) {
                if (slifeCycle == null) {
                    slifeCycle = new SdkLifeCycle();
                }
            }
        }
        return slifeCycle;
    }

    /**
     * 初始化
     * @param activity
     * @param callBack
     */
    public void init(Activity activity, final InitCallBack callBack) {
        // Reset first so that a login arriving while this init runs is deferred rather than
        // started.
        hasInit = false;
        addGameActivity(activity);
        // The game's callback is wrapped. The wrapper marks init done and replays any deferred
        // login before forwarding initFinished, so the deferred login starts before the game hears
        // that init finished.
        setCallBack("Init", new InitCallBack() {
            @Override
            public void initFinished() {
                LoadingDialog.stop();
                LogUtil.debug(TAG, "initFinished");
                synchronized (slifeCycle) {
                    hasInit = true;
                    if (loginAfterInit) {
                        LogUtil.e(TAG, "init finish, need login", hasInit, loginAfterInit);
                        Activity act = getGameActivity();
                        if (act != null) {
                            // Cleared before calling login so that login sees the flag down and
                            // proceeds instead of deferring again.
                            loginAfterInit = false;
                            login(act, loginAfterInitCallback, loginAfterInitAutoLogin);
                            loginAfterInitCallback = null;
                            loginAfterInitAutoLogin = false;
                        }
                        // Cleared even when no live game activity exists, so in that case the
                        // deferred login is dropped, not retried.
                        loginAfterInit = false;
                    } else {
                        LogUtil.e(TAG, "init finish, normal", hasInit, loginAfterInit);
                    }
                }
                callBack.initFinished();
            }
        });
        // The loading dialog started here is stopped in the wrapper when init finishes.
        LoadingDialog.start(activity);
        SplashActivity.lauch(activity);
    }

    /**
     * 检查是否可以显示退出页面
     * @param activity
     * @param callBack
     */
    public void handleBackAction(final Activity activity, final ExitCallBack callBack) {
        // A finishing activity cannot host the dialog, so the back press is ignored.
        if (activity.isFinishing()) {
            return;
        }
        new LogoutDialog(activity, new Runnable() {
            @Override
            public void run() {
                LogUtil.debug(TAG, "handleBackAction exit");
                // On confirm the order is SDK teardown, then the game's exit callback, then the
                // process is killed, so the callback must finish its work before returning.
                SdkLifeCycle.getInstance().onDestroy();
                if (callBack != null) {
                    callBack.exit();
                }
                stopProgress();
            }
        }).show();
    }

    /**
     * 避免重复登录
     * 3秒内无法再调登录
     * @return
     */
    private boolean checkLastLogin() {
        // Example: last accepted call at 10000 ms and now 12000 gives a gap of 2000 < 3000, so the
        // call is rejected and the stored time is not updated. At 13500 the gap is 3500, so the
        // call passes and 13500 is stored. A zero timestamp or a clock that moved backwards always
        // passes.
        long now = System.currentTimeMillis();
        if (lastCallLoginTime != 0 && (now > lastCallLoginTime) && (now - lastCallLoginTime < 3000)) {
            return true;
        }
        lastCallLoginTime = now;
        return false;
    }

    /**
     * 登录
     * @param activity
     * @param callBack
     * @param needAutoLogin
     */
    public void login(Activity activity, final LoginCallBack callBack, final boolean needAutoLogin) {
        // Checks run in this order: deferral until init, the 3-second duplicate guard, an existing
        // session, the null check, and finally deferral during an account switch.
        addGameActivity(activity);
        // Re-checked inside the lock because the Init wrapper sets hasInit and reads
        // loginAfterInit under the same lock; only the latest request's callback and auto-login
        // flag are kept.
        if (!hasInit) {
            synchronized (slifeCycle) {
                if (!hasInit) {
                    loginAfterInit = true;
                    loginAfterInitAutoLogin = needAutoLogin;
                    loginAfterInitCallback = callBack;
                }
                LogUtil.e(TAG, "login check hasInit", hasInit, loginAfterInit);
            }
        }
        // Set just above, or left by an earlier pre-init request; either way this call returns and
        // the Init wrapper does the login.
        if (loginAfterInit) {
            LogUtil.e(TAG, "login check loginAfterInit", hasInit, loginAfterInit);
            return;
        }
        if (checkLastLogin()) {
            return;
        }
        String userId = GameParams.getInstance().getUserId();
        // A stored user id means a session already exists, so the game gets success with the
        // cached name, id and token instead of a new login; changing user goes through switch
        // account.
        if (!TextUtils.isEmpty(userId)) {
            BuryHelper.setNormalRegState("Already logged in");
            LogUtil.error(TAG, "Already logged in!!! Or you should call <SwitchAccount>!");
            String token = GameParams.getInstance().getProperty("token");
            callBack.success(GameParams.getInstance().getUserName(), userId, token);
            Stat.getInstance().callLoginSuccess();
            return;
        }
        if (callBack == null) {
            throw new WeldeNoException("LoginCallBack null!!!");
        }
        // Stored before any switch deferral so that onLoginSuccess or onLoginExit can still answer
        // this call later.
        lastLoginCallback = callBack;
        boolean switching = getSwitchAccountState(needAutoLogin);
        if (!switching) {
            LoginHelper.doLogin(activity, needAutoLogin);
        }
    }

    /**
     * 获取是否正在切换账号状态
     *
     * @param needAutoLogin
     * @return
     */
    private boolean getSwitchAccountState(final boolean needAutoLogin) {
        // Reads the switch flag under the lock. If a switch is running, it stores a Runnable that
        // calls doLogin on the then-current game activity, replacing any earlier one, and returns
        // true so the caller skips its own doLogin.
        boolean switching;
        synchronized (slifeCycle) {
            switching = switchAccounting;
            if (switchAccounting) {
                LogUtil.e(TAG, "Switch account now!!! login action will delay");
                afterSwitchAccount = new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = getGameActivity();
                        if (activity != null) {
                            LoginHelper.doLogin(activity, needAutoLogin);
                        }
                    }
                };
            }
            return switching;
        }
    }

    /**
     * 登录页面返回
     */
    public void onLoginExit() {
        // The login screen was closed without logging in, so the same teardown as an exit runs,
        // then the game's exit callback, then the process is killed.
        LogUtil.debug(TAG, "onLoginExit");
        onDestroy();
        if (lastLoginCallback != null) {
            lastLoginCallback.exit();
            lastLoginCallback = null;
        } else {
            LogUtil.error(TAG, "onLoginExit callback null!!!");
        }
        stopProgress();
    }

    /**
     * 登录失败
     * @param message
     */
    public void onLoginFailed(String message) {
    }

    /**
     * 登录成功
     * @param activity
     */
    public void onLoginSuccess(Activity activity) {
        // When a platform user id is present, it is reported in place of the SDK user id.
        String talkUserId = GameParams.getInstance().getProperty("platform_user_id");
        String userId = GameParams.getInstance().getUserId();
        if (TextUtils.isEmpty(talkUserId)) {
            talkUserId = userId;
        }
        String token = GameParams.getInstance().getProperty("token");
        String userName = GameParams.getInstance().getUserName();
        LogUtil.debug(TAG, "onLoginSuccess:", "userId", talkUserId, "userName", userName, "token", token);
        // The follow-up work (float ball, pay setup, push loading, registration reports) happens
        // only when a login call is waiting, and the callback is then cleared, so a repeated
        // success report does nothing.
        if (lastLoginCallback != null) {
            lastLoginCallback.success(userName, talkUserId, token);
            Stat.getInstance().callLoginSuccess();
            lastLoginCallback = null;
            if (!SdkParams.getInstance().isFloatUnable()) {
                FloatBallHelper.getInstance().show(activity);
            }
            // pay_type 3 skips the login-time pay setup.
            if (GameParams.getInstance().getIntProperty("pay_type") != 3) {
                PayManager.getInstance().initByLogin(activity);
            }
            PushDialog.load();
            // register == 1 triggers the two registration reports.
            if (GameParams.getInstance().getIntProperty("register") == 1) {
                AppsFlyer.reg();
                FireBaseHelper.reg();
            }
        }
    }

    /**
     * 切换账号
     * @param activity
     * @param callBack
     */
    public void onSwitchAccount(final Activity activity, final SwitchAccountCallBack callBack) {
        // Set before logout cleanup so that logins arriving during the switch are deferred;
        // logoutDispose also clears activity-result handlers and resume actions.
        switchAccounting = true;
        logoutDispose();
        BuryHelper.setNormalRegState("SdkLifeCycle onSwitchAccount");
        new SwitchAccountMgr(activity, new SwitchAccountCallBack() {
            @Override
            public void finish() {
                BuryHelper.setNormalRegState("SdkLifeCycle onSwitchAccount finish");
                BuryHelper.onSwitchFinish();
                // Any deferred login is replayed before the game's finish callback runs.
                checkAfterSwitchAccount();
                if (callBack != null) {
                    callBack.finish();
                }
            }
        }).execute();
    }

    /**
     * 检查切换账号后是否需要处理登录
     */
    private void checkAfterSwitchAccount() {
        // Runs inside the lock, so a login call on another thread waits until the replay has been
        // started.
        synchronized (slifeCycle) {
            switchAccounting = false;
            if (afterSwitchAccount != null) {
                LogUtil.e(TAG, "Switch account finished!!! Now do login action");
                afterSwitchAccount.run();
                afterSwitchAccount = null;
            }
        }
    }

    /**
     * 进入游戏
     *
     * @param activity
     * @param serverNo
     * @param serverName
     * @param roleId
     * @param roleName
     * @param level
     * @param callBack
     */
    public void enterGame(Activity activity, String serverNo, String serverName,
                          String roleId, String roleName, int level,
                          EnterGameCallBack callBack) {
        addGameActivity(activity);
        // Existing game info is updated in place, keeping fields not set here; the level is stored
        // as text, e.g. 25 becomes "25".
        GameInfo gameInfo = GameParams.getInstance().getGameInfo();
        if (gameInfo == null) {
            gameInfo = new GameInfo();
        }
        gameInfo.serverNo = serverNo;
        gameInfo.serverName = serverName;
        gameInfo.roleId = roleId;
        gameInfo.roleName = roleName;
        gameInfo.roleLevel = String.valueOf(level);
        GameParams.getInstance().setGameInfo(gameInfo);
        GameHelper.enterGame(activity, callBack, false);
    }

    /**
     * 进入游戏成功
     */
    public void onEnterGameSuccess() {
        LogUtil.debug(TAG, "onEnterGameSuccess");
        GameHeart.getInstance().registerAndSend(PluginApplication.getContext());
    }

    /**
     * 角色升级回调
     * @param roleName
     * @param level
     * @param callBack
     */
    public void updateLevel(String roleName, int level, UpdateRoleCallBack callBack) {
        // Only role name and level change; the server and role id set by enterGame are kept.
        GameInfo gameInfo = GameParams.getInstance().getGameInfo();
        if (gameInfo == null) {
            gameInfo = new GameInfo();
        }
        gameInfo.roleName = roleName;
        gameInfo.roleLevel = String.valueOf(level);
        GameParams.getInstance().setGameInfo(gameInfo);
        GameHelper.updateLevel(callBack);
    }

    /**
     * onActivity回调
     * @param activity
     * @param data
     * @param requestCode
     * @param resultCode
     */
    public void handleOnActivityResult(Activity activity, Intent data,
                                       int requestCode, int resultCode) {
        // Each registered handler gets the result once and is removed whatever it returns; the
        // return value is only logged, so a handler must be added again for the next result.
        if (activityResults != null) {
            Iterator<IActivityResult> iterator = activityResults.iterator();
            while (iterator.hasNext()) {
                IActivityResult result = iterator.next();
                LogUtil.d(TAG, "onActivityResult", result.activityResult(activity, data, requestCode, resultCode), result.getClass().getName());
                iterator.remove();
            }
            if (activityResults.size() > 0) {
                activityResults.clear();
            }
        }
    }

    /**
     * onResume回调
     */
    public void onResume() {
        // Actions are not removed after running, so they run on every resume until
        // clearOnResumeAction or a dispose clears them.
        if (onResumeAction != null) {
            for (Runnable runnable : onResumeAction) {
                LogUtil.d(TAG, "onResumeAction",runnable.getClass().getName());
                runnable.run();
            }
        }
    }

    /**
     * 1.5秒内无法再调支付
     * @return
     */
    private boolean checkLastPay() {
        // Same rule as checkLastLogin with a 1500 ms window: with calls at 5000 and 6000, the
        // second is rejected; a call at 6600 is 1600 after 5000 and passes.
        long now = System.currentTimeMillis();
        if (lastCallPayTime != 0 && (now > lastCallPayTime) && (now - lastCallPayTime < 1500)) {
            return true;
        }
        lastCallPayTime = now;
        return false;
    }

    /**
     * 支付
     * @param activity
     * @param payInfo
     * @param callBack
     */
    public void pay(Activity activity, PayInfo payInfo, PayCallBack callBack) {
        addGameActivity(activity);
        if (checkLastPay()) {
            return;
        }
        // These pay reports fire only for calls that got past the duplicate guard.
        AppsFlyer.callPay();
        FireBaseHelper.callPay();
        // Replaces any earlier pay callback still in the map.
        setCallBack("Pay", callBack);
        int payType = GameParams.getInstance().getIntProperty("pay_type");
        // For pay_type 4 or 5 the callback is stored but no payment starts here; in this class
        // only onPaySuccess or onPayFailed deliver it.
        if (payType != 5 && payType != 4) {
            PayManager.getInstance().pay(activity, payInfo);
        }
    }

    /**
     * 设置sdk订单号
     * @param sdkOrder
     */
    public void setSdkOrder(String sdkOrder) {
        this.sdkOrder = sdkOrder;
    }

    /**
     * 获取sdk订单号
     */
    public String getSdkOrder() {
        return sdkOrder;
    }

    /**
     * 支付成功回调
     */
    public void onPaySuccess() {
        // Takes the callback out of the map, so only the first of onPaySuccess or onPayFailed
        // after a pay reaches the game.
        PayCallBack callBack = getCallBack("Pay");
        if (callBack != null) {
            LogUtil.debug(TAG, "onPaySuccess", sdkOrder);
            CHToast.showString(PluginApplication.getContext(), "ch_success");
            callBack.success(sdkOrder);
            // Cleared only after success; a failure leaves the order number in place.
            sdkOrder = null;
        } else {
            LogUtil.error(TAG, "onPaySuccess callback null!!!");
        }
    }

    /**
     * 支付失败回调
     * @param message
     */
    public void onPayFailed(String message) {
        PayCallBack callBack = getCallBack("Pay");
        if (callBack != null) {
            CHToast.show(PluginApplication.getContext(), message);
            LogUtil.error(TAG, "onPayFailed:" + message);
            callBack.failed(message);
        } else {
            LogUtil.error(TAG, "onPayFailed callback null!!!");
        }
    }

    /**
     * 保存回调
     * @param key
     * @param callBack
     */
    public void setCallBack(String key, SdkCallBack callBack) {
        // Created lazily; onDestroy sets it back to null.
        if (callBackMap == null) {
            callBackMap = new HashMap<>();
        }
        callBackMap.put(key, callBack);
    }

    /**
     * 获取回调
     * @param key
     * @param <T>
     * @return
     */
    public <T extends SdkCallBack> T getCallBack(String key) {
        // The unchecked cast relies on the key: "Pay" must be read as a PayCallBack and "Init" as
        // an InitCallBack, otherwise the caller's assignment throws ClassCastException.
        if (callBackMap != null) {
            if (callBackMap.containsKey(key)) {
                SdkCallBack callBack = callBackMap.get(key);
                callBackMap.remove(key);
                return (T) callBack;
            }
        }
        return null;
    }

    /**
     * 添加游戏界面引用
     * @param activity
     */
    public void addGameActivity(Activity activity) {
        // Keeps the reference when the same live activity is passed again; otherwise, including
        // when the old activity is gone or finishing, it points at the new one.
        if (gameActivityInstance == null) {
            gameActivityInstance = new WeakReference<>(activity);
            return;
        }
        Activity oldActivity = gameActivityInstance.get();
        if (oldActivity != null && !oldActivity.isFinishing()) {
            if (oldActivity == activity) {
                return;
            }
        }
        gameActivityInstance.clear();
        gameActivityInstance = new WeakReference<>(activity);
    }

    /**
     * 获取游戏界面实例
     * @return
     */
    public Activity getGameActivity() {
        if (gameActivityInstance != null) {
            Activity activity = gameActivityInstance.get();
            // A finishing activity is treated as gone and the reference is cleared, so later calls
            // return null until addGameActivity runs again.
            if (activity != null && !activity.isFinishing()) {
                return activity;
            } else {
                gameActivityInstance.clear();
            }
        }
        return null;
    }

    /**
     * 回收
     */
    public void onDestroy() {
        LogUtil.debug(TAG, "onDestroy!!");
        // Logout disposers run before exit disposers; hasInit, the call timestamps and any pending
        // login state are not reset here.
        logoutDispose();
        exitDispose();
        BuryHelper.clearSb();
        if (callBackMap != null) {
            callBackMap.clear();
            callBackMap = null;
        }
        if (gameActivityInstance != null) {
            gameActivityInstance.clear();
            gameActivityInstance = null;
        }
    }

    /**
     * 添加onresume回调
     * @param action
     */
    public void addOnResumeAction(Runnable action) {
        // The initial capacity of 5 is only a sizing hint.
        if (onResumeAction == null) {
            onResumeAction = new ArrayList<>(5);
        }
        onResumeAction.add(action);
    }

    /**
     * 清理onresume
     */
    public void clearOnResumeAction() {
        // Also sets the list to null; addOnResumeAction recreates it on demand.
        if (onResumeAction != null && !onResumeAction.isEmpty()) {
            LogUtil.e(TAG, "clearOnresumeAction");
            onResumeAction.clear();
            onResumeAction = null;
        }
    }

    /**
     * 添加onActivityResult
     * @param activityResult
     */
    public void addOnActivityResult(IActivityResult activityResult) {
        if (activityResults == null) {
            activityResults = new ArrayList<>(5);
        }
        activityResults.add(activityResult);
    }

    /**
     * 清理onActivityResult
     */
    public void clearOnActivityResults() {
        if (activityResults != null && !activityResults.isEmpty()) {
            LogUtil.e(TAG, "clearOnActivityResults");
            activityResults.clear();
            activityResults = null;
        }
    }

    /**
     * 添加结束资源回调
     * @param dispose
     */
    public void addExitDispose(IDispose dispose) {
        checkExitDisposeList();
        addDispose(dispose, exitDisposeList);
    }

    /**
     * 添加清理资源回调
     * @param dispose
     */
    public void addLogoutDispose(IDispose dispose) {
        checkLogoutDisposeList();
        addDispose(dispose, logoutDisposeList);
    }

    /**
     * 检查结束资源列表
     */
    private void checkExitDisposeList() {
        if (exitDisposeList == null) {
            exitDisposeList = new ArrayList<>(10);
        }
    }

    /**
     * 检查清理资源列表
     */
    private void checkLogoutDisposeList() {
        if (logoutDisposeList == null) {
            logoutDisposeList = new ArrayList<>(10);
        }
    }

    /**
     * 添加清理资源回调计划
     * @param dispose
     * @param list
     */
    private void addDispose(IDispose dispose,List<IDispose> list) {
        // Null disposers are ignored; locking the list keeps adding and running disposers from
        // interleaving.
        if (dispose == null) {
            return;
        }
        synchronized (list) {
            list.add(dispose);
            LogUtil.d(TAG, "addDispose_" + dispose.getClass().getSimpleName());
        }
    }

    /**
     * 清理资源
     */
    private void logoutDispose() {
        dispose(logoutDisposeList);
        clearOnActivityResults();
        clearOnResumeAction();
    }

    /**
     * 结束资源
     */
    private void exitDispose() {
        dispose(exitDisposeList);

        clearOnActivityResults();
        clearOnResumeAction();
    }

    /**
     * 执行清理回收回调
     * @param list
     */
    private void dispose(List<IDispose> list) {
        // Runs disposers in insertion order, then empties the list. If one throws, the exception
        // is logged, the remaining disposers are skipped and the list keeps all its entries.
        if (list != null) {
            synchronized (list) {
                try {
                    for (IDispose o : list) {
                        LogUtil.d(TAG, "dispose_" + o.getClass().getSimpleName());
                        o.dispose();
                    }
                    list.clear();
                } catch (Exception e) {
                    LogUtil.e(e);
                }
            }
        }
    }

    /**
     * 完全退出游戏
     */
    public static void stopProgress() {
        LogUtil.debug(TAG, "stopProgress!!");
        // Kills this process, so no code after a call to this method runs.
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        System.exit(0);
    }
}
