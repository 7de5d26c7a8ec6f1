/*
 * Process-wide holder of SDK configuration: app id and key, device number, orientation,
 * customer-service value, login methods, float-ball settings, channel info and policy URLs, filled
 * by setters and read elsewhere. Each instance registers itself as an exit disposer when created.
 * When SdkLifeCycle.onDestroy runs the exit list, dispose drops the singleton, so the next
 * getInstance starts from default field values. The per-provider login checks cache their first
 * decision in SpUtil storage, so that decision outlives both this object and later setLogin calls.
 */
package com.weldeno.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.selririo.mwsdk.SourceInfo;
import com.selririo.mwsdk.utils.SpUtil;
import com.weldeno.BuildConfig;

public class SdkParams implements IDispose {
    private static SdkParams sInstance;
    private int appId;//游戏id
    private String appKey;//游戏key
    private SourceInfo sourceInfo;
    private String deviceNo;//设备id
    private int orientation;//游戏方向
    private String kf;//客服
    String loginMethods;//支持的登陆方式
    private Runnable switchAction;//切换回调
    boolean unableFloat;//不显示浮标
    String floatBallIcon;//浮标图标
    String channelInfo;//渠道自定义扩展参数
    String privacyUrl;//隐私政策地址
    String serverUrl;//用户政策地址

    private SdkParams() {
        // Registration happens per instance, so a replacement created after dispose is registered
        // again.
        SdkLifeCycle.getInstance().addExitDispose(this);
    }

    public static SdkParams getInstance() {
        if (sInstance == null) {
            synchronized (SdkParams.class) {
                if (sInstance == null) {
                    sInstance = new SdkParams();
                }
            }
        }
        return sInstance;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Any stored value other than Configuration.ORIENTATION_LANDSCAPE, including the default 0,
     * counts as not landscape.
     */
    public boolean isLandscape() {
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public int getAppId() {
        return appId;
    }

    public int getPluginVersion() {
        // Taken from the build configuration; no setter changes it.
        return BuildConfig.SDK_VERSION;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void saveSourceInfo(SourceInfo sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public SourceInfo getSourceInfo() {
        return sourceInfo;
    }

    public void saveDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setKf(String kf) {
        this.kf = kf;
    }

    public String getKF() {
        return kf;
    }

    @Override
    public void dispose() {
        synchronized (SdkParams.class) {
            sInstance = null;
        }
    }

    public Runnable getSwitchAction() {
        return switchAction;
    }

    public void setSwitchAction(Runnable switchAction) {
        this.switchAction = switchAction;
    }

    /**
     * Consulted only by the provider checks below, and only while their stored status is 0.
     */
    public void setLogin(String methods) {
        loginMethods = methods;
    }

    public boolean googleEnable(Context context) {
        // Stored status 1 means enabled, -1 disabled and 0 undecided. Undecided is resolved once
        // from loginMethods and saved: an empty value enables every provider, otherwise a
        // substring test decides, e.g. "google,line" enables this key and the line key and
        // disables the other two. Any other stored value returns true.
        int status = SpUtil.getInt(context, "ch_login_google", 0);
        if (status == 1) {
            return true;
        }
        if (status == -1) {
            return false;
        }
        if (status == 0) {
            if (TextUtils.isEmpty(loginMethods)) {
                SpUtil.putInt(context, "ch_login_google", 1);
                return true;
            }
            if (loginMethods.contains("google")) {
                SpUtil.putInt(context, "ch_login_google", 1);
                return true;
            } else {
                SpUtil.putInt(context, "ch_login_google", -1);
                return false;
            }
        }
        return true;
    }

    public boolean facebookEnable(Context context) {
        // Same three-state cache as googleEnable, under its own key.
        int status = SpUtil.getInt(context, "ch_login_facebook", 0);
        if (status == 1) {
            return true;
        }
        if (status == -1) {
            return false;
        }
        if (status == 0) {
            if (TextUtils.isEmpty(loginMethods)) {
                SpUtil.putInt(context, "ch_login_facebook", 1);
                return true;
            }
            if (loginMethods.contains("facebook")) {
                SpUtil.putInt(context, "ch_login_facebook", 1);
                return true;
            } else {
                SpUtil.putInt(context, "ch_login_facebook", -1);
                return false;
            }
        }
        return true;
    }

    public boolean vkEnable(Context context) {
        // Same three-state cache, so a "vk" substring anywhere in loginMethods enables it on the
        // first check.
        int status = SpUtil.getInt(context, "ch_login_vk", 0);
        if (status == 1) {
            return true;
        }
        if (status == -1) {
            return false;
        }
        if (status == 0) {
            if (TextUtils.isEmpty(loginMethods)) {
                SpUtil.putInt(context, "ch_login_vk", 1);
                return true;
            }
            if (loginMethods.contains("vk")) {
                SpUtil.putInt(context, "ch_login_vk", 1);
                return true;
            } else {
                SpUtil.putInt(context, "ch_login_vk", -1);
                return false;
            }
        }
        return true;
    }

    public boolean lineEnable(Context context) {
        // Same three-state cache; once saved, the result ignores later changes to loginMethods.
        int status = SpUtil.getInt(context, "ch_login_line", 0);
        if (status == 1) {
            return true;
        }
        if (status == -1) {
            return false;
        }
        if (status == 0) {
            if (TextUtils.isEmpty(loginMethods)) {
                SpUtil.putInt(context, "ch_login_line", 1);
                return true;
            }
            if (loginMethods.contains("line")) {
                SpUtil.putInt(context, "ch_login_line", 1);
                return true;
            } else {
                SpUtil.putInt(context, "ch_login_line", -1);
                return false;
            }
        }
        return true;
    }

    public boolean isFloatUnable() {
        // Read by SdkLifeCycle.onLoginSuccess; true suppresses the float ball.
        return unableFloat;
    }

    public void setUnableFloat(boolean unableFloat) {
        this.unableFloat = unableFloat;
    }

    public void setFloatBallIcon(String url) {
        floatBallIcon = url;
    }

    public String getFloatBallIcon() {
        return floatBallIcon;
    }

    public void setChannelInfo(String channelInfo) {
        this.channelInfo = channelInfo;
    }

    public String getChannelInfo() {
        return channelInfo;
    }

    public void setPrivacyUrl(String privacyUrl, String serverUrl) {
        this.privacyUrl = privacyUrl;
        this.serverUrl = serverUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
