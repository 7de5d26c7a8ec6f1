/*
 * Shows the user's order history. onCreate sets the layout and the back button, then getData shows
 * a loading dialog and posts a token-bearing request to the pay host's getOrderList endpoint. On
 * success the response is parsed by PayInfo.parseData and handed to a PayInfoAdapter, or an
 * empty-list toast is shown instead. On failure the server's message is toasted, and both paths
 * stop the dialog first.
 */
package com.weldeno.moduel.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.weldeno.base.BaseActivity;
import com.weldeno.http.HttpClient;
import com.weldeno.http.HttpConsts;
import com.selririo.mwsdk.internal.biz.http.IRequestListener;
import com.weldeno.http.Params;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.DuplicateClickListener;

import java.util.List;

import org.json.JSONObject;

public class PayInfoActivity extends BaseActivity {


    ListView listView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("ch_activity_pay_info"));
        findViewById("ch_view_back").setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                finish();
            }
        });
        // listView must be assigned before getData runs, because the success callback sets its
        // adapter.
        listView = (ListView) findViewById("list");
        getData();
    }

    private void getData(){
        LoadingDialog.start(this);
        Params p = new Params();
        p.setUrl(HttpClient.getWebData(HttpConsts.HOST_PAY + "sdk/getOrderList"));
        p.setTokenID();
        HttpClient.postGetJson(p, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject data) {
                LoadingDialog.stop();
                // A null response only stops the dialog; neither a toast nor a list is shown.
                if(data!=null){
                    List<PayInfo> list = PayInfo.parseData(data);
                    // parseData returns null rather than an empty list when there are no orders,
                    // so both cases lead to the empty toast.
                    if(list==null || list.isEmpty()){
                        CHToast.showString(getApplicationContext(),"ch_pay_empty");
                    }else{
                        listView.setAdapter(new PayInfoAdapter(PayInfoActivity.this,list));
                    }
                }
            }

            @Override
            public void failed(int code, String msg) {
                LoadingDialog.stop();
                CHToast.show(PayInfoActivity.this,msg);
            }
        });
    }

    /**
     * Starting this screen needs an Activity context; there are no extras, and the screen fetches
     * its own data.
     */
    public static void lauch(Activity activity){
        activity.startActivity(new Intent(activity,PayInfoActivity.class));
    }
}
