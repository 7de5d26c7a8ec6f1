/*
 * Renders the top-level personal-center menu as icon-and-title rows with an optional red dot, and
 * routes clicks by menu code. Each click first dismisses the NewInfoDialog. The message entry
 * opens NewsInfoActivity, and the account entry opens an AccountDialog built from the item's
 * submenu. Any other code opens its openUrl through WebActivity.lauchByData.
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
import com.weldeno.external.PluginApplication;
import com.weldeno.internal.GameParams;
import com.weldeno.plugin.RR;
import com.weldeno.ui.act.WebActivity;
import com.weldeno.utils.DuplicateClickListener;

import java.util.List;

public class InfoListAdapter extends BaseAdapter {

    /**
     * Keeps the dialog so row clicks can dismiss it before opening the next screen.
     */
    public InfoListAdapter(Activity activity, List<InfoMenu> list,NewInfoDialog newInfoDialog) {
        this.activity = activity;
        this.list = list;
        this.newInfoDialog = newInfoDialog;
    }

    Activity activity;
    List<InfoMenu> list;
    NewInfoDialog newInfoDialog;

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
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated only when there is no recycled view, and its icon, title and red-dot
        // views are cached in the tag.
        if(convertView == null){
            holder = new ViewHolder();
            int layout_id = RR.layout.get("ch_dialog_info_menu_item");
            convertView = LayoutInflater.from(activity).inflate(layout_id, null);
            holder.icon = (ImageView) convertView.findViewById(RR.id.get("icon"));
            holder.title = (TextView) convertView.findViewById(RR.id.get("title"));
            holder.red = convertView.findViewById(RR.id.get("red"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final InfoMenu infoMenu = getItem(position);
        holder.title.setText(infoMenu.title);

        // Same icon rule as the account rows: with no URL, the drawable is named by code; for
        // example, code 1 uses "ch_info_menu_icon_1". Glide state is cleared first so a recycled
        // row's old image cannot cover it.
        if (TextUtils.isEmpty(infoMenu.icon)) {
            int icon_id = RR.drawable.get("ch_info_menu_icon_" + infoMenu.code);
            Glide.clear(holder.icon);
            holder.icon.setImageDrawable(null);
            holder.icon.setBackgroundResource(icon_id);
        } else {
            Glide.with(PluginApplication.getContext())
                    .load(infoMenu.icon)
                    .placeholder(RR.drawable.get("ch_info_menu_icon_0"))
                    .into(holder.icon);
        }
        // The dot is hidden first because a recycled row may still show it. It is shown only on
        // the message entry, and only while the float-ball red state is 1.
        holder.red.setVisibility(View.GONE);
        if (infoMenu.code == InfoMenu.CODE_MSG && GameParams.getInstance().getFloatBallRedState() == 1) {
            holder.red.setVisibility(View.VISIBLE);
        }

        convertView.setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View view) {
                // The info dialog closes before any destination opens, whichever branch follows.
                newInfoDialog.dismiss();
                if (infoMenu.code == InfoMenu.CODE_MSG) {
                    NewsInfoActivity.lauch(activity);
                } else if (infoMenu.code == InfoMenu.CODE_ACCOUNT) {
                    // The submenu comes from the listMenu attached to the account entry when the
                    // menu was built.
                    new AccountDialog(activity,infoMenu.listMenu).show();
                } else {
                    WebActivity.lauchByData(activity, infoMenu.openUrl);
                }
            }
        });
        return convertView;
    }


    class ViewHolder {
        ImageView icon;
        TextView title;
        View red;
    }
}
