/*
 * Builds Params for each passport endpoint and posts them through HttpClient, turning JSON replies
 * into listener calls. enterGame stores the returned server id, SDK role id and session id in the
 * GameInfo held by GameParams, and fires role-creation stats for a new role. The heartbeat post
 * has no listener. The async and blocking token refreshes share getParams. On a non-empty token
 * both save it together with token_refresh_time, which GameHeart reads to decide when a refresh is
 * due.
 */
package com.weldeno.moduel.game;

import android.text.TextUtils;

import com.ixdevel.res.RR;
import com.weldeno.external.PluginApplication;
import com.weldeno.http.HttpClient;
import com.selririo.mwsdk.internal.biz.http.IRequestListener;
import com.weldeno.http.Params;
import com.selririo.mwsdk.internal.biz.http.RequestSyncResult;
import com.weldeno.internal.AppsFlyer;
import com.weldeno.internal.FireBaseHelper;
import com.weldeno.internal.GameParams;
import com.weldeno.internal.data.UserInfo;
import com.weldeno.moduel.init.UserDBHelper;
import com.selririo.mwsdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * 说明：负责游戏中的接口请求
 */
public class GameRequestApi {

    private static final String TAG = "GameRequestApi";

    /**
     * 角色升级
     */
    public static void levelUp(final IRequestListener<String> listener) {
        // The token and current game info are attached; on success the listener gets null rather
        // than the reply.
        Params params = new Params();
        params.setPassportUrl("game/roleLevel");
        params.setTokenID();
        params.setGameInfo();
        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject json) {
                LogUtil.d("LevelUp请求成功");
                if (listener != null) {
                    listener.success(null);
                }
            }

            @Override
            public void failed(int retCode, String error) {
                if (listener != null) {
                    listener.failed(retCode, error);
                }
            }
        });
    }

    /**
     * 发送游戏心跳
     */
    public static void send() {
        Params params = new Params();
        params.setPassportUrl("stat/gameHeart");
        params.setTokenID();
        params.setGameInfo();
        // A null listener means the reply is ignored.
        HttpClient.postGetJson(params, null);
    }

    /**
     * 进入游戏
     */
    public static void enterGame(final IRequestListener<String> listener) {
        Params params = new Params();
        params.setPassportUrl("game/enterGame");
        params.setTokenID();
        params.setGameInfo();
        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject json) {
                // Success needs both server_id and role_id to be non-empty. A null JSON or a
                // missing id falls through to failed with code 0 and the generic error plus
                // "(120)".
                if (json != null) {
                    String isFirstRole = json.optString("isFirstRole");
                    String serverId = json.optString("server_id");
                    String sdkRoleId = json.optString("role_id");
                    String sdkSessionId = json.optString("session_id");
                    // 创建角色统计
                    if ("1".equals(isFirstRole)) {
                        AppsFlyer.createRole();
                        FireBaseHelper.createRole();
                    }
                    if (!TextUtils.isEmpty(serverId) && !TextUtils.isEmpty(sdkRoleId)) {
                        // Without a session id, the current time in whole seconds is used, e.g.
                        // 1,700,000,000,123 ms becomes "1700000000".
                        if (TextUtils.isEmpty(sdkSessionId)) {
                            sdkSessionId = String.valueOf(System.currentTimeMillis() / 1000);
                        }
                        // 保存数据到游戏参数
                        GameInfo gameInfo = GameParams.getInstance().getGameInfo();
                        // With no stored game info a new GameInfo is created, so its other role
                        // fields stay null.
                        if (gameInfo == null) {
                            gameInfo = new GameInfo();
                        }
                        gameInfo.serverId = serverId;
                        gameInfo.sdkRoleId = sdkRoleId;
                        gameInfo.sdkSessionId = sdkSessionId;
                        GameParams.getInstance().setGameInfo(gameInfo);
                        if (listener != null) {
                            // The listener receives the isFirstRole string ("1" for a new role) as
                            // its data.
                            listener.success(isFirstRole);
                        }
                        return;
                    }
                }
                if (listener != null) {
                    listener.failed(0, RR.getErrorConstString() + "(120)");
                }
            }

            @Override
            public void failed(int retCode, String error) {
                if (listener != null) {
                    // The return code is replaced by 0; only the error text is passed on.
                    listener.failed(0, error);
                }
            }
        });
    }

    /**
     * Sends the user id, the user name and the password stored in the local user database for that
     * id; pw is null when no stored user matches.
     */
    private static Params getParams() {
        String openId = GameParams.getInstance().getUserId();
        Params params = new Params();
        params.setPassportUrl("sdk/refreshToken");
        params.setKV("ui", openId);
        params.setKV("un", GameParams.getInstance().getUserName());
        UserInfo user = UserDBHelper.getUser(PluginApplication.getContext(), openId);
        params.setKV("pw", user != null ? user.passwd : null);
        return params;
    }

    /**
     * tokenRefresh
     */
    public static void tokenRefresh(final IRequestListener<String> listener) {
        HttpClient.postGetJson(getParams(), new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject json) {
                LogUtil.e(TAG, "TokenRefresh success");
                // 获取Token
                if (json != null) {
                    String token = json.optString("token");
                    if (!TextUtils.isEmpty(token)) {
                        // Both the refresh time and the token are saved; GameHeart's 29-minute
                        // check reads token_refresh_time.
                        GameParams.getInstance().saveProperty("token_refresh_time", System.currentTimeMillis());
                        GameParams.getInstance().saveProperty("token", token);
                        if (listener != null) {
                            listener.success(null);
                        }
                        return;
                    }
                }
                if (listener != null) {
                    listener.failed(0, RR.getErrorConstString() + "(120)");
                }
            }

            @Override
            public void failed(int retCode, String error) {
                LogUtil.e(TAG, "TokenRefresh fail：" + error);
                if (listener != null) {
                    listener.failed(retCode, error);
                }
            }
        });
    }

    /**
     * tokenRefresh 同步
     */
    public static boolean tokenRefreshSync() {
        // Returns the outcome directly instead of through a listener: true only when the request
        // succeeds and the reply carries a non-empty token.
        RequestSyncResult result = HttpClient.postSyncJson(getParams());
        if (result.isSuccess()) {
            JSONObject json = (JSONObject) result.data;
            if (json != null) {
                String token = json.optString("token", "");
                if (!TextUtils.isEmpty(token)) {
                    GameParams.getInstance().saveProperty("token_refresh_time", System.currentTimeMillis());
                    GameParams.getInstance().saveProperty("token", token);
                    return true;
                }
            }
        }
        return false;
    }
}
