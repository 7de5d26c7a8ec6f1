/*
 * Plain holder for one popup message, filled by PushDialog.load.
 */
package com.weldeno.moduel.push;

/**
 * 推送内容
 */

public class PushEntry {
    public String id;
    public String title;
    public String des;
    public String time;
    public String url;
    public String isDialog;
}
