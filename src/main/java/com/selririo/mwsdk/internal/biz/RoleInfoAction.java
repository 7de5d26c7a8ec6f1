/*
 * Sends role events from the game to the SDK backend. exe posts to game/enterGame only when
 * dataType is 2, with server, role, level, platform user and channel-user fields; any other type
 * sends nothing and gets no callback from this class. In the callbacks, dataType 1 maps to
 * ROLE_INFO_UPDATE and 2 to ENTER_GAME. A successful enter-game stores the returned ssid, passes
 * the role data to CHData.enterGame, tells the listener and starts the heartbeat.
 */
package com.selririo.mwsdk.internal.biz;

import android.text.TextUtils;

import com.selririo.mwsdk.CHPlatform;
import com.selririo.mwsdk.EventCode;
import com.selririo.mwsdk.ISdkEventListener;
import com.selririo.mwsdk.UserExtraData;
import com.selririo.mwsdk.internal.biz.http.HttpClient;
import com.selririo.mwsdk.internal.biz.http.HttpConsts;
import com.selririo.mwsdk.internal.biz.http.IRequestListener;
import com.selririo.mwsdk.internal.biz.http.Params;
import com.selririo.mwsdk.plugin.CHData;
import com.selririo.mwsdk.utils.LogUtil;

import org.json.JSONObject;

public class RoleInfoAction implements Action, IRequestListener<JSONObject> {
    private static final String TAG = "RoleInfoAction";

    private UserExtraData userData;
    private ISdkEventListener eventListener;

    public RoleInfoAction(UserExtraData userData, ISdkEventListener eventListener){
        this.userData = userData;
        this.eventListener = eventListener;
    }

    @Override
    public void exe() {
        int dataType = userData.getDataType();

        Params params =  new Params();
        //只有dataType 2=进入游戏时发送请求
        if(dataType == 2){
            params.setKV("rl",userData.getRoleLevel());
            params.setKV("cpsn",userData.getServerName());
            params.setAppInfo();
            params.setUrl("game/enterGame");

            // Is "" if no login result is stored yet.
            params.setKV("pfuid", InternalConfig.getInstance().getUserId());
            params.setKV("cpsid",userData.getServerID());
            params.setKV("cpsn",userData.getServerName());
            params.setKV("cprid",userData.getRoleID());
            params.setKV("rn",userData.getRoleName());
            params.setKV(HttpConsts.HTTP_CONST_KEY_OAID,InternalConfig.getInstance().getOAID());
            // Sends the ui and un values that LoginAction saved from the login response.
            params.setChUserInfo();

            HttpClient.postGetJson(params, this);
        }
    }

    @Override
    public void success(JSONObject jsonObject) {

        LogUtil.debug(TAG, "onResult success", userData, jsonObject);

        int dataType = userData.getDataType();
        if (dataType == 1){
            eventListener.onResult(EventCode.ROLE_INFO_UPDATE, 1, "creat role success");
        } else if (dataType == 2){
            String createRole = null;
            if (jsonObject!=null) {
                // Stored even when absent; optString then gives "".
                String ssId = jsonObject.optString("ssid");
                InternalConfig.getInstance().setSsId(ssId);
                // optString turns a numeric 1 into "1", so both "create_role":1 and
                // "create_role":"1" from the server match here.
                if ("1".equals(jsonObject.optString("create_role"))) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("create_role", 1);
                        createRole = object.toString();
                    } catch (Exception e) {
                        LogUtil.e(e, TAG, "createRole");
                    }
                }
            }
            // For this call only, the extra is swapped for {"create_role":1} and the game's own
            // extra is restored afterwards, so the caller's UserExtraData comes back unchanged.
            if (!TextUtils.isEmpty(createRole)){
                String userExtraData = userData.getExtra();
                LogUtil.d("RoleInfoAction", "userData extra", userExtraData, createRole);
                userData.setExtra(createRole);
                LogUtil.d("RoleInfoAction", "userData internalExtra", userData.getExtra());
                // 创建角色
                CHData.getInstance().enterGame(userData);
                userData.setExtra(userExtraData);
                LogUtil.d("RoleInfoAction", "userData extra", userData.getExtra());
            } else {
                CHData.getInstance().enterGame(userData);
            }
            eventListener.onResult(EventCode.ENTER_GAME, 1, "enter game success");
            //进入游戏后开启心跳
            HeartBeatManager.registerHeartBeat(CHPlatform.getInstance().getContext(),userData);

        }
    }

    @Override
    public void failed(int errorCode, String errorMsg) {

        LogUtil.errorLog(TAG, "failed: code:" + errorCode + ", error:" + errorMsg);

        int dataType = userData.getDataType();
        if (dataType == 1){
            eventListener.onResult(EventCode.ROLE_INFO_UPDATE, 0, "creat role failed");
        } else if (dataType == 2){
            // Even when the request fails, the role data still goes to CHData.enterGame. The
            // listener gets status 0 and no heartbeat is started.
            CHData.getInstance().enterGame(userData);
            eventListener.onResult(EventCode.ENTER_GAME, 0, "enter game failed");
        }
    }
}
