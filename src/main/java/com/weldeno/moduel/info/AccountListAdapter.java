/*
 * Renders each account submenu item as an icon-and-title row and sends each click to an action
 * chosen by the item's menu code. The bind, password and logout rows check the bound_state and
 * bound_email values in GameParams. A guest account (bound_state 0) is first offered the bind
 * flow. A bound account without an email is offered email binding. Only then does the requested
 * action run. getData drives the bind flow: it shows a loading dialog, posts to "game/bindInfo",
 * and opens NewBoundMgrDialog with the parsed entries.
 */
package com.weldeno.moduel.info;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldeno.api.WeldeNo;
import com.weldeno.api.SwitchAccountCallBack;
import com.weldeno.external.PluginApplication;
import com.weldeno.http.HttpClient;
import com.selririo.mwsdk.internal.biz.http.IRequestListener;
import com.weldeno.http.Params;
import com.weldeno.internal.GameParams;
import com.weldeno.internal.SdkParams;
import com.weldeno.moduel.bound.BoundEntry;
import com.weldeno.moduel.bound.NewBoundEmailDialog;
import com.weldeno.moduel.bound.NewBoundMgrDialog;
import com.weldeno.moduel.bound.NewModifyPwdDialog;
import com.weldeno.plugin.RR;
import com.weldeno.ui.act.WebActivity;
import com.weldeno.ui.widget.AlertTipDialog;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.utils.DuplicateClickListener;

import java.util.List;

import org.json.JSONObject;

public class AccountListAdapter extends BaseAdapter {

    /**
     * The list is kept by reference; it is the AccountDialog's own copy, and the dialog is kept so
     * click actions can dismiss it.
     */
    public AccountListAdapter(Activity activity, List<InfoMenu> list,AccountDialog accountDialog) {
        this.activity = activity;
        this.list = list;
        this.accountDialog = accountDialog;
    }

