/*
 * Builds one request. The constructor fills the common fields from the channel info and
 * InternalConfig; callers add fields with setKV and a path with setUrl. HttpClient.getWebData then
 * signs the data map. InternalConfig must already hold the develop info and a SourceInfo, because
 * setDefault reads both.
 */
package com.selririo.mwsdk.internal.biz.http;

import android.os.Build;
import android.text.TextUtils;

import com.selririo.mwsdk.CHPlatform;
import com.selririo.mwsdk.ChannelInfo;
import com.selririo.mwsdk.internal.biz.InternalConfig;
import com.selririo.mwsdk.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

public class Params {
    private ChannelInfo channelInfo;
    private Map<String,String> dataMap;
    private String url;
    private int timeOut;

    public Params(){
        channelInfo = InternalConfig.getInstance().getChannelInfo();
        dataMap = new HashMap<String,String>();
        // Default timeout of 10 seconds, in milliseconds.
        timeOut = 10 * 1000;

        setDefault();
    }

    public void setTimeOut( int timeOut ){
        this.timeOut = timeOut;
    }

    /**
     * Paths are relative: setUrl("pay/getAmount") stores HOST_PRFIX + "pay/getAmount".
     */
    public void setUrl( String url ){
        this.url = HttpConsts.HOST_PRFIX+url;
    }

    public String getUrl() {
        return url;
    }

    public int getTimeOut(){
        return timeOut;
    }

    public Map<String, String> getData() {
        return dataMap;
    }

    public void setData(Map<String, String> dataMap) {
        this.dataMap = dataMap;
    }

    public void setKV(String key, String value){
        // Null or empty values become "", so the signed string holds "key=" rather than
        // "key=null".
        dataMap.put(key,  TextUtils.isEmpty(value) ? "" : value);
    }
    public void setKV(String key, int value){ setKV( key, String.valueOf(value)); }


    /**
     * nw, no and mac are always sent empty. mt is brand and model joined by a colon, and sysv is
     * the API level as a decimal string.
     */
    public void setAppInfo(){
        //网络类型
        setKV("nw", "");
        //运营商
        setKV("no", "");
        //mac地址
        setKV("mac", "");
        setKV("imei",DeviceUtil.getImei(CHPlatform.getInstance().getContext()));
        //手机型号
        setKV("mt",Build.BRAND+":"+Build.MODEL);
        //系统版本
        setKV("sysv",Build.VERSION.SDK_INT);

    }

    public void setChUserInfo(){
        setKV("ui",InternalConfig.getInstance().getChUserID());
        setKV("un",InternalConfig.getInstance().getChUserName());
    }

    /**
     * Runs in the constructor, so ts records when the Params was built, not when it is sent.
     */
    private void setDefault(){
        // 直接设置到lianyun公共参数中
        setKV("g", channelInfo.getAppId());
        setKV("pfid", channelInfo.getChannelId());
        setKV("dn", InternalConfig.getInstance().getDeviceNo());
        setKV("v", channelInfo.getVersion());
        setKV("sv", channelInfo.getSdkVersion());
        setKV("ts", DeviceUtil.getUnixTimestamp());
        setKV("cid",InternalConfig.getInstance().getSourceInfo().getUserId());
        setKV("sid",InternalConfig.getInstance().getSourceInfo().getSourceId());
        setKV("mod", channelInfo.getMod());
        setKV("lifeid", InternalConfig.getInstance().getLifeID());
        setKV("spfid", channelInfo.getChannelApplyId());
        setKV("bn",channelInfo.getBatchNumber());
        setKV("pv",InternalConfig.getInstance().getSourceInfo().getVersion()+"");
    }
}
