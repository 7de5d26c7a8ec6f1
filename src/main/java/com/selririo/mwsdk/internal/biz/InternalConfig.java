/*
 * Holds the SDK's process-wide state in one lazily created singleton. It keeps the channel
 * settings built from SDKParams, the login result, the current role data, device and channel-user
 * ids, and the last order and role ids. Actions and Params read it through getInstance; for
 * example, every Params constructor copies values from it into the request. setDevelopInfo must
 * run before getAppId, setLifeID or any Params is built, since those use channelInfo. clearConfig
 * resets only the session values and keeps the channel and device values.
 */
package com.selririo.mwsdk.internal.biz;

import android.content.Context;
import android.text.TextUtils;

import com.selririo.mwsdk.ChannelInfo;
import com.selririo.mwsdk.LoginResult;
import com.selririo.mwsdk.SourceInfo;
import com.selririo.mwsdk.UserExtraData;
import com.selririo.mwsdk.internal.SDKParams;
import com.selririo.mwsdk.utils.CryptionUtil;
import com.selririo.mwsdk.utils.DeviceUtil;

public class InternalConfig {

    /**
     * volatile so that the double-checked lock in getInstance never hands another thread a partly
     * constructed object.
     */
    private static volatile InternalConfig config;
    private ChannelInfo channelInfo;
    private String deviceNo,latitude = "-1",longitude = "-1",msdkOrder,msdkRoleId,OAID,ChUserName,appNameList,ChUserID,clipData,mSsId,mLifeID;
    private SDKParams developInfo;
    private UserExtraData userData;
    private LoginResult loginResult;
    private SourceInfo mSourceInfo;
    /**
     * Always three floats; getGyroscope returns this same array, so callers fill it in place
     * rather than through a setter.
     */
    private float[] gyroscope = new float[3];
    /**
     * Both default to 0 until a setter runs.
     */
    private int isSeaSDK=0,switchAdault=0;

    private InternalConfig() {}

    public int getIsSeaSDK() {
        return isSeaSDK;
    }

    public void setIsSeaSDK(int isSeaSDK) {
        this.isSeaSDK = isSeaSDK;
    }

    public int getSwitchAdault() {
        return switchAdault;
    }

    public void setSwitchAdault(int switchAdault) {
        this.switchAdault = switchAdault;
    }

    public String getOAID() {
        return OAID;
    }

    public void setOAID(String OAID) {
        this.OAID = OAID;
    }

    public float[] getGyroscope() {
        return gyroscope;
    }

    public String getLifeID() {
        return mLifeID;
    }
    /**
     * Hashes the app id concatenated with the current Unix timestamp, so each call gives a new id.
     * Needs channelInfo, which setDevelopInfo creates. Params sends the id under the key lifeid.
     */
    public void setLifeID() {
        this.mLifeID = CryptionUtil.encodeMd5(channelInfo.getAppId() + DeviceUtil.getUnixTimestamp());
    }
    public String getAppNameList() {
        return "";
    }

    public String getLatitude() {
        return "";
    }

    public String getLongitude() {
        return "";
    }

    public String getClipData() {
        return clipData;
    }

    /**
     * The context is not read; clip data is always set to an empty string.
     */
    public void setClipData(Context context) {
        this.clipData = "";
    }

    public String getSsId() {
        return mSsId;
    }

    public void setSsId(String mSsId) {
        this.mSsId = mSsId;
    }

    public String getChUserName() {
        return ChUserName;
    }

    public void setChUserName(String chUserName) {
        ChUserName = chUserName;
    }

    public String getChUserID() {
        return ChUserID;
    }

    public void setChUserID(String chUserId) {
        ChUserID = chUserId;
    }

    //获得主渠道相关信息
    public SourceInfo getSourceInfo() {
        return mSourceInfo;
    }

    //设置主渠道信息
    public void setSourceInfo(SourceInfo mSourceInfo) {
        this.mSourceInfo = mSourceInfo;
    }
    public String getMsdkRoleId() {
        return msdkRoleId;
    }

    public void setMsdkRoleId(String msdkRoleId) {
        this.msdkRoleId = msdkRoleId;
    }

    public String getMsdkOrder() {
        return msdkOrder;
    }

    public void setMsdkOrder(String msdkOrder) {
        this.msdkOrder = msdkOrder;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public int getAppId() {
        return channelInfo.getAppId();
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public SDKParams getSDKParams() {
        return developInfo;
    }

    /**
     * Rebuilds channelInfo from the new params on every call, so getAppId, getChannelInfo and any
     * Params built afterwards see the new values.
     */
    public void setDevelopInfo(SDKParams developInfo) {
        this.developInfo = developInfo;
        this.channelInfo = ChannelInfo.create(developInfo);
    }

    /**
     * If the incoming role id is empty, it copies the id from the previously stored data into the
     * passed object and then replaces the stored data. This path needs an earlier setUserData or
     * updateUserData.
     */
    public void updateUserData(UserExtraData userData) {
        // 如果roleID为空，则从原始的data中获取roleID
        if(TextUtils.isEmpty(userData.getRoleID()) ){
            userData.setRoleID(this.userData.getRoleID());
        }

        this.userData = userData;
    }

    public UserExtraData getUserData() {
        return userData;
    }

    public void setUserData(UserExtraData userData) {
        this.userData = userData;
    }

    public LoginResult getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(LoginResult loginResult) {
        this.loginResult = loginResult;
    }

    /**
     * Returns an empty string before login, so request fields such as pfuid get "" rather than
     * null.
     */
    public String getUserId(){
        return loginResult == null ? "" : loginResult.sdkUserId;
    }

    public static InternalConfig getInstance(){
        if(config == null ){
            synchronized (InternalConfig.class){
                if(config == null){
                    config = new InternalConfig();
                }
            }
        }

        return config;
    }

    /**
     * Creates the instance if needed and clears the login, order, role id and user data. The
     * channel info, device number, OAID, ssid and channel-user fields survive, so the next login
     * reuses them.
     */
    public static void clearConfig(){
        InternalConfig c = InternalConfig.getInstance();
        c.loginResult = null;
        c.msdkOrder = null;
        c.msdkRoleId = null;
        c.userData = null;
    }
}