    Activity activity;
    List<InfoMenu> list;
    AccountDialog accountDialog;

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public InfoMenu getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated only when there is no recycled view. Its child views are cached in a
        // ViewHolder stored as the view's tag, so later binds skip the findViewById lookups.
        if(convertView == null){
            holder = new ViewHolder();
            int layout_id = RR.layout.get("ch_dialog_info_menu_item");
            convertView = LayoutInflater.from(activity).inflate(layout_id, null);
            holder.icon = (ImageView) convertView.findViewById(RR.id.get("icon"));
            holder.title = (TextView) convertView.findViewById(RR.id.get("title"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final InfoMenu infoMenu = getItem(position);
        holder.title.setText(infoMenu.title);

        // Without an icon URL, the local drawable is chosen from the menu code; for example, code
        // 22 uses "ch_info_menu_icon_22". A recycled row may still have a pending Glide load or an
        // image from a remote-icon item. Clearing both keeps them from replacing or covering this
        // background.
        if (TextUtils.isEmpty(infoMenu.icon)) {
            int icon_id = RR.drawable.get("ch_info_menu_icon_" + infoMenu.code);
            Glide.clear(holder.icon);
            holder.icon.setImageDrawable(null);
            holder.icon.setBackgroundResource(icon_id);
        } else {
            // Loads through the application context, showing the "ch_info_menu_icon_0" drawable
            // until the remote icon arrives.
            Glide.with(PluginApplication.getContext())
                    .load(infoMenu.icon)
                    .placeholder(RR.drawable.get("ch_info_menu_icon_0"))
                    .into(holder.icon);
        }

        // The listener is set again on every bind so it acts on this position's item; a recycled
        // row would otherwise keep the previous item's listener.
        convertView.setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View view) {
                // Each code is tested in a separate if. Because an item has one code, at most one
                // branch runs per click.
                if (infoMenu.code == InfoMenu.CODE_ACCOUNT_BOUND) {//账号绑定
                    getData();
                }

                if (infoMenu.code == InfoMenu.CODE_ACCOUNT_PWD) {//修改密码
                    int bound_state = GameParams.getInstance().getIntProperty("bound_state");
                    // A bound_state of 0 is handled as a guest account: the tip asks to bind
                    // first, and OK starts the same bind flow as the bind row.
                    if (bound_state == 0) {
                        final AlertTipDialog tipDialog = new AlertTipDialog(activity);
                        tipDialog.show();
                        tipDialog.setContent(activity.getString(RR.string.get("ch_account_guest_not_bound_title")));
                        tipDialog.setCancelButton(activity.getString(RR.string.get("ch_cancel")), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tipDialog.dismiss();
                            }
                        });
                        tipDialog.setOkButton(activity.getString(RR.string.get("ch_ok")), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tipDialog.dismiss();
                                getData();
                            }
                        });
                    } else {
                        // For a bound account, an empty or missing email leads to the
                        // email-binding dialog; only with an email set does the password dialog
                        // open.
                        String bound_email = (String) GameParams.getInstance().getProperty("bound_email");
                        if (TextUtils.isEmpty(bound_email)) {

                            final AlertTipDialog tipDialog = new AlertTipDialog(activity);
                            tipDialog.show();
                            tipDialog.setContent(activity.getString(RR.string.get("ch_account_email_not_bound_title")));
                            tipDialog.setCancelButton(activity.getString(RR.string.get("ch_cancel")), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    tipDialog.dismiss();
                                }
                            });
                            tipDialog.setOkButton(activity.getString(RR.string.get("ch_ok")), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    tipDialog.dismiss();
                                    new NewBoundEmailDialog(activity).show();
                                }
                            });

                        } else {
                            new NewModifyPwdDialog(activity).show();
                        }
                    }
                }

                if (infoMenu.code == InfoMenu.CODE_ACCOUNT_PAY) {//充值记录
                    // The pay record screen closes the account dialog. The bind and password flows
                    // leave it open beneath their own dialogs.
                    PayInfoActivity.lauch(activity);
                    accountDialog.dismiss();
                }
                if (infoMenu.code == InfoMenu.CODE_ACCOUNT_LOGOUT) {//注销登录
                    // Logout applies the same guest and email checks as the password row. Only
                    // when both pass does it open the item's openUrl and close the account dialog.
                    int bound_state = GameParams.getInstance().getIntProperty("bound_state");
                    if (bound_state == 0) {
                        final AlertTipDialog tipDialog = new AlertTipDialog(activity);
                        tipDialog.show();
                        tipDialog.setContent(activity.getString(RR.string.get("ch_account_guest_not_bound_title")));
                        tipDialog.setCancelButton(activity.getString(RR.string.get("ch_cancel")), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tipDialog.dismiss();
                            }
                        });
                        tipDialog.setOkButton(activity.getString(RR.string.get("ch_ok")), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                tipDialog.dismiss();
                                getData();
                            }
                        });
                    } else {
                        String bound_email = (String) GameParams.getInstance().getProperty("bound_email");
                        if (TextUtils.isEmpty(bound_email)) {

                            final AlertTipDialog tipDialog = new AlertTipDialog(activity);
                            tipDialog.show();
                            tipDialog.setContent(activity.getString(RR.string.get("ch_account_email_not_bound_title")));
                            tipDialog.setCancelButton(activity.getString(RR.string.get("ch_cancel")), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    tipDialog.dismiss();
                                }
                            });
                            tipDialog.setOkButton(activity.getString(RR.string.get("ch_ok")), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    tipDialog.dismiss();
                                    new NewBoundEmailDialog(activity).show();
                                }
                            });

                        } else {
                            WebActivity.lauch(activity, infoMenu.openUrl);
                            accountDialog.dismiss();
                        }
                    }
                }
                if (infoMenu.code == InfoMenu.CODE_ACCOUNT_SWITCH) {//切换账号
                    // The dialog closes before switching starts. The switch action is read at
                    // click time, and nothing happens when none is registered.
                    accountDialog.dismiss();
                    final Runnable action = SdkParams.getInstance().getSwitchAction();
                    if (action != null) {
                        WeldeNo.switchAccount(activity, new SwitchAccountCallBack() {
                            @Override
                            public void finish() {
                                // The registered switch action runs only after WeldeNo reports that
                                // switching has finished.
                                action.run();
                            }
                        });
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * The loading dialog is stopped on both success and failure. A null success body shows nothing
     * further, and a failure shows the server's error message as a toast.
     */
    private void getData() {
        LoadingDialog.start(activity);
        Params params = new Params();
        params.setPassportUrl("game/bindInfo");
        params.setTokenID();
        HttpClient.postGetJson(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject data) {
                LoadingDialog.stop();

                if (data != null) {
                    List<BoundEntry> entries = BoundEntry.parseData(data,activity);
                    new NewBoundMgrDialog(activity, entries).show();
                }

            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                LoadingDialog.stop();
                CHToast.show(activity, errorMsg);
            }
        });
    }

    /**
     * Caches a row's child views so recycled rows can be rebound without lookups.
     */
    class ViewHolder {
        ImageView icon;
        TextView title;
    }
}
