/*
 * Bundles drawable resource ids, looked up by name through RR, for the ball's background and icon
 * in their normal and selected states; create() is the only way to get an instance.
 */
package com.weldeno.moduel.floatball.style;

import com.weldeno.plugin.RR;

public class NormalStyle {

    public int bgDrawableRes;
    public int bgSelDrawableRes;
    public int iconDrawableRes;
    public int iconSelDrawableRes;

    public static NormalStyle create(){
        NormalStyle style=new NormalStyle();
        style.bgDrawableRes= RR.drawable.get("ch_fb_main_bg_nor");
        style.bgSelDrawableRes=RR.drawable.get("ch_fb_main_bg_sel");
        style.iconDrawableRes=RR.drawable.get("ch_fb_main_nor");
        style.iconSelDrawableRes=RR.drawable.get("ch_fb_main_nor");
        return style;
    }

    private NormalStyle(){}

}
