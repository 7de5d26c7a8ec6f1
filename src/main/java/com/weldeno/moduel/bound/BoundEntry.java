/*
 * Turns a server response into the list of account-binding rows to display: each row holds a
 * BoundType code, a title and whether that binding exists. Email is added whenever its object is
 * present. Facebook, Google, Line and VK objects are added only when SdkParams reports that
 * provider enabled for the given context.
 */
package com.weldeno.moduel.bound;

import android.content.Context;

import com.weldeno.internal.SdkParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BoundEntry {

    /**
     * Entries come out in a fixed order: email, Facebook, Google, Line, VK. Missing objects are
     * skipped, so an empty JSON object gives an empty list.
     */
    public static List<BoundEntry> parseData(JSONObject json, Context context) {
        List<BoundEntry> list = new ArrayList<>();

        JSONObject emailObj = json.optJSONObject("bindEmail");
        if (emailObj != null) {
            list.add(new BoundEntry(emailObj, BoundType.EMAIL));
        }
        JSONObject fbObj = json.optJSONObject("bindFB");
        if (fbObj != null && SdkParams.getInstance().facebookEnable(context)) {
            list.add(new BoundEntry(fbObj, BoundType.FACEBOOK));
        }
        JSONObject googleObj = json.optJSONObject("bindGoogle");
        if (googleObj != null && SdkParams.getInstance().googleEnable(context)) {
            list.add(new BoundEntry(googleObj, BoundType.GOOGLE));
        }
        JSONObject lineObj = json.optJSONObject("bindLine");
        if (lineObj != null && SdkParams.getInstance().lineEnable(context)) {
            list.add(new BoundEntry(lineObj, BoundType.LINE));
        }
        JSONObject vkObj = json.optJSONObject("bindVk");
        if (vkObj != null && SdkParams.getInstance().vkEnable(context)) {
            list.add(new BoundEntry(vkObj, BoundType.VK));
        }
        return list;
    }

    public BoundEntry(JSONObject obj, int type){
        this.type = type;
        display = obj.optString("bindTitle");
        // Only exactly 1 counts as bound; a missing field reads as 0, and any other number reads
        // as unbound too.
        isBound = obj.optInt("isBind") == 1;
    }

    /**
     * Leaves type 0, display null and isBound false for callers that fill fields themselves.
     */
    public BoundEntry() {
    }

    public int type;
    public String display;
    public boolean isBound;
}
