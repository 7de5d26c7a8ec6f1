/*
 * Contract for a floating view: show it over an activity, dismiss it, and set its click listener.
 */
package com.weldeno.moduel.floatball.view;

import android.app.Activity;

public interface IFloatView {

    void show(Activity activity);

    void dismiss();

    void setOnFloatBacllClickListener(FloatBallClickListener clickListener);

}
