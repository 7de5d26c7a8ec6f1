package com.selririo.mwsdk.internal.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selririo.mwsdk.DefaultSdkEventListener;
import com.selririo.mwsdk.ISdkEventListener;
import com.selririo.mwsdk.LoginResult;
import com.selririo.mwsdk.PayParams;
import com.selririo.mwsdk.SourceInfo;
import com.selririo.mwsdk.UserExtraData;
import com.selririo.mwsdk.internal.SDKParams;
import com.selririo.mwsdk.plugin.CHData;
import com.selririo.mwsdk.plugin.CHPay;
import com.selririo.mwsdk.plugin.CHUser;
import com.selririo.mwsdk.utils.DeviceUtil;
import com.selririo.mwsdk.utils.LogUtil;
import com.weldeno.utils.XmlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The middleware's core: loads the developer config and source info at application start, holds
 * the game's listener, and runs the server actions for login, role info and pay.
 */
public class DataManager {
    private static final String TAG = "DataManager";

    private static final String DEVELOPER_CONFIG_FILE_NAME = "ch_developer_config.properties";
    private static final String SOURCE_INFO_FILE_NAME = "IxdeVelSDK/SourceInfo.xml";

    private Context context;
    private ISdkEventListener eventListener;

    /**
     * Called from Application.attachBaseContext, so channel and source info are set before any
     * activity starts.
     */
    public void attachBaseContext(Context context) {
        LogUtil.debug(TAG, "attachBaseContext");
        this.context = context;
        InternalConfig config = InternalConfig.getInstance();
        config.setDevelopInfo(readDeveloperConfig(context));
        config.setSourceInfo(readSourceInfo(context));
        DeviceUtil.saveDeviceNo(context);
        config.setLifeID();
    }

    /**
     * The game sets one listener; a later one replaces it.
     */
    public void addListener(ISdkEventListener listener) {
        this.eventListener = listener;
    }

    public ISdkEventListener getEventListener() {
        return eventListener == null ? new DefaultSdkEventListener() : eventListener;
    }

    /**
     * The middleware itself asks for no runtime permission, so the permission step ends here and
     * the user plugin starts its SDK.
     */
    public void init() {
        LogUtil.debug(TAG, "init");
        CHData.getInstance().init();
        DeviceUtil.getAdIdInThread(context);
        CHUser.getInstance().CHMWPermissionFinish();
    }

    public void login(LoginResult result) {
        new LoginAction(result, getEventListener()).exe();
    }

    public void setRoleInfo(UserExtraData userData) {
        InternalConfig config = InternalConfig.getInstance();
        if (config.getUserData() == null) {
            config.setUserData(userData);
        } else {
            config.updateUserData(userData);
        }
        new RoleInfoAction(userData, getEventListener()).exe();
    }

    public void getAmount(String cpOrder) {
        new getAmountAction(cpOrder).exe();
    }

    public void getOrder(PayParams params) {
        CHData.getInstance().createOrder(params);
        CHPay.getInstance().pay(params);
    }

    /**
     * CHPlatform already forwards the result to the plugins' activity callbacks.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * No permission is requested, see init().
     */
    public void onRequestPermission(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void clear() {
        InternalConfig.clearConfig();
    }

    private SDKParams readDeveloperConfig(Context context) {
        Properties properties = new Properties();
        try (InputStream inputStream = context.getAssets().open(DEVELOPER_CONFIG_FILE_NAME)) {
            properties.load(inputStream);
        } catch (IOException e) {
            throw new RuntimeException("Should put assets/" + DEVELOPER_CONFIG_FILE_NAME, e);
        }
        SDKParams params = new SDKParams();
        for (String key : properties.stringPropertyNames()) {
            params.put(key, properties.getProperty(key));
        }
        return params;
    }

    private SourceInfo readSourceInfo(Context context) {
        try (InputStream inputStream = context.getAssets().open(SOURCE_INFO_FILE_NAME)) {
            return XmlUtil.sourceInfodataParser(inputStream);
        } catch (IOException e) {
            throw new RuntimeException("Should put assets/" + SOURCE_INFO_FILE_NAME + " and check the content", e);
        }
    }
}
