/*
 * Runs an account-switch step as an async task. A loading dialog is shown first. The background
 * step hands ManualTimer(500L) a job that reads the user list from DataManager and saves it in
 * GameParams. Afterwards the dialog is stopped and the callback's finish is called.
 */
package com.weldeno.moduel.game;

import android.app.Activity;

import com.weldeno.api.SwitchAccountCallBack;
import com.weldeno.base.AbstractAsyncTask;
import com.weldeno.internal.GameParams;
import com.weldeno.internal.data.DataManager;
import com.weldeno.internal.data.UserInfo;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.ManualTimer;

import java.util.List;

public class SwitchAccountMgr extends AbstractAsyncTask<Boolean> {

    private Activity activity;
    private SwitchAccountCallBack callBack;

    public SwitchAccountMgr(Activity activity, SwitchAccountCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    @Override
    public void onPreExecute() {
        LoadingDialog.start(activity);
    }

    @Override
    public Boolean doInBackground() {
        new ManualTimer(500L).startTask(new Runnable() {
            @Override
            public void run() {
                // 获取用户列表数据
                List<UserInfo> list = new DataManager(activity).getUserList();
                GameParams.getInstance().saveUserList(list);
            }
        });
        // The result is always null; onPostExecute does not read it.
        return null;
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        LoadingDialog.stop();
        if (callBack != null) {
            callBack.finish();
        }
    }
}
