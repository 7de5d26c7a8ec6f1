/*
 * Builds and shows the personal-center dialog. getData posts to "channel/menu" and always ends by
 * showing the dialog, even on failure, when only the default entries appear. handle puts the fixed
 * message and account entries first, applies the server's red-dot flag, appends server menu items,
 * and attaches the account submenu. initDialog wires the close view and the list adapter, and
 * fills in the user's name and ID.
 */
package com.weldeno.moduel.info;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldeno.base.BaseAlertDialog;
import com.weldeno.http.HttpClient;
import com.selririo.mwsdk.internal.biz.http.IRequestListener;
import com.weldeno.http.Params;
import com.weldeno.internal.GameParams;
import com.weldeno.moduel.floatball.control.FloatBallHelper;
import com.weldeno.plugin.RR;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.DuplicateClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class NewInfoDialog extends BaseAlertDialog {

    List<InfoMenu> list;

    /**
     * The list is used as given; getData builds it fresh for each dialog.
     */
    public NewInfoDialog(Activity context, List<InfoMenu> list) {
        super(context);
        setCancel(true);
        this.list = list;
    }

    @Override
    public int getLayoutId() {
        return getLayout("ch_dialog_info_new");
    }

    private View viewClose;

    @Override
    protected void initDialog() {
        viewClose = findViewById("ch_view_close");
        viewClose.setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                dismiss();
            }
        });
        ListView listView = (ListView) findViewById("list");
        listView.setAdapter(new InfoListAdapter(activity,list,this));

        //用户信息
        TextView name = (TextView) findViewById("name");
        String userName = (String) GameParams.getInstance().getProperty("bound_user_name");
        // With no bound user name, the guest-login label is shown instead.
        if (TextUtils.isEmpty(userName)) {
            name.setText(getString("ch_new_info_guest_login"));
        } else {
            name.setText(userName);
        }
        //登录id
        TextView id = (TextView) findViewById("id");
        id.setText("ID:" + GameParams.getInstance().getUserId());
    }

    /**
     * 从服务器上面获取菜单并显示个人中心
     */
    public static void getData(final Activity activity) {
        // Static entry point: the caller needs only an Activity. The dialog is created inside the
        // callback once the menu is known.
        LoadingDialog.start(activity);
        Params params = new Params();
        params.setPassportUrl("channel/menu");
        params.setTokenID();
        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject data) {
                LoadingDialog.stop();
                handle(data);
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                LoadingDialog.stop();
                CHToast.show(activity, errorMsg);
                // After the error toast, handle(null) still shows the dialog with the two default
                // entries and a submenu without logout.
                handle(null);
            }

            private void handle(final JSONObject data) {

                // Messages and account management always take the first two positions;
                // server-provided items are appended after them in server order.
                List<InfoMenu> list = new ArrayList<>();

                InfoMenu msg_menu = new InfoMenu();
                msg_menu.code = InfoMenu.CODE_MSG;
                msg_menu.title = activity.getString(RR.string.get("ch_new_info_menu_msg"));
                list.add(msg_menu);

                InfoMenu account_menu = new InfoMenu();
                account_menu.code = InfoMenu.CODE_ACCOUNT;
                account_menu.title = activity.getString(RR.string.get("ch_new_info_menu_account"));
                list.add(account_menu);

                String logout_title = null;
                String logout_url = null;
                if (data != null) {
                    // A showRedDot of 1 sets the red state; any other value, including a missing
                    // key read as 0, clears it. GameParams and the float ball are updated together
                    // so both reflect the same flag.
                    int red = data.optInt("showRedDot");
                    if (red == 1) {
                        GameParams.getInstance().setRedState(1);
                        FloatBallHelper.getInstance().setFloatViewRed(1);
                    } else {
                        GameParams.getInstance().setRedState(0);
                        FloatBallHelper.getInstance().setFloatViewRed(0);
                    }

                    // Without a logoutMenu object, logout_title and logout_url stay null, so
                    // getAccountMenu leaves out the logout entry.
                    JSONObject logoutMenu = data.optJSONObject("logoutMenu");
                    if (logoutMenu != null) {
                        logout_title = logoutMenu.optString("title");
                        logout_url = logoutMenu.optString("jump_url");
                    }

                    JSONArray menuList = data.optJSONArray("menuList");
                    if (menuList != null && menuList.length() > 0) {
                        for (int i = 0; i < menuList.length(); i++) {
                            JSONObject object = menuList.optJSONObject(i);
                            InfoMenu infoMenu = new InfoMenu(object);
                            list.add(infoMenu);
                        }
                    }
                }
                // The submenu is built on every path, including failure, so the account entry
                // always has a listMenu when its row is clicked.
                account_menu.listMenu = InfoMenu.getAccountMenu(logout_title,logout_url);
                new NewInfoDialog(activity, list).show();
            }
        });

    }
}
