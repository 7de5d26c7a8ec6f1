/*
 * Shows the first popup message sent by the server in a dialog and reports display and click
 * events back to it. load() requests msg/dialog, builds a PushEntry from the first item of msgList
 * and shows it on the game activity. If showRedDot is 1, it also turns on the red dot. initDialog
 * fills the title, time and description, then posts event 1 for display. The second button posts
 * event 2 and opens the entry's url in WebActivity, and the first button only dismisses the
 * dialog.
 */
package com.weldeno.moduel.push;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.weldeno.base.BaseAlertDialog;
import com.weldeno.http.HttpClient;
import com.selririo.mwsdk.internal.biz.http.IRequestListener;
import com.weldeno.http.Params;
import com.weldeno.internal.GameParams;
import com.weldeno.internal.SdkLifeCycle;
import com.weldeno.moduel.floatball.control.FloatBallHelper;
import com.weldeno.ui.act.WebActivity;
import com.weldeno.utils.DuplicateClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送消息弹窗
 */
public class PushDialog extends BaseAlertDialog {

    PushEntry pushEntry;

    public PushDialog(Activity context, PushEntry pushEntry) {
        super(context);
        setCancel(false);
        this.pushEntry = pushEntry;
    }

    @Override
    public int getLayoutId() {
        return getLayout("ch_dialog_push");
    }

    @Override
    protected void initDialog() {
        findViewById("ch_btn_1").setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                dismiss();
            }
        });
        findViewById("ch_btn_2").setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                // This button does not dismiss, so the dialog is still there when WebActivity
                // opens.
                postEvent(2);
                WebActivity.lauch(activity, pushEntry.url);
            }
        });
        ((TextView) findViewById("tv_title")).setText(pushEntry.title);
        ((TextView) findViewById("tv_time")).setText(pushEntry.time);
        ((TextView) findViewById("tv_des")).setText(pushEntry.des);
        // Posted each time initDialog runs, which marks the dialog as shown.
        postEvent(1);
    }

    /**
     * Fire-and-forget: the null listener means the server's reply and any failure are ignored.
     */
    private void postEvent(int evtType) {
        Params params = new Params();
        params.setPassportUrl("msg/event");
        params.setTokenID();
        params.setGameInfo();
        params.setKV("msty", 2);//1信件2弹窗消息
        params.setKV("opty", evtType);//事件类型 // 1为进入，2为点击
        params.setKV("msid", pushEntry.id);
        HttpClient.postGetJson(params, null);
    }


    public static void load() {
        Params params = new Params();
        params.setPassportUrl("msg/dialog");
        params.setTokenID();
        params.setGameInfo();
        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {

            @Override
            public void success(JSONObject object) {
                if (object != null) {
                    JSONArray array = object.optJSONArray("msgList");
                    if (array != null && array.length() > 0) {
                        // Only the first message is shown; the rest of msgList is not used.
                        JSONObject firstPush = array.optJSONObject(0);
                        PushEntry pushEntry = new PushEntry();
                        pushEntry.id = firstPush.optString("id");
                        pushEntry.title = firstPush.optString("title");
                        pushEntry.des = firstPush.optString("desc_content");
                        pushEntry.time = firstPush.optString("add_time");
                        pushEntry.url = firstPush.optString("url");
                        pushEntry.isDialog = firstPush.optString("is_dialog");
                        new PushDialog(SdkLifeCycle.getInstance().getGameActivity(), pushEntry).show();
                    }
                    // The red dot is read separately from msgList, so it can be turned on even
                    // when no popup is shown.
                    int showRedDot = object.optInt("showRedDot");
                    if (showRedDot == 1) {
                        GameParams.getInstance().setRedState(1);
                        FloatBallHelper.getInstance().setFloatViewRed(1);//通知悬浮球显示红点
                    }
                }
            }

            // Failures are ignored: no dialog is shown and the red dot state is unchanged.
            @Override
            public void failed(int errcode, String errmsg) {

            }
        });
    }
}
