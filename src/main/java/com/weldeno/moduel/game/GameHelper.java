/*
 * Wraps game requests with UI. enterGame calls GameRequestApi.enterGame; on success it reports to
 * the callback and to SdkLifeCycle. On failure it opens a non-cancelable dialog offering retry or
 * cancel. Retry runs enterGame again with a loading dialog. Cancel destroys the SDK lifecycle,
 * calls the callback's exit and stops progress. updateLevel forwards the level-up result to its
 * callback.
 */
package com.weldeno.moduel.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.weldeno.api.EnterGameCallBack;
import com.weldeno.api.UpdateRoleCallBack;
import com.selririo.mwsdk.internal.biz.http.IRequestListener;
import com.weldeno.internal.GameParams;
import com.weldeno.internal.SdkLifeCycle;
import com.weldeno.plugin.RR;
import com.weldeno.ui.widget.LoadingDialog;

/**
 * 动作帮助类
 */
public class GameHelper {

    /**
     * 进入游戏接口
     */
    public static void enterGame(final Activity activity, final EnterGameCallBack callback, final boolean retry) {
        // The loading dialog appears only on retried calls; every attempt started from the dialog
        // passes true.
        if (retry) {
            LoadingDialog.start(activity);
        }
        GameRequestApi.enterGame(new IRequestListener<String>() {
            @Override
            public void success(String data) {
                if (retry) {
                    LoadingDialog.stop();
                }
                if (callback != null) {
                    callback.success();
                }
                SdkLifeCycle.getInstance().onEnterGameSuccess();
            }

            @Override
            public void failed(int retCode, String error) {
                if (retry) {
                    LoadingDialog.stop();
                }
                retry(activity, callback, retCode, error);
            }
        });
    }

    /**
     * 重试
     */
    private static void retry(final Activity activity, final EnterGameCallBack callback, int retCode, String error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
        builder.setCancelable(false);
        builder.setTitle(activity.getString(RR.string.get("ch_tip")));
        builder.setMessage(activity.getString(RR.string.get("ch_enter_game_error")) + ":" + error);
        builder.setPositiveButton(activity.getString(RR.string.get("ch_retry")), null);
        builder.setNegativeButton(activity.getString(RR.string.get("ch_cancel")), null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // Listeners are set after show(), since getButton returns the buttons only once the dialog
        // is shown. Replacing them means clicks do not dismiss automatically, so each handler
        // dismisses the dialog itself.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                enterGame(activity, callback, true);
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The lifecycle is destroyed first, then the game callback is told to exit, then
                // progress is stopped.
                SdkLifeCycle.getInstance().onDestroy(); // 销毁所有
                if (callback != null) {
                    callback.exit();
                }
                SdkLifeCycle.stopProgress();
            }
        });
    }

    /**
     * 更新角色等级接口
     *
     * @param callback：回调
     */
    public static void updateLevel(final UpdateRoleCallBack callback) {
        GameRequestApi.levelUp(new IRequestListener<String>() {
            @Override
            public void success(String data) {
                GameParams.getInstance().getGameInfo(); // 获取最新的
                if (callback != null) {
                    callback.success();
                }
            }

            @Override
            public void failed(int retCode, String errorMsg) {
                if (callback != null) {
                    callback.failed(errorMsg);
                }
            }
        });
    }

}
