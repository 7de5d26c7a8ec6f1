/*
 * Shows the message list screen. onCreate sets the layout and makes the back view finish the
 * activity, then getData fetches "msg/list". Each returned message becomes a PushEntry shown
 * through NewsInfoAdapter, and the ids of all received messages are reported with postEvent.
 * Red-dot state in GameParams and on the float ball is updated once the response has been handled.
 */
package com.weldeno.moduel.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.weldeno.base.BaseActivity;
import com.weldeno.http.HttpClient;
import com.selririo.mwsdk.internal.biz.http.IRequestListener;
import com.weldeno.http.Params;
import com.weldeno.internal.GameParams;
import com.weldeno.moduel.floatball.control.FloatBallHelper;
import com.weldeno.moduel.push.PushEntry;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.DuplicateClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息列表
 */
public class NewsInfoActivity extends BaseActivity {
    ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("ch_activity_news_info"));
        findViewById("ch_view_back").setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById("list");
        // Called after listView is assigned, since the success callback sets the adapter on it.
        getData();
    }

    /**
     * 获取消息列表
     */
    private void getData() {
        LoadingDialog.start(this);
        Params params = new Params();
        params.setPassportUrl("msg/list");
        params.setTokenID();
        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject data) {
                LoadingDialog.stop();
                if (data != null) {
                    JSONArray array = data.optJSONArray("msgList");
                    if (array != null && array.length() > 0) {
                        // Collects the message ids as one comma-separated string; for example, ids
                        // "7", "9" and "12" give "7,9,12".
                        String ids = null;
                        List<PushEntry> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            PushEntry info = new PushEntry();
                            info.id = object.optString("id");
                            // Because an empty string counts as empty, a leading empty id is
                            // dropped; for example, ids "" and "5" give "5".
                            if(TextUtils.isEmpty(ids)){
                                ids = info.id;
                            } else {
                                ids = ids + "," + info.id;
                            }
                            info.title = object.optString("title");
                            info.des = object.optString("desc_content");
                            info.time = object.optString("add_time");
                            info.url = object.optString("url");
                            info.isDialog = object.optString("is_dialog");

                            list.add(info);
                        }
                        listView.setAdapter(new NewsInfoAdapter(NewsInfoActivity.this,list));
                        // The ids are reported with operation type 1 only after the list is shown,
                        // and only when at least one message arrived.
                        postEvent(ids,1);
                    } else {
                        // Both an empty array and a null body show the same "ch_msg_list_empty"
                        // toast.
                        CHToast.showString(getApplicationContext(), "ch_msg_list_empty");
                    }

                    int red = data.optInt("showRedDot");
                    if (red == 1) {
                        GameParams.getInstance().setRedState(1);
                        FloatBallHelper.getInstance().setFloatViewRed(1);
                    }
                } else {
                    CHToast.showString(getApplicationContext(), "ch_msg_list_empty");
                }
                GameParams.getInstance().setRedState(0);
                FloatBallHelper.getInstance().setFloatViewRed(0);
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                LoadingDialog.stop();
                CHToast.show(NewsInfoActivity.this, errorMsg);
            }
        });
    }

    /**
     * 发送事件
     */
    private void postEvent(String msids, int opt_type){
        // Sends msty 1, the caller's operation type and the joined message ids, together with the
        // token and game info.
        Params params = new Params();
        params.setPassportUrl("msg/event");
        params.setTokenID();
        params.setGameInfo();
        params.setKV("msty", 1);
        params.setKV("opty", opt_type);
        params.setKV("msid", msids);

        // No listener is passed, so nothing here reacts to the result of the report.
        HttpClient.postGetJson(params, null);
    }

    /**
     * Starts the screen from the given activity with no extras; all data is fetched in onCreate.
     */
    public static void lauch(Activity activity) {
        Intent intent = new Intent(activity, NewsInfoActivity.class);
        activity.startActivity(intent);
    }
}
