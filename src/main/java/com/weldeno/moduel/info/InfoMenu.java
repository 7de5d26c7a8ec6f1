/*
 * Holds one personal-center menu entry: a numeric code, title, icon URL, red flag, description,
 * jump URL, and an optional child menu. Entries come from server JSON through the JSONObject
 * constructor or are filled in by hand. getAccountMenu assembles the default account submenu that
 * AccountDialog shows.
 */
package com.weldeno.moduel.info;

import android.text.TextUtils;

import com.weldeno.external.PluginApplication;
import com.weldeno.internal.SdkParams;
import com.weldeno.plugin.RR;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人信息菜单
 */
class InfoMenu {

    //编号
    public int code;

    /**
     * Codes 1 and 2 are top-level entries handled by InfoListAdapter; codes 21 to 25 are account
     * submenu entries handled by AccountListAdapter. Adapters also use the code to pick a local
     * icon drawable.
     */
    public static final int CODE_MSG = 1;//消息
    public static final int CODE_ACCOUNT = 2;//账号管理
    public static final int CODE_ACCOUNT_BOUND = 21;//账号绑定
    public static final int CODE_ACCOUNT_PWD = 22;//修改密码
    public static final int CODE_ACCOUNT_PAY = 23;//充值记录
    public static final int CODE_ACCOUNT_LOGOUT = 24;//注销登录
    public static final int CODE_ACCOUNT_SWITCH = 25;//切换账号
    //标题
    public String title;
    //图标
    public String icon;
    //是否显示红点
    public int red;
    //描述
    public String des;
    //跳转的url
    public String openUrl;

    //二级菜单
    public List<InfoMenu> listMenu;

    public InfoMenu(){

    }

    /**
     * Missing keys fall back to the org.json defaults, 0 or an empty string. An absent "icon_url"
     * therefore makes the adapters use the local drawable for the code.
     */
    public InfoMenu(JSONObject data){
        code = data.optInt("id");
        title = data.optString("title");
        icon = data.optString("icon_url");
        red = data.optInt("red");
        des = data.optString("des");
        openUrl = data.optString("jump_url");
    }

    /**
     * 默认的账号管理菜单
     */
    public static List<InfoMenu> getAccountMenu(String logout_title, String logout_url) {
        // Bind, password and pay record are always added in that order; logout and switch follow
        // only when their conditions hold. For example, with an empty logout_title and no switch
        // action registered, the list has three items.
        List<InfoMenu> list = new ArrayList<>();

        InfoMenu bound_menu = new InfoMenu();
        bound_menu.code = InfoMenu.CODE_ACCOUNT_BOUND;
        bound_menu.title = PluginApplication.getContext().getString(RR.string.get("ch_new_info_menu_bind_account"));
        list.add(bound_menu);

        InfoMenu pwd_menu = new InfoMenu();
        pwd_menu.code = InfoMenu.CODE_ACCOUNT_PWD;
        pwd_menu.title = PluginApplication.getContext().getString(RR.string.get("ch_new_info_menu_modify_pwd"));
        list.add(pwd_menu);

        InfoMenu pay_menu = new InfoMenu();
        pay_menu.code = InfoMenu.CODE_ACCOUNT_PAY;
        pay_menu.title = PluginApplication.getContext().getString(RR.string.get("ch_new_info_menu_pay_record"));
        list.add(pay_menu);
        // Both the title and the URL must be non-empty, since the logout row needs text to show
        // and a page to open.
        if(!TextUtils.isEmpty(logout_title) && !TextUtils.isEmpty(logout_url)){
            InfoMenu logout_menu = new InfoMenu();
            logout_menu.code = InfoMenu.CODE_ACCOUNT_LOGOUT;
            logout_menu.title = logout_title;
            logout_menu.openUrl = logout_url;
            list.add(logout_menu);
        }

        //切换回调不为空时，显示切换账号按钮
        Runnable switch_action = SdkParams.getInstance().getSwitchAction();
        if (switch_action != null) {
            InfoMenu switch_menu = new InfoMenu();
            switch_menu.code = InfoMenu.CODE_ACCOUNT_SWITCH;
            switch_menu.title = PluginApplication.getContext().getString(RR.string.get("ch_switch_account"));
            list.add(switch_menu);
        }
        return list;
    }
}
