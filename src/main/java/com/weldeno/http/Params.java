/*
 * Builds the key-value map and target URL for one SDK request. The constructor fills shared fields
 * from SdkParams, the device and the context; if no app id is set yet, it first loads the app id,
 * key and channel through DataManager. Callers then add token or game fields and pass the object
 * to HttpClient, which signs and encodes the map. The same object is reused when a request is
 * resent after a token refresh.
 */
package com.weldeno.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.weldeno.external.PluginApplication;
import com.weldeno.internal.GameParams;
import com.weldeno.internal.SdkParams;
import com.weldeno.internal.data.CHMetaData;
import com.weldeno.internal.data.DataManager;
import com.selririo.mwsdk.SourceInfo;
import com.weldeno.moduel.game.GameInfo;
import com.selririo.mwsdk.utils.DeviceUtil;
import com.weldeno.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class Params {
    /**
     * HttpClient also writes "sn" into this map while encoding it.
     */
    private Map<String, String> dataMap = new HashMap<>();
    private String url;
    private SdkParams sdkParams;
    private Context context;

    public Params() {
        sdkParams = SdkParams.getInstance();
        context = PluginApplication.getContext();
        setDefault();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPassportUrl(String url) {
        // Plain concatenation: the default hosts end with "/", so url should be a relative path.
        this.url = HttpConsts.HOST_PASSPORT + url;
    }

    public void setPayUrl(String url) {
        this.url = HttpConsts.HOST_PAY + url;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getData() {
        return dataMap;
    }

    public void setKV(String key, String value) {
        // Null or empty values are stored as "", so each key set here is present in the map and
        // signed.
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        dataMap.put(key, value);
    }

    public void setKV(String key, int value) {
        setKV(key, String.valueOf(value));
    }


    private void setDefault() {
        // Must run first, because the fields below read the app id, key and channel from
        // SdkParams.
        checkAppIdKey();

        // 渠道
        setKV("chn", "gp-hongkong");
        setKV("pfid", sdkParams.getChannelInfo());

        // 设备
        setKV("pf", 1);
        // 游戏id
        setKV("g", sdkParams.getAppId());

        // 版本号
        setKV("v", sdkParams.getPluginVersion());
        setKV("ts", DeviceUtil.getUnixTimestamp());

        SourceInfo sourceInfo = sdkParams.getSourceInfo();
        if (sourceInfo != null) {
            setKV("cu", sourceInfo.userId);
            setKV("sid", sourceInfo.sourceId);
            setKV("gv", String.valueOf(sourceInfo.version));
        } else {
            // With no SourceInfo, each of these three fields is sent as "-1".
            setKV("cu", -1);
            setKV("sid", -1);
            setKV("gv", -1);
        }

        setKV("dn", sdkParams.getDeviceNo());
        setKV("sysv", Build.VERSION.RELEASE);
        setKV("mt", Build.MODEL);
        // Region, language and network type are left out when getContext returned null.
        if (context != null) {
            Locale locale = DeviceUtil.getLocale(context);
            if (locale != null) {
                setKV("region", locale.getCountry());
                setKV("lang", locale.getLanguage());
            }
            setKV("nw", NetworkUtils.getNetworkType(context));
        }
        setKV("timezone", TimeZone.getDefault().getID());
    }

    private void checkAppIdKey() {
        CHMetaData chMetaData = null;

        // An app id of 0 counts as not loaded; the meta data read here also supplies the app key
        // below. If the id is already set but the key is empty, chMetaData stays null and the key
        // stays empty.
        if (sdkParams.getAppId() == 0) {
            DataManager dataManager = new DataManager(context);
            chMetaData = dataManager.readMeteData();
            sdkParams.setAppId(chMetaData.appId);
            sdkParams.setChannelInfo(dataManager.readChannel());
        }
        if (TextUtils.isEmpty(sdkParams.getAppKey())) {
            if (chMetaData != null) {
                sdkParams.setAppKey(chMetaData.appKey);
            }
        }
    }

    public void setTokenID() {
        String token = GameParams.getInstance().getProperty("token");
        // Reads the current token and user from GameParams; it is called again after a token
        // refresh so a resent request carries the new token.
        setKV("t", token);
        String uid = GameParams.getInstance().getUserId();
        setKV("ui", uid);
        String un = GameParams.getInstance().getUserName();
        setKV("un", un);
    }

    public void setGameInfo() {
        String serverNo = null;
        String serverName = null;
        String roleId = null;
        String roleName = null;
        String roleLevel = null;
        String sdkRoleId = null;
        String serverId = null;
        String sdkSessionId = null;


        GameInfo gameInfo = GameParams.getInstance().getGameInfo();
        if (gameInfo != null) {
            serverNo = gameInfo.serverNo;
            serverName = gameInfo.serverName;
            roleId = gameInfo.roleId;
            roleName = gameInfo.roleName;
            roleLevel = gameInfo.roleLevel;
            serverId = gameInfo.serverId;
            sdkRoleId = gameInfo.sdkRoleId;
            sdkSessionId = gameInfo.sdkSessionId;
        }
        setKV("ps", serverNo);
        setKV("pn", serverName);
        // 英雄ID
        setKV("cr", roleId);
        // 英雄名称
        setKV("rn", roleName);
        // 英雄等级
        setKV("rl", roleLevel);
        // 游戏内角色id
        setKV("ri", sdkRoleId);
        // Only the server id gets a default, "0"; the other missing game fields are sent as "" by
        // setKV.
        if (serverId == null) {
            serverId = "0";
        }
        setKV("si", serverId);
        setKV("ssid", sdkSessionId);

    }

    public void clearSn() {
        // Lets a re-encoded request be signed afresh instead of including the old "sn" in its
        // signature input.
        dataMap.remove("sn");
    }

}
