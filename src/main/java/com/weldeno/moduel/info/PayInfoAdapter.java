/*
 * Binds PayInfo orders to ListView rows that show product title, amount, time, status label and
 * order number, each with a copy button. Rows are reused through a ViewHolder kept in the view
 * tag. The copy button writes the order number to the system clipboard and reads the clip back
 * before it shows a success toast.
 */
package com.weldeno.moduel.info;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.weldeno.plugin.RR;
import com.weldeno.ui.widget.CHToast;
import com.weldeno.utils.DuplicateClickListener;

import java.util.List;

public class PayInfoAdapter extends BaseAdapter {

    Activity activity;
    List<PayInfo> list;

    public PayInfoAdapter(Activity activity, List<PayInfo> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Only the first three orders are displayed. A list of 5 gives a count of 3, so only
        // positions 0 to 2 are ever bound.
        if(list.size()>3) return 3;
        return list.size();
    }

    @Override
    public PayInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder=new ViewHolder();
            int layout = RR.layout.get("ch_pay_info_item");
            // The row is inflated without a parent and cached with its six child views, so later
            // binds only set text and the listener.
            convertView = LayoutInflater.from(activity).inflate(layout, null);
            holder.product=(TextView) convertView.findViewById(RR.id.get("product"));
            holder.arm=(TextView) convertView.findViewById(RR.id.get("arm"));
            holder.time=(TextView) convertView.findViewById(RR.id.get("time"));
            holder.status=(TextView) convertView.findViewById(RR.id.get("status"));
            holder.order=(TextView) convertView.findViewById(RR.id.get("order"));
            holder.copy=(Button) convertView.findViewById(RR.id.get("copy"));
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        // The order is final so the copy listener captures this row's order. Resetting the
        // listener on each bind keeps a reused row from copying the previous order number.
        final PayInfo payInfo = getItem(position);
        holder.product.setText(payInfo.title);
        holder.arm.setText(payInfo.order_amt);
        holder.time.setText(payInfo.add_time);
        holder.status.setText(payInfo.payStatusDes);
        holder.order.setText(payInfo.sdk_orderno);
        holder.copy.setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View v) {
                copy(payInfo.sdk_orderno);
            }
        });

        return convertView;
    }

    /**
     * Puts data on the clipboard as plain text under the label "Label", then reads the primary
     * clip back. The toast appears only if an item with non-empty text is found, so copying an
     * empty order number shows nothing.
     */
    private void copy(String data){
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", data);
        cmb.setPrimaryClip(clipData);
        ClipData c = cmb.getPrimaryClip();
        if (c == null || c.getItemCount() == 0) return;
        // One toast is shown for each non-empty item. A clip built by newPlainText holds a single
        // item, so one copy normally gives one toast.
        for (int i = 0; i < c.getItemCount(); i++) {
            CharSequence text = c.getItemAt(i).getText();
            if (text == null || TextUtils.isEmpty(text.toString())) {
                continue;
            }
            CHToast.showString(activity,"ch_success");
        }
    }

    /**
     * Caches one row's child views, including the copy button, and is stored as the row's tag.
     */
    class ViewHolder{
        TextView product;
        TextView arm;
        TextView time;
        TextView status;
        TextView order;
        Button  copy;

    }
}
