/*
 * Binds a list of PushEntry messages to ListView rows that show title, time and description. Each
 * row is inflated once, and a ViewHolder kept in the row's tag lets recycled rows skip the child
 * lookups. Tapping a row's detail view first posts a "msg/event" report for that message, then
 * opens the message's url in WebActivity.
 */
package com.weldeno.moduel.info;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldeno.http.HttpClient;
import com.weldeno.http.Params;
import com.weldeno.moduel.push.PushEntry;
import com.weldeno.plugin.RR;
import com.weldeno.ui.act.WebActivity;
import com.weldeno.utils.DuplicateClickListener;

import java.util.List;

public class NewsInfoAdapter extends BaseAdapter  {

    Activity activity;
    List<PushEntry> list;

    public NewsInfoAdapter(Activity activity,List<PushEntry> list) {
        this.activity=activity;
        this.list=list;

    }
    @Override
    public int getCount() {
        // The list is read directly, so it must be non-null for as long as the adapter is
        // attached.
        return list.size();
    }

    @Override
    public PushEntry getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no recycled row, so a new row is inflated and its four
        // child views are cached in a fresh holder.
        if (convertView == null) {
            holder=new ViewHolder();
            int layout = RR.layout.get("ch_news_info_item");
            convertView = LayoutInflater.from(activity).inflate(layout, null);
            holder.title=(TextView) convertView.findViewById(RR.id.get("title"));
            holder.time=(TextView) convertView.findViewById(RR.id.get("time"));
            holder.des=(TextView) convertView.findViewById(RR.id.get("des"));
            holder.detail=convertView.findViewById(RR.id.get("detail"));
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        // The entry is final so the click listener captures this row's message. The listener is
        // replaced on every bind, so a recycled row never opens the url of the entry it showed
        // before.
        final PushEntry newsInfo = getItem(position);
        holder.title.setText(newsInfo.title);
        holder.time.setText(newsInfo.time);
        holder.des.setText(newsInfo.des);
        holder.detail.setOnClickListener(new DuplicateClickListener() {
            @Override
            public void duplicateClick(View view) {
                postEvent(newsInfo);
                WebActivity.lauchByData(activity, newsInfo.url);
            }
        });
        return convertView;
    }

    /**
     * Reports the event with msty 1, opty 2 and the message id, plus the token and game info. No
     * listener is passed, so nothing here handles the response.
     */
    private void postEvent(PushEntry entry){
        Params p = new Params();
        p.setPassportUrl("msg/event");
        p.setTokenID();
        p.setGameInfo();
        p.setKV("msty", 1);
        p.setKV("opty", 2);
        p.setKV("msid", entry.id);
        HttpClient.postGetJson(p, null);
    }

    /**
     * Caches one row's child views. It is stored as the row's tag and read back when the row is
     * reused.
     */
    class ViewHolder{
        TextView title;
        TextView time;
        TextView des;
        View detail;
    }
}
