/*
 * Holds the middleware and channel settings that create reads from an SDKParams; afterwards only
 * googleID can change, through its setter. create throws when the configured CH_VERSION differs
 * from the version built into this class. A null SDKParams gives an instance where version, isSea
 * and googleID keep their defaults and the rest stay null or 0.
 */
package com.selririo.mwsdk;

import android.text.TextUtils;

import com.selririo.mwsdk.internal.SDKParams;

/**
 * 渠道对象信息
 */
public class ChannelInfo {

    /**
     * 中间件信息
     */
    private int appId;
    private String appKey;
    /**
     * 中间件版本号
     */
    private String version = "2000008";
    /**
     * Non-empty means isAutch returns true.
     */
    private String authUrl;

    private String sdkVersion;

    private int channelId;

    private String channelName;

    private int mod;

    private String channelApplyId;

    private String batchNumber;
    /**
     * Stays 0 for a null SDKParams; otherwise replaced by the IS_SEA value.
     */
    private int isSea = 0;
    private String googleID = "";

    private ChannelInfo(){
    }

    public String getGoogleID() {
        return googleID;
    }

    public void setGoogleID(String googleID) {
        this.googleID = googleID;
    }

    public static ChannelInfo create(SDKParams params){
        if (params == null){
            return new ChannelInfo();
        }
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.appId = params.getInt("CH_APPID");
        channelInfo.appKey = params.getString("CH_APPKEY");
        channelInfo.authUrl = params.getString("CH_AUTH_URL");
        // Unlike the other fields, the built-in version is never overwritten from the params; it
        // is only compared with the configured value.
        String version = params.getString("CH_VERSION");
        // 判断版本是否一致
        if (!version.equals(channelInfo.version)) {
            throw new RuntimeException(String.format(
                    "请检查assets/ch_developer_config.properties 中的 'CH_VERSION' 是否和当前接入版本一致,当前版本为: %s",
                    channelInfo.version));
        }
        channelInfo.sdkVersion = params.getString("CH_SDK_LOGIC_VERSION_CODE");
        // 以下为渠道sdk信息
        channelInfo.channelId = params.getInt("CH_CHANNEL_ID");

        channelInfo.channelName = params.getString("CH_CHANNEL_NAME");
        channelInfo.channelApplyId = params.getString("CH_CHANNEL_APPLY_ID");
        channelInfo.mod = params.getInt("CH_MOD");
        channelInfo.batchNumber = params.getString("CH_BATCH_NUMBER");
        channelInfo.isSea = params.getInt("IS_SEA");
        return channelInfo;
    }

    public int getIsSea() {
        return isSea;
    }

    public boolean isAutch() {
        // True only for a non-null, non-empty authUrl; an instance built from null params gives
        // false.
        return !TextUtils.isEmpty(authUrl);
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getVersion() {
        return version;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public int getMod() {
        return mod;
    }

    public String getChannelApplyId() {
        return channelApplyId;
    }

    public String getBatchNumber() {
        return batchNumber;
    }

    @Override
    public String toString() {
        return String
                .format("中间键信息_appId:%s, appKey:%s, version:%s;  渠道sdk信息_channelName:%s, channelId:%s, sdkVersion:%s, channelApplyId:%s, mod:%s,batchNumber:%s,isSea:%s",
                        appId, appKey, version, channelName, channelId, sdkVersion, channelApplyId,
                        mod, batchNumber,isSea);
    }
}
