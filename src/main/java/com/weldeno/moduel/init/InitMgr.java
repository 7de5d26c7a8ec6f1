/*
 * Runs the SDK's startup work for the splash screen as an AbstractAsyncTask. loadWithoutPermission
 * reads the app id, key, channel and source info through DataManager into SdkParams. onPreExecute
 * loads the saved user list into GameParams once. doInBackground finds or creates a device number,
 * and onPostExecute sends the init request and records the init statistic.
 */
package com.weldeno.moduel.init;

import android.text.TextUtils;

import com.weldeno.base.AbstractAsyncTask;
import com.weldeno.internal.DeviceId;
import com.weldeno.internal.GameParams;
import com.weldeno.internal.SdkParams;
import com.weldeno.internal.Stat;
import com.weldeno.internal.data.CHMetaData;
import com.weldeno.internal.data.DataManager;
import com.selririo.mwsdk.SourceInfo;
import com.weldeno.internal.data.UserInfo;
import com.weldeno.ui.act.SplashActivity;
import com.selririo.mwsdk.utils.LogUtil;
import com.selririo.mwsdk.utils.SpUtil;

import java.util.List;

public class InitMgr extends AbstractAsyncTask<Boolean> {
    private static final String TAG = "InitMgr";
    private static final int MIN_EXE_DURATION = 2000;
    private SplashActivity activity;
    private DataManager dataManager;
    /**
     * Set on the first load, so repeated calls to loadWithPermission do not read the user list
     * again.
     */
    private boolean getUserList;

    public InitMgr(SplashActivity activity) {
        this.activity = activity;
        dataManager = new DataManager(activity);
    }

    /**
     * 读取不需要权限的初始化数据
     */
    public void loadWithoutPermission() {
        //读取渠道信息
        CHMetaData mateData = dataManager.readMeteData();
        SdkParams.getInstance().setAppId(mateData.appId);
        SdkParams.getInstance().setAppKey(mateData.appKey);

        SdkParams.getInstance().setChannelInfo(dataManager.readChannel());
        LogUtil.d(TAG, "appId", mateData.appId);

        SourceInfo info = dataManager.readSourceInfoXml();
        SdkParams.getInstance().saveSourceInfo(info);

    }

    /**
     * 权限通过后读取用户列表
     */
    public void loadWithPermission() {
        getUserList();
    }

    @Override
    public void onPreExecute() {
        loadWithPermission();
    }


    @Override
    public Boolean doInBackground() {
        LogUtil.d(TAG, "doInBackground");
        // A device number saved under "ch_device_no" is used as it is. Otherwise DeviceId.getId is
        // tried, and if that is empty a generated number is used. The new value is saved, so later
        // launches take the first branch.
        String deviceNo = DeviceId.getSavedDeviceNo(activity);
        if (TextUtils.isEmpty(deviceNo)) {
            deviceNo = DeviceId.getId(activity);
            if (TextUtils.isEmpty(deviceNo)) {
                deviceNo = DeviceId.generateDeviceNo(activity);
            }
            SpUtil.putString(activity, "ch_device_no", deviceNo);
            LogUtil.d(TAG, "set deviceNo", deviceNo);
        } else {
            //直接取
            LogUtil.d(TAG, "get deviceNo", deviceNo);
        }
        // This runs on both paths, so SdkParams holds the device number once doInBackground
        // returns.
        SdkParams.getInstance().saveDeviceNo(deviceNo);
        // The result is always false, and onPostExecute does not read it.
        return false;
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        LogUtil.d(TAG, "onPostExecute");
        // initRequest calls finishByInit on the splash activity from both its success and failure
        // paths.
        InitRequestApi.initRequest(activity);
        Stat.getInstance().callInit();
    }


    private void getUserList() {
        if (!getUserList) {
            getUserList = true;
            List<UserInfo> userList = dataManager.getUserList();
            GameParams.getInstance().saveUserList(userList);
        }
    }

}
